/*
 * Creates a new room or edits an existing one: a name plus a picture. Tapping the image opens a
 * chooser dialog. Picking from the album, or taking a photo once camera permission is granted,
 * leads through onActivityResult to a system crop, and the cropped bitmap becomes photo. Save
 * checks the input, writes through RoomDaoUtils, updates the RoomsUtils instance, and closes the
 * screen through AppManager. Permission subscriptions are kept in disposables and disposed in
 * onDestroy.
 */
package com.ixreno.meisen.aplay.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.db.RoomDaoUtils;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.utils.AppManager;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.RBQLog;
import com.ixreno.meisen.aplay.view.CustomDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@ContentView(R.layout.editroom)
public class EditRoomActivity extends BaseActivity {

	/**
	 * These request codes tell the three results apart in onActivityResult: album pick, camera
	 * capture and crop.
	 */
	protected static final int ALBUM_REQUEST_CODE = 1;   //相册
	protected static final int CAMERA_REQUEST_CODE = 2;  //相机
	protected static final int CROP_REQUEST_CODE = 3;    //截取
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Path the camera writes its full image to. It is set in cameraPhoto and read when the camera
	 * result arrives.
	 */
	private File tempFile;
	private boolean isNewRoom = false;
	/**
	 * Holds -1 when the intent carries no "id" extra.
	 */
	long id;
	@BindView(R.id.edit_image)
	ImageView editImageView;
	@BindView(R.id.edit_room_name)
	EditText edit_room_nameView;
	@BindView(R.id.title_lable)
	TextView titleLabel;
	@BindView(R.id.save)
	Button saveButton;
	@BindView(R.id.cancel)
	Button cancelButton;
	@BindView(R.id.rootlayout)
	RelativeLayout rootLayout;
	/**
	 * The bitmap that gets saved with the room. When editing it starts as the existing room's
	 * image, and a successful crop replaces it.
	 */
	Bitmap photo = null;
	CustomDialog dialog;

	//RXJAVA2 
	private ArrayList<Disposable> disposables = new ArrayList<>();

	//RXPERMISSIONS
	private RxPermissions permissions = new RxPermissions(this);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be injected before ButterKnife.bind, because the bound views are
		// looked up in the layout that is already set.
		ViewUtils.injectContentView(this);
		ButterKnife.bind(this);
		rootLayout.setBackground(ImageUtils.readBitmapDrawable(mContext, R.drawable.inluxbg));
		//接收被编辑者的id
		isNewRoom = getIntent().getBooleanExtra("isEdit", false);
		id = getIntent().getLongExtra("id",-1);
		// isNewRoom false loads the room with the received id for editing; isNewRoom true starts an
		// empty form for a new room.
		if(!isNewRoom){
			titleLabel.setText(R.string.title_activity_activity_cropper_room);
			Room room = RoomsUtils.getInstance().getRoomById(id);
			photo = room.getRoomImage();
			editImageView.setImageBitmap(room.getRoomImage());
			edit_room_nameView.setText(room.getRoom_name());
		}else{
			setTitle(R.string.addroom);
		}
		// The chooser dialog is built once and reused on every tap of the image. Its two text
		// views route to the album and camera listeners.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialogview, null);
		dialog = new CustomDialog.MyBuilder(this).setTitle(R.string.Please_select_picture).setCustomView(view).setNegativeButtonText(R.string.cancel, null).Create();
		TextView xianche = (TextView) view.findViewById(R.id.xiangce);
		xianche.setOnClickListener(photoAlbumClickListener);
		TextView paizhao = (TextView) view.findViewById(R.id.paizhao);
		paizhao.setOnClickListener(photographClickListener);

