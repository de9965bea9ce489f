/*
 * Connects an LEDFragment to its inflated layout. The constructor looks up the light list, the
 * grid pager and the switch, and stores them in the fragment's fields. It also routes the switch's
 * check changes and the settings menu's clicks to methods on the fragment. unbind undoes all of
 * this once, clearing the fields and both listeners.
 */
package com.ixreno.meisen.aplay.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.view.HorizontalListView;
import com.ixreno.meisen.aplay.view.MyGridViewPager;

public class LEDFragment_ViewBinding implements Unbinder {
  private LEDFragment target;

  /**
   * Kept so unbind can detach the check listener after the fragment's own checkBox field is
   * cleared.
   */
  private View checkBoxView;

  private View menuSettingView;

  @UiThread
  public LEDFragment_ViewBinding(LEDFragment target, View source) {
    this.target = target;

    target.lightListView = Utils.findRequiredViewAsType(source, R.id.light_listview, "field 'lightListView'", HorizontalListView.class);
    target.myGridViewPager = Utils.findRequiredViewAsType(source, R.id.draggable_grid_view_pager, "field 'myGridViewPager'", MyGridViewPager.class);
    View view;
    // One lookup serves both the field and the listener; Butterknife throws, naming this
    // description, when the id is absent.
    view = Utils.findRequiredView(source, R.id.btnSwitch, "field 'checkBox' and method 'onCheckedChanged'");
    target.checkBox = Utils.castView(view, R.id.btnSwitch, "field 'checkBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_settingled, "method 'onMenuSettingClick'");
    menuSettingView = view;
    // DebouncingOnClickListener drops clicks that follow one another in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSettingClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LEDFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lightListView = null;
    target.myGridViewPager = null;
    target.checkBox = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;

    menuSettingView.setOnClickListener(null);
    menuSettingView = null;
  }
}
