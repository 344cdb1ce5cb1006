/*
 * Lets a driver pick four certification photos (ID card, vehicle photo, vehicle license, driving
 * license), crop them, preview them and submit them. Tapping a slot sets `type` and opens a dialog
 * that offers the camera or the gallery. That result is passed to the system crop activity, and
 * the crop result is stored in the slot's path field. Commit starts an AsyncTask that uploads each
 * local file, replaces its path with the returned URL, and posts the four URLs only when no local
 * path is left. `type`, the four slot paths and the camera and crop paths are shared across these
 * separate activity results, so they are also written to the saved instance state.
 */
package com.zenverex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.logic.ConnUploadImage;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AppUtil;
import com.zenverex.utils.Constants;
import com.zenverex.utils.Options;
import com.zenverex.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Activity_DriverCertification extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_idPicture;
	private LinearLayout ll_carPicture;
	private LinearLayout ll_carIdPicture;
	private LinearLayout ll_driverIdPicture;
	private ImageView iv_idPicture;
	private ImageView iv_carPicture;
	private ImageView iv_carIdPicture;
	private ImageView iv_driverIdPicture;
	private TextView tv_commit;
	private TextView tv_certificationState;
	private TextView tv_back;
	private TextView tv_title;

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell camera, gallery
	 * and crop results apart.
	 */
	private final int PHOTO_CAMERA = 1;
	private final int PHOTO_ALBUM = 2;
	private final int PHOTO_CUT = 3;
	/**
	 * -1 means no slot has been chosen yet; every switch on type ignores values outside 1..4.
	 */
	private int type = -1; // 1身份证 2 车辆照片 3 行驶证 4 驾驶证

	/**
	 * Each slot path holds either a local file path (picked but not uploaded) or an http URL
	 * (already on the server); an empty string means the slot is unset.
	 */
	private String idPath = ""; // 身份证
	private String carPath = ""; // 车辆照片
	private String carIdPath = ""; // 行驶证
	private String driverIdPath = ""; // 驾驶证
	/**
	 * Target file handed to the camera before capture; it is saved in instance state because the
	 * activity can be recreated while the camera is in front.
	 */
	private String cameraPath;
	/**
	 * Filled and consumed within a single gallery result, so it is not saved.
	 */
	private String albumPath;
	/**
	 * Output path chosen by startPhotoZoom when the crop is launched, and read back when the
	 * PHOTO_CUT result arrives.
	 */
	private String cropPath;
	private ImageLoader imageLoader;

	/**
	 * Assigned only in initData, on the thread that runs onCreate.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drivercertification);
		initView();
		initData();
		// Restoring after initData lets the saved local picks override the paths just copied from
		// userInfo; initPicture then shows whichever paths won.
		if (savedInstanceState != null) {
			restoreImagePath(savedInstanceState);
		}
		initPicture();
	}

	/**
	 * Missing keys fall back to "" for paths and -1 for type, which matches the unset state used
	 * elsewhere.
	 */
	protected void restoreImagePath(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			idPath = savedInstanceState.getString("idpath", "");
			carPath = savedInstanceState.getString("carpath", "");
			carIdPath = savedInstanceState.getString("caridpath", "");
			driverIdPath = savedInstanceState.getString("driveridpath", "");
			cameraPath = savedInstanceState.getString("camerapath", "");
			cropPath = savedInstanceState.getString("croppath", "");
			type = savedInstanceState.getInt("type", -1);
		}
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("司机认证");
		tv_certificationState = (TextView) findViewById(R.id.tv_drivernotice);
		ll_idPicture = (LinearLayout) findViewById(R.id.ll_idpicture);
		ll_idPicture.setOnClickListener(this);
		ll_carPicture = (LinearLayout) findViewById(R.id.ll_carpicture);
		ll_carPicture.setOnClickListener(this);
		ll_carIdPicture = (LinearLayout) findViewById(R.id.ll_caridpicture);
		ll_carIdPicture.setOnClickListener(this);
		ll_driverIdPicture = (LinearLayout) findViewById(R.id.ll_driveridpicture);
		ll_driverIdPicture.setOnClickListener(this);
		iv_idPicture = (ImageView) findViewById(R.id.iv_idpicture);
		iv_carPicture = (ImageView) findViewById(R.id.iv_carpicture);
		iv_carIdPicture = (ImageView) findViewById(R.id.iv_caridpicture);
		iv_driverIdPicture = (ImageView) findViewById(R.id.iv_driveridpicture);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
	}

	/**
	 * imageLoader, handler and the state label are only set when userInfo exists; the slot paths
	 * otherwise keep their "" defaults.
	 */
	private void initData() {
		if (userInfo != null) {
			imageLoader = ImageLoader.getInstance();
			idPath = userInfo.getImage_id();
			carPath = userInfo.getImage_car();
			carIdPath = userInfo.getImage_car_id();
			driverIdPath = userInfo.getImage_driver_id();
			// uploadPicture runs on the AsyncTask's background thread and sends what=1..4 here, so
			// the failure toast for that slot is shown on the thread that created this Handler.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						Toast.makeText(Activity_DriverCertification.this,
								"身份证图片上传失败!", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(Activity_DriverCertification.this,
								"车辆图片上传失败!", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(Activity_DriverCertification.this,
								"行驶证图片上传失败!", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(Activity_DriverCertification.this,
								"驾驶证图片上传失败!", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
			initState();
		}
	}

	/**
	 * is_auth "1" and "2" lock all four slots and hide commit; "0" and "3" only set the label, so
	 * editing stays possible. Any other value leaves the view unchanged. This also runs after a
	 * successful submit, with "2", so the page locks itself.
	 */
	private void initState() {
		if (userInfo.getIs_auth().equals("0")) {
			tv_certificationState.setText("未认证");
		}
		if (userInfo.getIs_auth().equals("1")) {
			tv_certificationState.setText("已认证");
			ll_idPicture.setClickable(false);
			ll_carPicture.setClickable(false);
			ll_carIdPicture.setClickable(false);
			ll_driverIdPicture.setClickable(false);
			tv_commit.setVisibility(View.GONE);
		}
		if (userInfo.getIs_auth().equals("2")) {
			tv_certificationState.setText("审核中");
			ll_idPicture.setClickable(false);
			ll_carPicture.setClickable(false);
			ll_carIdPicture.setClickable(false);
			ll_driverIdPicture.setClickable(false);
			tv_commit.setVisibility(View.GONE);
		}
		if (userInfo.getIs_auth().equals("3")) {
			tv_certificationState.setText("审核失败");

		}
	}

	private void initPicture() {
		if (!TextUtils.isEmpty(idPath)) {
			if (idPath.startsWith("http")) {
				imageLoader.displayImage(idPath, iv_idPicture, Options
						.getDriverPictureOptions());
			} else {
				imageLoader.displayImage("file://" + idPath, iv_idPicture,
						Options.getDriverPictureOptions());
			}
		}
		if (!TextUtils.isEmpty(carPath)) {
			if (carPath.startsWith("http")) {
				imageLoader.displayImage(carPath, iv_carPicture, Options
						.getDriverPictureOptions());
			} else {
				imageLoader.displayImage("file://" + carPath, iv_carPicture,
						Options.getDriverPictureOptions());
			}
		}
		if (!TextUtils.isEmpty(carIdPath)) {
			if (carIdPath.startsWith("http")) {
				imageLoader.displayImage(carIdPath, iv_carIdPicture, Options
						.getDriverPictureOptions());
			} else {
				imageLoader.displayImage("file://" + carIdPath, iv_carIdPicture,
						Options.getDriverPictureOptions());
			}
		}
		if (!TextUtils.isEmpty(driverIdPath)) {
			if (driverIdPath.startsWith("http")) {
				imageLoader.displayImage(driverIdPath, iv_driverIdPicture,
						Options.getDriverPictureOptions());
			} else {
				imageLoader.displayImage("file://" + driverIdPath,
						iv_driverIdPicture, Options.getDriverPictureOptions());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			// The network is checked before the task starts, so an offline tap only shows a toast.
			if (AppUtil.isNetworkAvaiable(this)) {
				new DriverCertificationPictureAsync().execute();
			} else {
				Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_idpicture:
			// type must be set before the dialog is built, because the dialog's content and the
			// later camera, gallery and crop results all read it.
			type = 1;
			new DriverCertificationPictureDialog(
					Activity_DriverCertification.this, R.style.diabottompop)
					.show();
			break;
		case R.id.ll_carpicture:
			type = 2;
			new DriverCertificationPictureDialog(
					Activity_DriverCertification.this, R.style.diabottompop)
					.show();
			break;
		case R.id.ll_caridpicture:
			type = 3;
			new DriverCertificationPictureDialog(
					Activity_DriverCertification.this, R.style.diabottompop)
					.show();
			break;
		case R.id.ll_driveridpicture:
			type = 4;
			new DriverCertificationPictureDialog(
					Activity_DriverCertification.this, R.style.diabottompop)
					.show();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	/**
	 * Three stages chain through this method: a camera or gallery result launches the crop, and
	 * the crop result fills the slot chosen by type.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照
		if (requestCode == PHOTO_CAMERA && resultCode == RESULT_OK) {
			switch (type) {
			case 1:
				cropPath = startPhotoZoom(Uri.fromFile(new File(cameraPath)),
						"jpg");
				break;
			case 2:
				cropPath = startPhotoZoom(Uri.fromFile(new File(cameraPath)),
						"jpg");
				break;
			case 3:
				cropPath = startPhotoZoom(Uri.fromFile(new File(cameraPath)),
						"jpg");
				break;
			case 4:
				cropPath = startPhotoZoom(
						Uri.fromFile(new File(cameraPath)), "jpg");
				break;
			}
		}
		// 相册
		if (requestCode == PHOTO_ALBUM && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// Content URIs are resolved through MediaStore to the file path in the DATA column and
			// the MIME type.
			if (uri.toString().startsWith("content")) {
				String[] proj = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.MIME_TYPE };
				CursorLoader loader = new CursorLoader(getApplicationContext(),
						uri, proj, null, null, null);
				Cursor cursor = loader.loadInBackground();
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// Only the first row of the query is read.
						cursor.moveToNext();
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						albumPath = cursor.getString(column_index);
						String imageFileType = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
						// An unsupported or missing MIME type stops here with a toast, before any
						// crop is started.
						String imageType = getImageType(imageFileType);
						if (imageType == null) {
							Toast.makeText(this, "不支持该图片格式!", Toast.LENGTH_SHORT)
									.show();
							cursor.close();
							return;
						}
						switch (type) {
						case 1:
							cropPath = startPhotoZoom(Uri.fromFile(new File(
									albumPath)), imageType);
							break;
						case 2:
							cropPath = startPhotoZoom(Uri.fromFile(new File(
									albumPath)), imageType);
							break;
						case 3:
							cropPath = startPhotoZoom(Uri.fromFile(new File(
									albumPath)), imageType);
							break;
						case 4:
							cropPath = startPhotoZoom(Uri.fromFile(new File(
									albumPath)), imageType);
							break;
						}
					}
					cursor.close();
				} else {
					Toast.makeText(mContext, "未获取到图片!", Toast.LENGTH_SHORT).show();
				}
			} else if (uri.toString().startsWith("file")) {
				albumPath = Uri.decode(uri.toString());
				albumPath = albumPath.substring(7);
				String imageType = getImageType(data.getType());
				if (imageType == null) {
					Toast.makeText(this, "不支持该图片格式!", Toast.LENGTH_SHORT).show();
					return;
				}
				switch (type) {
				case 1:
					cropPath = startPhotoZoom(
							Uri.fromFile(new File(albumPath)), imageType);
					break;
				case 2:
					cropPath = startPhotoZoom(
							Uri.fromFile(new File(albumPath)), imageType);
					break;
				case 3:
					cropPath = startPhotoZoom(Uri
							.fromFile(new File(albumPath)), imageType);
					break;
				case 4:
					cropPath = startPhotoZoom(Uri.fromFile(new File(
							albumPath)), imageType);
					break;
				}
			} else {
				Toast.makeText(mContext, "未获取到图片!", Toast.LENGTH_SHORT).show();
			}
		}
		// 裁剪之后显示图片
		if (requestCode == PHOTO_CUT && resultCode == RESULT_OK) {
			switch (type) {
			case 1:
				if (new File(cropPath).exists()) {
					idPath = cropPath;
					imageLoader.displayImage("file://" + idPath,
							iv_idPicture, Options.getDriverPictureOptions());
				} else {
					Toast.makeText(this, "照片不存在请重新拍摄!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 2:
				if (new File(cropPath).exists()) {
					carPath = cropPath;
					imageLoader.displayImage("file://" + carPath,
							iv_carPicture, Options.getDriverPictureOptions());
				} else {
					Toast.makeText(this, "照片不存在请重新拍摄!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3:
				if (new File(cropPath).exists()) {
					carIdPath = cropPath;
					imageLoader.displayImage("file://" + carIdPath,
							iv_carIdPicture, Options.getDriverPictureOptions());
				} else {
					Toast.makeText(this, "照片不存在请重新拍摄!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 4:
				if (new File(cropPath).exists()) {
					driverIdPath = cropPath;
					imageLoader.displayImage("file://" + driverIdPath,
							iv_driverIdPicture, Options.getDriverPictureOptions());
				} else {
					Toast.makeText(this, "照片不存在请重新拍摄!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	}

	/**
	 * Maps a MIME type to the extension used for the crop output file. For example,
	 * "image/x-ms-bmp" gives "jpg", and "image/jpg" and "image/jpeg" give different extensions.
	 * null, or any other type, returns null, which the callers treat as unsupported.
	 */
	private String getImageType(String type) {
		String imageType;
		if (type == null) {
			imageType = null;
		} else if (type.equals("image/jpg")) {
			imageType = "jpg";
		} else if (type.equals("image/jpeg")) {
			imageType = "jpeg";
		} else if (type.equals("image/x-ms-bmp")) {
			imageType = "jpg";
		} else if (type.equals("image/png")) {
			imageType = "png";
		} else {
			imageType = null;
		}
		return imageType;
	}

	/**
	 * Keys match restoreImagePath; albumPath is not stored because it never outlives one result.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("idpath", idPath);
		outState.putString("carpath", carPath);
		outState.putString("caridpath", carIdPath);
		outState.putString("driveridpath", driverIdPath);
		outState.putString("camerapath", cameraPath);
		outState.putString("croppath", cropPath);
		outState.putInt("type", type);
	}

	/**
	 * Bottom dialog offering camera, gallery or cancel; its picture and hint text are chosen from
	 * type when it is created.
	 */
	class DriverCertificationPictureDialog extends Dialog {
		private ImageView iv_mark;
		private TextView tv_mark;
		private TextView tv_camera;
		private TextView tv_album;
		private TextView tv_cancel;
		private TextView tv_zhushi;

		public DriverCertificationPictureDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_drivercertificationpicture);
			initView();
			initData();
			initListener();
		}

		private void initView() {
			iv_mark = (ImageView) findViewById(R.id.iv_mark);
			tv_mark = (TextView) findViewById(R.id.tv_mark);
			tv_camera = (TextView) findViewById(R.id.tv_camera);
			tv_album = (TextView) findViewById(R.id.tv_album);
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);
			tv_zhushi = (TextView) findViewById(R.id.tv_zhuhsi);
		}

		private void initData() {
			// Slot 4 reuses the same hint string resource as slot 3.
			switch (type) {
			case 1:
				iv_mark.setImageResource(R.drawable.idpicture);
				tv_mark.setText("请上传身份证");
				tv_zhushi
						.setText(getResources().getString(
								R.string.drivercertification_1));
				break;
			case 2:
				iv_mark.setImageResource(R.drawable.carpicture);
				tv_mark.setText("请上传车辆照");
				tv_zhushi
						.setText(getResources().getString(
								R.string.drivercertification_2));
				break;
			case 3:
				iv_mark.setImageResource(R.drawable.xingshilicense);
				tv_mark.setText("请上传行驶证");
				tv_zhushi
						.setText(getResources().getString(
								R.string.drivercertification_3));
				break;
			case 4:
				iv_mark.setImageResource(R.drawable.driverlicense);
				tv_mark.setText("请上传驾驶证");
				tv_zhushi
						.setText(getResources().getString(
								R.string.drivercertification_3));
				break;
			}
		}

		private void initListener() {
			tv_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DriverCertificationPictureDialog.this.dismiss();
					// The name comes from the current time, giving each capture its own file; the
					// empty file and its folders are created before the camera is launched.
					cameraPath = AppUtil.getImageSDpath()
							+ "/"
							+ AppUtil
									.createName(System.currentTimeMillis())
							+ ".jpg";
					File file = new File(cameraPath);
					try {
						file.getParentFile().mkdirs();
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("camerasensortype", 2); // 调用前置摄像头
					intent.putExtra("autofocus", true); // 自动对焦
					intent.putExtra("fullScreen", false); // 非全屏
					intent.putExtra("showActionIcons", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					// Started on the outer activity, so the result reaches the activity's
					// onActivityResult rather than the dialog.
					startActivityForResult(intent, PHOTO_CAMERA);
				}
			});
			tv_album.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DriverCertificationPictureDialog.this.dismiss();
					// Picks from external-storage images; the URI scheme of the result decides
					// which branch handles it.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, PHOTO_ALBUM);
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DriverCertificationPictureDialog.this.dismiss();
				}
			});
		}

	}

	/**
	 * Runs the upload and the submit off the main thread; the progress HUD covers the whole
	 * operation.
	 */
	class DriverCertificationPictureAsync extends
			AsyncTask<Integer, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_DriverCertification.this,
					"提交中...", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			uploadPicture();
			if (isLocalPath(idPath) || isLocalPath(carPath)
					|| isLocalPath(carIdPath) || isLocalPath(driverIdPath)) {
				return null;
			}
			return UserRequestUtils.driverCertificationPicturePost(
					sps.getValue("userid", String.class), idPath,
					carPath, carIdPath, driverIdPath);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			// null means an upload is still pending or the request gave no map; a map carries an
			// ErrorBean whose code 0 means accepted.
			if (result != null) {
				ErrorBean error = (ErrorBean) result
						.get("error");
				if (error.getErrorCode() == 0) {
					// Only non-empty URLs are copied, so a slot cleared by a -2 upload keeps its
					// previous userInfo value. The user is then marked "under review", persisted
					// and broadcast, and initState locks the page.
					if (!TextUtils.isEmpty(idPath)) {
						userInfo.setImage_id(idPath);
					}
					if (!TextUtils.isEmpty(carPath)) {
						userInfo.setImage_car(carPath);
					}
					if (!TextUtils.isEmpty(carIdPath)) {
						userInfo.setImage_car_id(carIdPath);
					}
					if (!TextUtils.isEmpty(driverIdPath)) {
						userInfo.setImage_driver_id(driverIdPath);
					}
					userInfo.setIs_auth("2");
					sps.setObject("userinfo", userInfo);
					sendBroadcast(new Intent("user_auth_action"));
					initState();
					Toast.makeText(Activity_DriverCertification.this, "提交成功!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Activity_DriverCertification.this,
							error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_DriverCertification.this, "提交失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean isLocalPath(String path) {
		return !TextUtils.isEmpty(path) && !path.startsWith("http");
	}

	/**
	 * Called from doInBackground. It walks slots 1..4 and uploads each local path with the same
	 * uid, phone and email form fields. On code 0 it swaps in the "avatar" value from the
	 * response. On -2 it clears the slot. On any other code it keeps the local path and posts the
	 * slot number to handler.
	 */
	private void uploadPicture() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userInfo.getUid());
		map.put("phone_num", userInfo.getAccount());
		map.put("email", userInfo.getEmail());
		ConnUploadImage upload = new ConnUploadImage();
		for (int i = 1; i < 5; i++) {
			switch (i) {
			case 1:
				if (TextUtils.isEmpty(idPath)) {
					// Inside the switch, continue moves to the next slot just as break would.
					continue;
				} else if (!idPath.startsWith("http")) {
					Map<String, Object> result = upload.toUploadFile(null,
							new File(idPath), "avatar",
							"http://api.example/api/user/update", map);
					ErrorBean error = (ErrorBean) result
							.get("error");
					if (error.getErrorCode() == 0) {
						idPath = (String) result.get("avatar");
					} else {
						if (error.getErrorCode() == -2) {
							idPath = "";
						}
						handler.sendEmptyMessage(1);
					}
				}
				break;
			case 2:
				if (TextUtils.isEmpty(carPath)) {
					continue;
				} else if (!carPath.startsWith("http")) {
					Map<String, Object> result = upload.toUploadFile(null,
							new File(carPath), "avatar",
							"http://api.example/api/user/update", map);
					ErrorBean error = (ErrorBean) result
							.get("error");
					if (error.getErrorCode() == 0) {
						carPath = (String) result.get("avatar");
					} else {
						if (error.getErrorCode() == -2) {
							carPath = "";
						}
						handler.sendEmptyMessage(2);
					}
				}
				break;
			case 3:
				if (TextUtils.isEmpty(carIdPath)) {
					continue;
				} else if (!carIdPath.startsWith("http")) {
					Map<String, Object> result = upload.toUploadFile(null,
							new File(carIdPath), "avatar",
							"http://api.example/api/user/update", map);
					ErrorBean error = (ErrorBean) result
							.get("error");
					if (error.getErrorCode() == 0) {
						carIdPath = (String) result.get("avatar");
					} else {
						if (error.getErrorCode() == -2) {
							carIdPath = "";
						}
						handler.sendEmptyMessage(3);
					}
				}
				break;
			case 4:
				if (TextUtils.isEmpty(driverIdPath)) {
					continue;
				} else if (!driverIdPath.startsWith("http")) {
					Map<String, Object> result = upload.toUploadFile(null,
							new File(driverIdPath), "avatar",
							"http://api.example/api/user/update", map);
					ErrorBean error = (ErrorBean) result
							.get("error");
					if (error.getErrorCode() == 0) {
						driverIdPath = (String) result.get("avatar");
					} else {
						if (error.getErrorCode() == -2) {
							driverIdPath = "";
						}
						handler.sendEmptyMessage(4);
					}
				}
				break;
			}
		}
	}

	/**
	 * Launches the system crop at a 3:4 aspect with 600x800 output and returns the chosen output
	 * path at once, before the crop has run; callers store it in cropPath for the PHOTO_CUT
	 * result.
	 */
	private String startPhotoZoom(Uri uri, String fileType) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 800);
		// With return-data false, the image is written to the EXTRA_OUTPUT file below instead of
		// coming back in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		// Example: fileType "png" gives IMAGECACHE + "/" + createName(now) + ".png", so each crop
		// writes a new file.
		String filepath = Constants.IMAGECACHE + File.separator
				+ AppUtil.createName(System.currentTimeMillis()) + "."
				+ fileType;
		File file = new File(filepath);
		file.getParentFile().mkdirs();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
		startActivityForResult(intent, PHOTO_CUT);
		return filepath;
	}

}
