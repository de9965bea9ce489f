/*
 * Wires a SingleFragment's view fields to the views of its inflated layout and later clears them.
 * The constructor finds each view by id under the given root and assigns it straight to a field of
 * the fragment, so those fields must be reachable from this package. The layout must already be
 * inflated when the binding is built, or the first missing id throws. unbind nulls the same fields
 * and forgets the fragment, so it no longer holds views after its view is gone.
 */
package com.ixreno.meisen.aplay.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.view.MyButton;
import com.ixreno.meisen.aplay.view.MyColorPickerView;
import com.ixreno.meisen.aplay.view.MyLightView;

/**
 * Each lookup throws if the id is missing or the view has a different type.
 */
public class SingleFragment_ViewBinding implements Unbinder {
  private SingleFragment target;

  @UiThread
  public SingleFragment_ViewBinding(SingleFragment target, View source) {
    // Kept so unbind can reach the same fragment; null afterwards marks the binding as cleared.
    this.target = target;

    // The quoted field name is used only in the exception message when the lookup fails.
    target.M1 = Utils.findRequiredViewAsType(source, R.id.M1, "field 'M1'", MyButton.class);
    target.M2 = Utils.findRequiredViewAsType(source, R.id.M2, "field 'M2'", MyButton.class);
    target.M3 = Utils.findRequiredViewAsType(source, R.id.M3, "field 'M3'", MyButton.class);
    target.M4 = Utils.findRequiredViewAsType(source, R.id.M4, "field 'M4'", MyButton.class);
    target.M5 = Utils.findRequiredViewAsType(source, R.id.M5, "field 'M5'", MyButton.class);
    target.M6 = Utils.findRequiredViewAsType(source, R.id.M6, "field 'M6'", MyButton.class);
    // lightView1 is the light view of the cold/warm page and lightView2 that of the RGB page; the
    // field names alone don't say which.
    target.lightView1 = Utils.findRequiredViewAsType(source, R.id.cwpagelight, "field 'lightView1'", MyLightView.class);
    target.lightView2 = Utils.findRequiredViewAsType(source, R.id.rgbpagelight, "field 'lightView2'", MyLightView.class);
    target.coldTextView = Utils.findRequiredViewAsType(source, R.id.cwpagecoldColor, "field 'coldTextView'", TextView.class);
    target.warmTextView = Utils.findRequiredViewAsType(source, R.id.cwpagewarmColor, "field 'warmTextView'", TextView.class);
    target.nightLight = Utils.findRequiredViewAsType(source, R.id.cwpagexiaoyedeng, "field 'nightLight'", CheckBox.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.rgbpageColorPickerView, "field 'colorPickerView'", MyColorPickerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    target.singleLedControlGroup = Utils.findRequiredViewAsType(source, R.id.singleledcontrolgroup, "field 'singleLedControlGroup'", RadioGroup.class);
    target.cwSeekBar = Utils.findRequiredViewAsType(source, R.id.cwseekbar, "field 'cwSeekBar'", SeekBar.class);
    target.lightBrightnessSeekBar = Utils.findRequiredViewAsType(source, R.id.lightbrightnessseekbar, "field 'lightBrightnessSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleFragment target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor must be nulled here as well, or it keeps its view
    // after unbind.
    target.M1 = null;
    target.M2 = null;
    target.M3 = null;
    target.M4 = null;
    target.M5 = null;
    target.M6 = null;
    target.lightView1 = null;
    target.lightView2 = null;
    target.coldTextView = null;
    target.warmTextView = null;
    target.nightLight = null;
    target.colorPickerView = null;
    target.mContainer = null;
    target.singleLedControlGroup = null;
    target.cwSeekBar = null;
    target.lightBrightnessSeekBar = null;
  }

}