		editImageView.setOnClickListener(editImageViewClickListener);
		saveButton.setOnClickListener(saveButtonClickListener);
		cancelButton.setOnClickListener(cancelButtonClickListener);

	}

	/**
	 * Disposes each kept subscription in the order it was added.
	 */
	private void releaseDisposable() {
		try{
			for(int i=0;i<disposables.size();i++){
				disposables.get(i).dispose();
			}
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 把位图转化成字节
	 * @param bm
	 * @return
	 */
	public  byte[] bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private Boolean isCameraPermission(){
		return permissions.isGranted(Manifest.permission.CAMERA);
	}

	/**
	 * The request emits whether the permission was granted. On a grant it goes straight to the
	 * camera. The Disposable is kept so onDestroy can end the subscription.
	 */
	private void requestCameraPermission(){
		Disposable cameraDisposable = permissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
			if(granted){
				cameraPhoto();
			}else {
				RBQLog.i("用户拒绝了相机使用权限");
			}
		});
		disposables.add(cameraDisposable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseDisposable();
	}

	/**
	 * The file is named with a timestamp and placed at the root of external storage. EXTRA_OUTPUT
	 * makes the camera write the image there, so the camera result is read from tempFile rather
	 * than from the returned intent.
	 */
	protected void cameraPhoto() {
		// 照片的命名，目录，格式，日期
		String photoFileName = getPhotoFileName();
		tempFile = new File(Environment.getExternalStorageDirectory(),
				photoFileName);
		// 启动系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		// 自动聚焦
		intent.putExtra("autofocus", true);
		// 全屏设置
		intent.putExtra("fullScreen", false);
		// 不显示剩余拍照次数
		intent.putExtra("showActionIcons", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}
	//相册
	private View.OnClickListener photoAlbumClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens a picker over external images. The chosen URI comes back in the
			// ALBUM_REQUEST_CODE result and goes to startCrop.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent, ALBUM_REQUEST_CODE);
			dialog.dismiss();
		}
	};
	//拍照
	private View.OnClickListener photographClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// With the permission already held, the camera opens directly and no prompt is shown.
			if(isCameraPermission()){
				cameraPhoto();
			}else {
				requestCameraPermission();
			}
		}
	};
	
	private View.OnClickListener editImageViewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.show();
		}
	};
	private View.OnClickListener saveButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The name is trimmed first, so a name of only spaces counts as empty in hasValue.
			String roomname = edit_room_nameView.getText().toString().trim();
			boolean hasName = hasValue(roomname);
			if(!hasName){
				showToast(R.string.roomname_noempty);
				return;
			}
			// If no room is found for id, nothing is saved, but the screen still closes at the
			// end.
			if (!isNewRoom) {
				Room updateroom = RoomsUtils.getInstance().getRoomById(id);
				if(updateroom!=null){
					updateroom.setRoom_name(roomname);
					// If the user did not crop a new picture, this keeps the original bitmap.
					updateroom.setRoom_img(photo);
					RoomDaoUtils daoUtils = new RoomDaoUtils(EditRoomActivity.this);
					daoUtils.updateRoom(updateroom);
					RoomsUtils.getInstance().notifyRoomCountChange();
				}
			} else {
				// A picture is required only for a new room; the edit branch saves whatever photo
				// holds.
				if(photo==null){
					showToast(R.string.noroompictures);
					return;
				}
				Room room =new Room();
				room.setRoom_img(photo);
				room.setRoom_name(roomname);
				RoomDaoUtils daoUtils = new RoomDaoUtils(EditRoomActivity.this);
				// The room is inserted into the database and also added to the RoomsUtils list, so
				// both stay in step before listeners are notified.
				daoUtils.insertRoom(room);
				RoomsUtils.getInstance().addRoom(room);
				RoomsUtils.getInstance().notifyRoomCountChange();
			}
			AppManager.getInstance().killActivity(EditRoomActivity.this);
		}
	};
	private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AppManager.getInstance().killActivity(EditRoomActivity.this);				
		}
	};  
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The URI of the picked image goes on to the crop step.
		case ALBUM_REQUEST_CODE:
			if(data==null){
				return;
			}
			Log.i(TAG, "相册，开始裁剪");
			Log.i(TAG, "相册 [ " + data + " ]");
			startCrop(data.getData());
			break;

		// tempFile is set in cameraPhoto before the camera is launched; a cancelled camera, or
		// an activity made anew since, has no photo to crop.
		case CAMERA_REQUEST_CODE:
			if(resultCode!=RESULT_OK || tempFile==null){
				return;
			}
			Log.i(TAG, "照片存储的路径为：" + tempFile.getAbsolutePath());
			Log.i(TAG, "相机, 开始裁剪");
			startCrop(Uri.fromFile(tempFile));
			break;
		// Because startCrop sets return-data, the cropped bitmap arrives in the "data" extra
		// rather than in a file.
		case CROP_REQUEST_CODE:
			if(data==null){
				return;
			}
			Log.i(TAG, "相册裁剪成功");
			Log.i(TAG, "裁剪以后 [ " + data + " ]");
			Bundle extras = data.getExtras(); //get bundle
			if(extras!= null){
				photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();//以JPEG压缩裁剪后的图片
				photo.compress(Bitmap.CompressFormat.JPEG, 1, stream);
				editImageView.setImageBitmap(photo);
			}
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 检查传入的字符串是否不为空
	 * @param str
	 * @return
	 */
	public boolean hasValue(String str) {
		// Returns false only for null or ""; whitespace is not trimmed here.
		if(null == str){
			return false;
		}
		if("".equals(str)){
			return false;
		}
		return true;
	}
	
	// 使用系统当前日期加以调整作为照片的名称
	protected String getPhotoFileName() {
		// The quoted 'IMG' is literal text, followed by the date and time to the second, for
		// example IMG_ then yyyyMMdd_HHmmss, then ".jpg".
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * Asks for a 101:100 crop frame with a 200x200 output. return-data makes the bitmap come back
	 * in the result intent, where the CROP_REQUEST_CODE case reads it.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 101); // 裁剪边框的宽高比
		intent.putExtra("aspectY", 100);
		intent.putExtra("outputX", 200); // 裁剪图片的大小（宽高）
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog, and only the positive button closes the screen through
		// AppManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下的如果是BACK
		{
			new CustomDialog.MyBuilder(this).setTitle(R.string.Please_confirm).setMSG(R.string.exit_editor).setNegativeButtonText(R.string.cancel, null).setPositiveButtonText(R.string.submit, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppManager.getInstance().killActivity(EditRoomActivity.this);
					dialog.dismiss();
				}
			}).Create().show();
			
		}
		return false;
	}
	
	
}
