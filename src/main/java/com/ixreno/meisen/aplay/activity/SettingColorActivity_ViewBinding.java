/*
 * Connects SettingColorActivity's fields and handlers to its views. The constructor finds each
 * view in the given source, or in the window's decor view, stores five fields on the activity and
 * attaches listeners. The three radio buttons forward every check change to onRadioCheck, and the
 * OK and cancel views forward clicks to okTextViewClick and cancelTextViewClick. The views that
 * carry listeners are also kept here, so unbind can detach them and drop the field references.
 */
package com.ixreno.meisen.aplay.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class SettingColorActivity_ViewBinding implements Unbinder {
  private SettingColorActivity target;

  /**
   * Views that carry listeners, held so that unbind can remove those listeners.
   */
  private View coldHotRadioButtonView;
  private View colorRadioButtonView;
  private View rgbRadioButtonView;
  private View okTextViewView;
  private View cancelTextViewView;

  @UiThread
  public SettingColorActivity_ViewBinding(SettingColorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingColorActivity_ViewBinding(final SettingColorActivity target, View source) {
    this.target = target;

    View view;
    // The cold/hot button is looked up once and serves both as the coldHotRadioButton field and as
    // a listener target; castView throws if it is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.coldHot_radiobutton, "field 'coldHotRadioButton' and method 'onRadioCheck'");
    target.coldHotRadioButton = Utils.castView(view, R.id.coldHot_radiobutton, "field 'coldHotRadioButton'", RadioButton.class);
    coldHotRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Both checking and unchecking are forwarded; onRadioCheck filters on the flag.
        target.onRadioCheck(p0, p1);
      }
    });
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_lable, "field 'titleLabel'", TextView.class);
    target.allLightText = Utils.findRequiredViewAsType(source, R.id.alllithg_text, "field 'allLightText'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'rootLayout'", RelativeLayout.class);
    target.ledControlRadioGroup = Utils.findRequiredViewAsType(source, R.id.ledcontrolgroup, "field 'ledControlRadioGroup'", RadioGroup.class);
    // color_radiobutton and rgb_radiobutton get listeners only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.color_radiobutton, "method 'onRadioCheck'");
    colorRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheck(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rgb_radiobutton, "method 'onRadioCheck'");
    rgbRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheck(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_textview, "method 'okTextViewClick'");
    okTextViewView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap on OK or cancel runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okTextViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_textview, "method 'cancelTextViewClick'");
    cancelTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelTextViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingColorActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first; then each kept view loses its listener, so later check changes or
    // clicks no longer reach the activity.
    target.coldHotRadioButton = null;
    target.titleLabel = null;
    target.allLightText = null;
    target.rootLayout = null;
    target.ledControlRadioGroup = null;

    ((CompoundButton) coldHotRadioButtonView).setOnCheckedChangeListener(null);
    coldHotRadioButtonView = null;
    ((CompoundButton) colorRadioButtonView).setOnCheckedChangeListener(null);
    colorRadioButtonView = null;
    ((CompoundButton) rgbRadioButtonView).setOnCheckedChangeListener(null);
    rgbRadioButtonView = null;
    okTextViewView.setOnClickListener(null);
    okTextViewView = null;
    cancelTextViewView.setOnClickListener(null);
    cancelTextViewView = null;
  }
}
