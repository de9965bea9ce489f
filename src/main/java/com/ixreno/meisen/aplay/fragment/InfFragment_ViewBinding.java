/*
 * Binds InfFragment's settingList and forwards its item clicks to the fragment's
 * OnItemClickListener method. The view that was found is kept in settingListView so unbind can
 * remove the click listener after the field is cleared; unbinding twice throws
 * IllegalStateException.
 */
package com.ixreno.meisen.aplay.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class InfFragment_ViewBinding implements Unbinder {
  private InfFragment target;

  private View settingListView;

  @UiThread
  public InfFragment_ViewBinding(final InfFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used both for the field and for the listener;
    // findRequiredView fails if the id is missing, and castView fails if the view is not a
    // ListView.
    view = Utils.findRequiredView(source, R.id.settingList, "field 'settingList' and method 'OnItemClickListener'");
    target.settingList = Utils.castView(view, R.id.settingList, "field 'settingList'", ListView.class);
    settingListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Arguments are passed through unchanged: parent, row view, position and row id.
        target.OnItemClickListener(p0, p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingList = null;

    ((AdapterView<?>) settingListView).setOnItemClickListener(null);
    settingListView = null;
  }
}
