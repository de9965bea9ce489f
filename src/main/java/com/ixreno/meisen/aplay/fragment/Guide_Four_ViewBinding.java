/*
 * Binds Guide_Four's image field and routes the button's clicks to goMainButtonClick. The button
 * view is kept so that unbind can remove its listener. unbind clears both and may run only once.
 */
package com.ixreno.meisen.aplay.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class Guide_Four_ViewBinding implements Unbinder {
  private Guide_Four target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View view7f0900a5;

  @UiThread
  public Guide_Four_ViewBinding(final Guide_Four target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.guide_image_four, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gomain_button, "method 'goMainButtonClick'");
    view7f0900a5 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks, so a double tap
    // starts MainActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMainButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Guide_Four target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    // Removing the listener stops clicks after unbind from reaching a fragment whose fields are
    // cleared.
    view7f0900a5.setOnClickListener(null);
    view7f0900a5 = null;
  }
}
