/*
 * Puts Guide_Three's image view into its field by id and clears it in unbind, which throws if
 * called a second time.
 */
package com.ixreno.meisen.aplay.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class Guide_Three_ViewBinding implements Unbinder {
  private Guide_Three target;

  @UiThread
  public Guide_Three_ViewBinding(Guide_Three target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.guide_image_three, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Guide_Three target = this.target;
    // target is null after the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
