/*
 * Connects MainActivity to its views. rootLayout is found by id, and the three menu views
 * led_menu, music_menu and setting_menu get click listeners that forward the clicked view to
 * onMenuClick. The menu views are kept in fields so unbind can detach their listeners. unbind
 * clears everything and throws if it is called twice.
 */
package com.ixreno.meisen.aplay.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View view7f0900be;

  private View view7f0900e3;

  private View view7f090133;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'rootLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.led_menu, "method 'onMenuClick'");
    view7f0900be = view;
    // A DebouncingOnClickListener ignores further clicks until the first one has been handled, so
    // a fast double tap reaches onMenuClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_menu, "method 'onMenuClick'");
    view7f0900e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_menu, "method 'onMenuClick'");
    view7f090133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;

    // Removing the listeners drops their references to the activity held through target.
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
    view7f0900e3.setOnClickListener(null);
    view7f0900e3 = null;
    view7f090133.setOnClickListener(null);
    view7f090133 = null;
  }
}
