/*
 * Puts the views of ColdHotFragment's layout into its six view fields by id and clears them again.
 * The constructor fills each field with findRequiredViewAsType, which fails when an id is missing
 * or its view has another type. unbind nulls the fields and may run only once.
 */
package com.ixreno.meisen.aplay.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.view.MyLightView;

public class ColdHotFragment_ViewBinding implements Unbinder {
  private ColdHotFragment target;

  @UiThread
  public ColdHotFragment_ViewBinding(ColdHotFragment target, View source) {
    this.target = target;

    target.lightView = Utils.findRequiredViewAsType(source, R.id.light, "field 'lightView'", MyLightView.class);
    target.warmTextView = Utils.findRequiredViewAsType(source, R.id.warmColor, "field 'warmTextView'", TextView.class);
    target.coldTextView = Utils.findRequiredViewAsType(source, R.id.coldColor, "field 'coldTextView'", TextView.class);
    target.lightBrightnessBar = Utils.findRequiredViewAsType(source, R.id.lightbrightness, "field 'lightBrightnessBar'", SeekBar.class);
    target.cwBar = Utils.findRequiredViewAsType(source, R.id.cw, "field 'cwBar'", SeekBar.class);
    target.nightLight = Utils.findRequiredViewAsType(source, R.id.xiaoyedeng, "field 'nightLight'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColdHotFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call is caught even if clearing the
    // fields fails.
    this.target = null;

    target.lightView = null;
    target.warmTextView = null;
    target.coldTextView = null;
    target.lightBrightnessBar = null;
    target.cwBar = null;
    target.nightLight = null;
  }

}
