/*
 * Wires MusicListActivity's list, root layout and title label from the given source view. Each
 * lookup throws if an id is missing or has the wrong type, and unbind clears all three fields.
 */
package com.ixreno.meisen.aplay.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class MusicListActivity_ViewBinding implements Unbinder {
  private MusicListActivity target;

  @UiThread
  public MusicListActivity_ViewBinding(MusicListActivity target) {
    // With no explicit source, lookups run against the whole window, so the content view has to be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicListActivity_ViewBinding(MusicListActivity target, View source) {
    this.target = target;

    target.musicListView = Utils.findRequiredViewAsType(source, R.id.musiclistview, "field 'musicListView'", ListView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'rootLayout'", LinearLayout.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_lable, "field 'titleLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicListActivity target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicListView = null;
    target.rootLayout = null;
    target.titleLabel = null;
  }
}
