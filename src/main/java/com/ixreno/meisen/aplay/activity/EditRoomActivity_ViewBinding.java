/*
 * Binds the @BindView fields of EditRoomActivity in the ButterKnife way. The constructor finds
 * each view by id under a source view and assigns it to the activity's package-visible field.
 * unbind clears those fields and the target, and it may run only once.
 */
package com.ixreno.meisen.aplay.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.meisen.aplay.R;

public class EditRoomActivity_ViewBinding implements Unbinder {
  private EditRoomActivity target;

  @UiThread
  public EditRoomActivity_ViewBinding(EditRoomActivity target) {
    // Uses the window's decor view as the source, so the activity's layout must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditRoomActivity_ViewBinding(EditRoomActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.editImageView = Utils.findRequiredViewAsType(source, R.id.edit_image, "field 'editImageView'", ImageView.class);
    target.edit_room_nameView = Utils.findRequiredViewAsType(source, R.id.edit_room_name, "field 'edit_room_nameView'", EditText.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_lable, "field 'titleLabel'", TextView.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save, "field 'saveButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelButton'", Button.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRoomActivity target = this.target;
    // target is nulled below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editImageView = null;
    target.edit_room_nameView = null;
    target.titleLabel = null;
    target.saveButton = null;
    target.cancelButton = null;
    target.rootLayout = null;
  }
}
