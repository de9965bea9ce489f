/*
 * Finds the root layout, title label and language list of LanguageSettingActivity by id in the
 * given root view, which is the window's decor view by default, and assigns them to its fields.
 * Each lookup throws if the view is absent or of another type. unbind nulls the three fields and
 * throws if it is called a second time.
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

public class LanguageSettingActivity_ViewBinding implements Unbinder {
  private LanguageSettingActivity target;

  @UiThread
  public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'rootLayout'", LinearLayout.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_lable, "field 'titleLabel'", TextView.class);
    target.languageList = Utils.findRequiredViewAsType(source, R.id.LanguageList, "field 'languageList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the null check above.
    this.target = null;

    target.rootLayout = null;
    target.titleLabel = null;
    target.languageList = null;
  }
}
