/*
 * Wires Guide_Two's imageView to the guide_image_two view under the inflated root, and clears that
 * field on unbind. The target reference serves as a once-only flag, so a second unbind throws.
 */
package com.ixreno.meisen.aplay.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class Guide_Two_ViewBinding implements Unbinder {
  private Guide_Two target;

  @UiThread
  public Guide_Two_ViewBinding(Guide_Two target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the view is absent or is not an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.guide_image_two, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Guide_Two target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
