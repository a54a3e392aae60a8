/*
 * Shows the signed-in user's profile and lets the user change the nickname, replace the avatar or
 * log out. Replacing the avatar is a chain of activity results. The picker dialog leads either
 * through two chained permission requests to a camera capture (107) or to a gallery pick (108),
 * and both feed the crop screen (109). The cropped bitmap is cached to a file and posted from a
 * background thread, which reports back through mHandler. imageFileUri and file carry data between
 * these steps, so each step relies on an earlier one having set them.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.AppContext;
import com.v1.vr.entity.VideoType;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.ImageFileCache;
import com.v1.vr.utils.PermissionUtils;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout signLayout;
	private TextView signname, nickname;
	private ImageView info_icon;
	private Button logoutButton;
	private CustomDialog customDialog;
	/**
	 * Two-entry option list for the logout confirmation dialog, built in initData; the dialog
	 * callback matches on the first entry's label, so both places must change together.
	 */
	private List<VideoType> videoTypes;
	private CustomDialog mCustomDialogP;
	/**
	 * Built lazily on the first avatar click and reused by every later picker dialog.
	 */
	private List<VideoType> mPictureType;

	/**
	 * Relative cache name; ImageFileCache resolves it to the real path, so each new avatar
	 * overwrites the previous cached one.
	 */
	private static String imageFilaName = "/ImgCach/head.jpg";
	private ImageFileCache imgCacheUtil;
	private File file;
	/**
	 * Set either by the camera path (a MediaStore insert) or by a gallery pick, and read again
	 * when the camera result arrives.
	 */
	private Uri imageFileUri = null;
	private Thread mUploadThread;
	private ProgressDialog mPd;
	private View line2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.message_title).findViewById(
				R.id.tv_title)).setText(getTitle());
		// lay_result in the title bar acts as the back action and simply finishes in onClick.
		findViewById(R.id.message_title).findViewById(R.id.lay_result)
				.setOnClickListener(this);
		signname = (TextView) findViewById(R.id.sign_name);
		nickname = (TextView) findViewById(R.id.nickname);
		info_icon = (ImageView) findViewById(R.id.img_info);
		logoutButton = (Button) findViewById(R.id.button1);
		signLayout = (RelativeLayout) findViewById(R.id.update_sign);
		line2 = findViewById(R.id.line2);
	}

	@Override
	protected void initData() {
		if (VrLogininfo.getInstance().isLogin(this)) {
			// The nickname falls back to the username; if both are empty, the view keeps whatever
			// text the layout gave it.
			if (!TextUtils.isEmpty(VrLogininfo.getInstance().getNickname())) {
				nickname.setText(VrLogininfo.getInstance().getNickname());
			} else if (!TextUtils.isEmpty(VrLogininfo.getInstance()
					.getUsername())) {
				nickname.setText(VrLogininfo.getInstance().getUsername());
			}
			if (!TextUtils.isEmpty(VrLogininfo.getInstance().getUsername())) {
				signname.setText(VrLogininfo.getInstance().getUsername());
			} else {
				signname.setText("");
			}
			if (!TextUtils.isEmpty(VrLogininfo.getInstance().getPicture())) {
				Utils.setUserImg(VrLogininfo.getInstance().getPicture(),
						info_icon);
			} else {
				Utils.setUserImg("", info_icon);
			}
		}
		
		// The string comparison is null-tolerant, so a missing user type hides the sign row; only
		// an exact "0" shows the row and its divider, whether or not the user is logged in.
		if("0".equals(VrLogininfo.getInstance().getUserType())){
			signLayout.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		}else{
			signLayout.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		
		videoTypes = new ArrayList<>();
		VideoType yesType = new VideoType();
		yesType.setName("是");
		VideoType noType = new VideoType();
		noType.setName("否");
		videoTypes.add(yesType);
		videoTypes.add(noType);
	}

	@Override
	protected void setListener() {
		logoutButton.setOnClickListener(this);
		signname.setOnClickListener(this);
		
		findViewById(R.id.update_nickname).setOnClickListener(this);
		findViewById(R.id.uploadimg).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_result:
			this.finish();
			break;
		case R.id.uploadimg:
			if (mPictureType == null) {
				mPictureType = new ArrayList<>();
				VideoType cameraType = new VideoType();
				cameraType.setName("拍摄图片");
				mPictureType.add(cameraType);
				VideoType galleryType = new VideoType();
				galleryType.setName("从图片库选择");
				mPictureType.add(galleryType);
			}
			// A new dialog is built on each click, and mCustomDialogP is reassigned so the
			// callback dismisses the current one.
			mCustomDialogP = new CustomDialog(this, "头像上传", 4, mPictureType,
					new CustomDialog.OnActionSheetItemClick() {
						@Override
						public void onClick(int index, String actionName) {
							mCustomDialogP.dismiss();
							switch (index) {
							case 0:
								// Only starts the permission chain; permissionGrant receives code
								// 4, asks for code 8, and opens the camera when that is granted.
								PermissionUtils.requestPermission(
										MessageActivity.this, 4,
										permissionGrant, true);
								break;
							case 1:
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/jpg");
								startActivityForResult(intent, 108);
								break;
							}
						}
					});
			mCustomDialogP.show();
			break;
		case R.id.update_nickname:
			Intent i = new Intent();
			i.setClass(this, ModifyNickNameActivity.class);
			// The result comes back as 106, where the nickname is re-read from VrLogininfo rather
			// than from the returned intent.
			startActivityForResult(i, 106);
			break;
		case R.id.button1:
			customDialog = new CustomDialog(this, "确认退出", 3, videoTypes,
					new CustomDialog.OnActionSheetItemClick() {
						@Override
						public void onClick(int index, String actionName) {
							// On the confirming label, this clears the stored login info and
							// token, notifies the application's flush handler (when one exists)
							// with arg1 1000, logs out through InitBusinessHelper, refreshes the
							// sign switch state and closes the screen.
							if (actionName.equals("是")) {
								 VrLogininfo.getInstance().clear(
								 getApplicationContext());
								PreferencesUtils pref = PreferencesUtils
										.getInstance(getApplicationContext());
								pref.putString("token", "");
								
								Message message = new Message();
								message.arg1 = 1000;
								if (VrApplication.getFlushHandler() != null) {
									VrApplication.getFlushHandler().sendMessage(
											message);
								}
								InitBusinessHelper.logoutTls();
								new RequestEngine().getSignSwitchState(getApplicationContext());
								finish();
							} else {
								customDialog.dismiss();
							}
						}
					});
			customDialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 106:
			// ModifyNickNameActivity sets RESULT_OK only after a successful save.
			if (resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(VrLogininfo.getInstance().getNickname())) {
					nickname.setText(VrLogininfo.getInstance().getNickname());
				} else if (!TextUtils.isEmpty(VrLogininfo.getInstance().getUsername())) {
					nickname.setText(VrLogininfo.getInstance().getUsername());
				}
			}
			break;
		case 107:
			// Any result but RESULT_CANCELED goes on to cropping.
			if (resultCode != RESULT_CANCELED) {
				// The camera wrote its image to imageFileUri through EXTRA_OUTPUT, so that URI is
				// tried first; a URI in the result intent is used only when none was stored, after
				// being turned into a file path.
				if (imageFileUri != null) {
					startPicCut(imageFileUri);
				} else if (data != null && data.getData() != null) {
					String picPath = Utils.getPicPathFromUri(data.getData(),
							MessageActivity.this);
					startPicCut(Uri.fromFile(new File(picPath)));
				}
			}
			break;
		case 108:
			if (data != null && data.getData() != null) {
				// Storing the picked URI here keeps imageFileUri as the single record of the most
				// recent source image.
				imageFileUri = data.getData();
				startPicCut(imageFileUri);
			}
			break;
		case 109:
			// The crop result carries the bitmap in its extras. setPicToView assigns file, and the
			// upload starts only if that file was assigned and exists on disk.
			if (data != null) {
				try {
					setPicToView(data);
					if (file == null || !file.exists()) {
						showToast("图片不存在");
						return;
					}
					uploadPicThread();
				} catch (IOException e) {
					e.printStackTrace();
					showToast("头像设置失败");
				}
			}
			break;
		}
	}

	/**
	 * Asks for a 1:1 crop scaled to 320x320 with return-data set, so the 109 result carries the
	 * bitmap itself under the "data" extra that setPicToView reads.
	 */
	public void startPicCut(Uri uri) {
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(uri, "image");
		intentCarema.putExtra("crop", "true");
		intentCarema.putExtra("aspectX", 1); // 输出图片的比例
		intentCarema.putExtra("aspectY", 1);
		intentCarema.putExtra("outputX", 320); // 输出图片大小
		intentCarema.putExtra("outputY", 320);
		intentCarema.putExtra("return-data", true);
		startActivityForResult(intentCarema, 109);
	}

	/**
	 * Created on the main thread, so the upload thread's messages are handled there. what 0 means
	 * the upload returned nothing, and what 1 carries the server's reply, which is stored as the
	 * user's picture. Both cases dismiss the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showToast("头像设置失败");
				if (mPd != null) {
					mPd.dismiss();
					mPd = null;
				}
				break;
			case 1:
				if (msg.obj != null) {
					VrLogininfo.getInstance().setPicture(msg.obj.toString());
					VrLogininfo.getInstance().saveInstance(MessageActivity.this);
					showToast("头像设置成功");
				}
				if (mPd != null) {
					mPd.dismiss();
					mPd = null;
				}
				break;
			}

		}
	};
	/**
	 * The same object serves the direct requestPermission calls and the system callbacks forwarded
	 * in onRequestPermissionsResult, which is how code 4 can move on to code 8.
	 */
	private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
			case 4:
				PermissionUtils.requestPermission(MessageActivity.this, 8,
						permissionGrant, true);
				break;
			case 8:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Inserting an empty JPEG entry yields a content URI for the camera to write
					// into; if the insert returns null, nothing is launched and no message is
					// shown.
					ContentValues cv = new ContentValues();
					cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					imageFileUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
					if (imageFileUri != null) {
						Intent i = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
						i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(i, 107);
					}
				} else {
					showToast("SD卡不可用");
				}
				break;
			}
		}

		@Override
		public void onPermissionDenyed(int requestCode) {

		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding is required; without it, grants from the system dialog would never reach
		// permissionGrant.
		PermissionUtils.requestPermissionsResult(this, requestCode,
				permissions, grantResults, permissionGrant);
	}

	private void setPicToView(Intent picData) throws IOException {
		if (picData != null) {
			// If the intent has no extras, file keeps its earlier value, and the caller's
			// existence check then applies to that older file.
			Bundle extras = picData.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				AppContext.setHeadBitmap(photo);
				info_icon.setImageBitmap(Utils.toRoundBitmap(photo));
				if (imgCacheUtil == null) {
					imgCacheUtil = new ImageFileCache();
				}
				// The bitmap is saved to disk before file is set, so the upload always reads the
				// newly written image.
				imgCacheUtil.saveBitmap(photo, imageFilaName);
				file = new File(imgCacheUtil.getImagePath(imageFilaName));
			}
		}
	}

	private void uploadPicThread() {
		// The dialog is shown on the main thread before the worker starts; mHandler dismisses it
		// and sets it to null.
		mPd = new ProgressDialog(this);
		mPd.setMessage("请稍候...");
		mPd.show();
		// The token is read here on the main thread and captured as final. It goes into the URL
		// together with the product code and device id, in that order.
		final String token = PreferencesUtils.getInstance(this).getString(
				"token", "");
		mUploadThread = new Thread() {
			@Override
			public void run() {
				String urlStr = String.format(Constant.MODIFY_USERPICTURE,
						token, Constant.PRODUCT_CODE, Constant.DEVICEID);
				RequestEngine requestEngine = new RequestEngine();
				String result = requestEngine.sendUserImg(urlStr, file);
				Message msg = mHandler.obtainMessage();
				// An empty or null reply becomes what 0; anything else is passed on unchanged as
				// the new picture value.
				if (TextUtils.isEmpty(result)) {
					msg.what = 0;
				} else {
					msg.what = 1;
					msg.obj = result;
				}
				mHandler.sendMessage(msg);
			}
		};
		mUploadThread.start();
	}
}
