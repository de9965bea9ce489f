/*
 * Wires ModeSettingActivity's two view fields. The one-argument constructor searches the window's
 * decor view, and each lookup throws if the id is missing or the view has the wrong type. unbind
 * clears both fields.
 */
package com.ixreno.meisen.aplay.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class ModeSettingActivity_ViewBinding implements Unbinder {
  private ModeSettingActivity target;

  @UiThread
  public ModeSettingActivity_ViewBinding(ModeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModeSettingActivity_ViewBinding(ModeSettingActivity target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'rootLayout'", LinearLayout.class);
    target.modeListView = Utils.findRequiredViewAsType(source, R.id.modeList, "field 'modeListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModeSettingActivity target = this.target;
    // A second unbind call throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.modeListView = null;
  }
}
