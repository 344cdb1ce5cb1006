/*
 * Lets a driver submit four vehicle photos (car front, car side, driving license, driver with car)
 * and change the car type and plate number for certification. Tapping a photo slot stores its code
 * in `type` and opens a dialog offering camera or album. onActivityResult compresses the chosen
 * image into a cache file, stores that path in the matching static path field and shows it. Commit
 * runs an AsyncTask that uploads each local path, counts "http" paths as already uploaded, and
 * then sets the auth status to "2" on the server. User info fetched from the server drives
 * initState, and the auth status "0" to "3" decides the status text and whether the slots and
 * commit button stay active.
 */
package com.beltaro.usercenter.certification;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;
import com.beltaro.auth.ChangeSimplyInfoActivity;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.CarTypeBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IFileUploadApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.usercenter.CarTypeActivity;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.BitmapUtils;
import com.beltaro.utils.Constants;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.Options;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 司机认证页面
 */
@RuntimePermissions
public class CarCertificationActivity extends AppBaseActivity implements
		View.OnClickListener {

	@BindView(R.id.tv_back)
	TextView tv_back;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.rl_car_type)
	RelativeLayout rl_car_type;
	@BindView(R.id.tv_car_type)
	TextView tv_car_type;
	@BindView(R.id.rl_car_num)
	RelativeLayout rl_car_num;
	@BindView(R.id.car_num)
	TextView car_num;
	@BindView(R.id.ll_car_front)
	LinearLayout ll_car_front;
	@BindView(R.id.ll_car_side)
	LinearLayout ll_car_side;
	@BindView(R.id.ll_driving_license)
	LinearLayout ll_driving_license;
	@BindView(R.id.ll_driver_and_car)
	LinearLayout ll_driver_and_car;
	@BindView(R.id.iv_car_front)
	ImageView iv_car_front;
	@BindView(R.id.iv_car_side)
	ImageView iv_car_side;
	@BindView(R.id.iv_driving_license)
	ImageView iv_driving_license;
	@BindView(R.id.iv_driver_and_car)
	ImageView iv_driver_and_car;
	@BindView(R.id.tv_drivernotice)
	TextView tv_certification_state;
	@BindView(R.id.tv_commit)
	TextView tv_commit;
	/**
	 * The four slot paths are static, so they are shared by every instance in the process and keep
	 * their values when the screen is opened again. Each one holds an http URL of an uploaded
	 * image or a local path of a compressed image, and empty means no image yet.
	 */
	private static String mCarFrontPath = "";
	private static String mCarSidePath = "";
	private static String mDrivingLicensePath = "";
	private static String mDriverAndCarPath = "";
	/**
	 * mCameraPath is set before the camera starts and read back in onActivityResult, so it is
	 * saved in onSaveInstanceState; mAlbumPath is rebuilt from each album result and is not saved.
	 */
	private String mCameraPath, mAlbumPath;// 相机拍照和相册中获取到的图片地址
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; 1 and 2
	 * differ from 1000 and 1001 used elsewhere in this class.
	 */
	private static final int PHOTO_CAMERA = 1;// 来自相机
	private static final int PHOTO_ALBUM = 2;// 来自相册
	private static final int PHOTO_CUT = 3;// 来自剪切
	public static final String TAG = "CarCertificationActivity";
	/**
	 * 图片加载框架
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * The value is not reset after a result is handled, so the display switch at the end of
	 * onActivityResult reads the last slot chosen; it is also saved and restored with the paths.
	 */
	private int type = -1; // 用于判断返回的数据存在哪一个变量中：1-汽车正面，2-汽车侧面，3-行驶证，4-车主和车辆合照
	private static final int REQUEST_CODE_MODIFY_CAR_TYPE = 1001;
    /**
     * Built during construction on the main thread, so background upload code can raise toasts
     * here. msg.what is an IdentityType.typeValue (1 to 4), sent when the server answers errorCode
     * -2 for that slot's image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
					Toast.makeText(
							CarCertificationActivity.this,
							R.string.carcertificationactivity_hint_9,
							Toast.LENGTH_SHORT).show();
                    break;
                case 2:
					Toast.makeText(
							CarCertificationActivity.this,
							R.string.carcertificationactivity_hint_10,
							Toast.LENGTH_SHORT).show();
                    break;
                case 3:
					Toast.makeText(
							CarCertificationActivity.this,
							R.string.carcertificationactivity_hint_11,
							Toast.LENGTH_SHORT).show();
                    break;
                case 4:
					Toast.makeText(
							CarCertificationActivity.this,
							R.string.carcertificationactivity_hint_12,
							Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drivercertification);
		// Binding must come before initView, which uses the bound views.
		ButterKnife.bind(this);
		initView();
		initData();
		if (savedInstanceState != null) {
			// Runs after initData, so saved paths replace the ones initState took from the cached
			// user info; a later network refresh can replace them again through handleResult.
			restoreImagePath(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 防止Activity被回收时内部组件状态丢失
	 * 
	 * @param savedInstanceState
	 */
	protected void restoreImagePath(Bundle savedInstanceState) {
		// Keys match onSaveInstanceState; the defaults leave "" (no image) for paths and -1 (no
		// slot) for type when a key is absent.
		if (savedInstanceState != null) {
			mCarFrontPath = savedInstanceState.getString("car_front_path", "");
			mCarSidePath = savedInstanceState.getString("car_side_path", "");
			mDrivingLicensePath = savedInstanceState.getString(
					"driver_license_path", "");
			mDriverAndCarPath = savedInstanceState.getString(
					"driver_and_car_path", "");
			mCameraPath = savedInstanceState.getString("camerapath_1", "");
			type = savedInstanceState.getInt("type", -1);
		}
	}

	private void initView() {
		tv_back.setVisibility(View.VISIBLE);
		// Every listener set here is this activity, so all taps go through the one onClick switch.
		tv_back.setOnClickListener(this);
		tv_title.setText(R.string.carcertificationactivity_title);

		ll_car_front.setOnClickListener(this);
		ll_car_side.setOnClickListener(this);
		ll_driving_license.setOnClickListener(this);
		ll_driver_and_car.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		// 车牌号
		rl_car_num.setOnClickListener(this);
		// 车型
		rl_car_type.setOnClickListener(this);
	}

	private void initData() {
		// 初始化用户信息
		if (mUserInfo != null) {
			// mUserInfo is the cached user from the base class and fills the labels at once.
			// Pictures are drawn only by initPicture, which only handleResult calls, so cached
			// paths are set here but not shown until a refresh succeeds.
			initState(mUserInfo);
		}
		// 网络获取车主信息
		if (AppUtil.isNetworkAvailable(mContext)) {
			// Asynchronous; handleResult later calls initState and initPicture again with the
			// server's data.
			getUserInfo();
		}
	}

	/**
	 * 设置状态
	 * 
	 * @param userInfo
	 */
	private void initState(UserInfoBean.UserInfo userInfo) {
		// mImageLoader is also assigned at its declaration, so the camera and album results can
		// display an image before initState runs.
		mImageLoader = ImageLoader.getInstance();
		// 认证状态为3时清空图片缓存，否则使用已上传的图片
		if (userInfo.getDriver_extend().getIs_auth().equals("3")) {
			// With status "3" the paths keep whatever they held instead of taking the server URLs,
			// and both image loader caches are emptied. getDriver_extend() and getIs_auth() must
			// be non-null, because equals is called on the result.
			mImageLoader.clearDiscCache();
			mImageLoader.clearMemoryCache();
		} else {
			mCarFrontPath = userInfo.getDriver_extend().getImage_car();
			mCarSidePath = userInfo.getDriver_extend().getImage_car_side();
			mDrivingLicensePath = userInfo.getDriver_extend().getImage_car_id();
			mDriverAndCarPath = userInfo.getDriver_extend().getImage_car_man();
		}
		// 车型
		tv_car_type.setText(userInfo.getDriver_extend().getCar_type_cn());
		// 车牌
		car_num.setText(userInfo.getDriver_extend().getCar_num());
		// Status mapping: "0" only sets text 1; "1" and "2" set their texts, make the four photo
		// slots unclickable and hide commit; "3" sets text 4. Any other value leaves the status
		// text as it was.
		if (userInfo.getDriver_extend().getIs_auth().equals("0")) {
			tv_certification_state.setText(R.string.carcertificationactivity_status_1);
		}
		if (userInfo.getDriver_extend().getIs_auth().equals("1")) {
			tv_certification_state
					.setText(R.string.carcertificationactivity_status_2);
			// initView ran first and setOnClickListener makes a view clickable, so this false
			// sticks. Nothing in this class turns the slots back on for this instance.
			ll_car_front.setClickable(false);
			ll_car_side.setClickable(false);
			ll_driving_license.setClickable(false);
			ll_driver_and_car.setClickable(false);
			tv_commit.setVisibility(View.GONE);
		}
		if (userInfo.getDriver_extend().getIs_auth().equals("2")) {
			tv_certification_state
					.setText(R.string.carcertificationactivity_status_3);
			ll_car_front.setClickable(false);
			ll_car_side.setClickable(false);
			ll_driving_license.setClickable(false);
			ll_driver_and_car.setClickable(false);
			tv_commit.setVisibility(View.GONE);
		}
		if (userInfo.getDriver_extend().getIs_auth().equals("3")) {
			tv_certification_state
					.setText(R.string.carcertificationactivity_status_4);
		}
	}

	/**
	 * 设置图片
	 */
	private void initPicture() {
		if (!TextUtils.isEmpty(mCarFrontPath)) {
			if (mCarFrontPath.startsWith("http")) {
				mImageLoader.displayImage(mCarFrontPath, iv_car_front,
						Options.getDriverPictureOptions());
			} else {
				mImageLoader.displayImage("file://" + mCarFrontPath,
						iv_car_front, Options.getDriverPictureOptions());
			}
		}
		if (!TextUtils.isEmpty(mCarSidePath)) {
			if (mCarSidePath.startsWith("http")) {
				mImageLoader.displayImage(mCarSidePath, iv_car_side,
						Options.getDriverPictureOptions());
			} else {
				mImageLoader.displayImage("file://" + mCarSidePath,
						iv_car_side, Options.getDriverPictureOptions());
			}
		}
		if (!TextUtils.isEmpty(mDrivingLicensePath)) {
			if (mDrivingLicensePath.startsWith("http")) {
				mImageLoader.displayImage(mDrivingLicensePath,
						iv_driving_license, Options.getDriverPictureOptions());
			} else {
				mImageLoader.displayImage("file://" + mDrivingLicensePath,
						iv_driving_license, Options.getDriverPictureOptions());
			}
		}
		if (!TextUtils.isEmpty(mDriverAndCarPath)) {
			if (mDriverAndCarPath.startsWith("http")) {
				mImageLoader.displayImage(mDriverAndCarPath, iv_driver_and_car,
						Options.getDriverPictureOptions());
			} else {
				mImageLoader.displayImage("file://" + mDriverAndCarPath,
						iv_driver_and_car, Options.getDriverPictureOptions());

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_car_type:
            // Car type is locked for status "1" and "2", each with its own toast. With no cached
            // user, no check is made.
            if (mUserInfo != null) {
                if ("1".equals(mUserInfo.getDriver_extend().getIs_auth())) {
                    Toast.makeText(this, R.string.carinfoactivity_toast_hint_1,
                            Toast.LENGTH_LONG).show();
                    return;
                } else if ("2".equals(mUserInfo.getDriver_extend().getIs_auth())) {
                    Toast.makeText(this, R.string.carinfoactivity_toast_hint_2,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Intent i = new Intent(this, CarTypeActivity.class);
            // The current label goes along as "cartype"; the choice comes back through
            // onActivityResult under REQUEST_CODE_MODIFY_CAR_TYPE and is sent by changeCarType.
            i.putExtra("cartype",tv_car_type.getText().toString().trim());
            startActivityForResult(i, REQUEST_CODE_MODIFY_CAR_TYPE);
            break;
		case R.id.tv_commit:
			if (AppUtil.isNetworkAvailable(this)) {
				// All four slots must have a path (a URL or a local file) before the upload task
				// starts; a network check comes first.
				if (TextUtils.isEmpty(mCarFrontPath)
						|| (TextUtils.isEmpty(mDrivingLicensePath))
						|| (TextUtils.isEmpty(mCarSidePath))
						|| (TextUtils.isEmpty(mDriverAndCarPath))) {
					Toast.makeText(this,
							R.string.carcertificationactivity_hint_8,
							Toast.LENGTH_SHORT).show();
					return;
				}
				new DriverCertificationPictureAsync().execute();
			}else{
				Toast.makeText(this,
						R.string.common_network_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_car_num:
            // The plate uses the same status lock as car type, with its own hints 3 and 4.
            if (mUserInfo != null) {
                if ("1".equals(mUserInfo.getDriver_extend().getIs_auth())) {
                    Toast.makeText(this, R.string.carinfoactivity_toast_hint_3,
                            Toast.LENGTH_LONG).show();
                    return;
                } else if ("2".equals(mUserInfo.getDriver_extend().getIs_auth())) {
                    Toast.makeText(this, R.string.carinfoactivity_toast_hint_4,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Intent intent = new Intent(this, ChangeSimplyInfoActivity.class);
            intent.putExtra("type", ChangeSimplyInfoActivity.CHANGE_BUS_NUM);
            // Started without a result; this screen writes car_num only in initState, so the new
            // plate shows after the next user-info refresh.
            startActivity(intent);
            break;
		case R.id.ll_car_front:
			// type must be set before the dialog opens, because the camera or album result is
			// routed by it; the dialog also uses it to pick its sample image and hint.
			type = 1;
			DriverCertificationPictureDialog dialog1 = new DriverCertificationPictureDialog(
					this, R.style.diabottompop, type);
			dialog1.show();
			break;
		case R.id.ll_car_side:
			// 汽车侧面
			type = 2;
			DriverCertificationPictureDialog dialog2 = new DriverCertificationPictureDialog(
					this, R.style.diabottompop, type);
			dialog2.show();
			break;
		case R.id.ll_driving_license:
			type = 3;
			DriverCertificationPictureDialog dialog3 = new DriverCertificationPictureDialog(
					this, R.style.diabottompop, type);
			dialog3.show();
			break;
		case R.id.ll_driver_and_car:
			type = 4;
			DriverCertificationPictureDialog dialog4 = new DriverCertificationPictureDialog(
					this, R.style.diabottompop, type);
			dialog4.show();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 司机证件认证弹窗
	 */
	private class DriverCertificationPictureDialog extends Dialog {
		private ImageView iv_mark;
		private TextView tv_mark;
		private TextView tv_camera;
		private TextView tv_album;
		private TextView tv_cancel;
		private TextView tv_zhushi;
		private Context mContext;
		/**
		 * Slot code 1 to 4 copied from the activity's type. mContext is the activity and is cast
		 * to Activity for the camera call.
		 */
		private int mType;

		public DriverCertificationPictureDialog(Context context, int theme,
				int type) {
			super(context, theme);
			mType = type;
			mContext = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_drivercertificationpicture);

			// Dialog onCreate runs on the first show, so views are found and filled only then.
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
			// Each slot code picks a sample drawable, a hint and a note; codes 3 and 4 share the
			// same note, and any other code keeps the layout defaults.
			switch (mType) {
			case 1:
				iv_mark.setImageResource(R.drawable.idpicture);
				tv_mark.setText(R.string.carcertificationactivity_hint_1);
				tv_zhushi.setText(getResources().getString(
						R.string.carcertificationactivity_zhushi_1));
				break;
			case 2:
				iv_mark.setImageResource(R.drawable.carpicture);
				tv_mark.setText(R.string.carcertificationactivity_hint_2);
				tv_zhushi.setText(getResources().getString(
						R.string.carcertificationactivity_zhushi_2));
				break;
			case 3:
				iv_mark.setImageResource(R.drawable.xingshilicense);
				tv_mark.setText(R.string.carcertificationactivity_hint_3);
				tv_zhushi.setText(getResources().getString(
						R.string.carcertificationactivity_zhushi_3));
				break;
			case 4:
				iv_mark.setImageResource(R.drawable.driverlicense);
				tv_mark.setText(R.string.carcertificationactivity_hint_4);
				tv_zhushi.setText(getResources().getString(
						R.string.carcertificationactivity_zhushi_3));
				break;
			default:
				break;
			}
		}

		private void initListener() {

			tv_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DriverCertificationPictureDialog.this.dismiss();
					// IMAGE_CACHE is where startPhotoCompress writes, not where the camera writes;
					// creating it here lets the later compressed save find its folder.
					File dir = new File(Constants.IMAGE_CACHE);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// Time-based file name under AppUtil.getImageSDPath(). It is stored in the
					// field before launch because the camera result returns no path, and
					// onActivityResult reads this one.
					mCameraPath = AppUtil.getImageSDPath() + "/"
							+ AppUtil.createName(System.currentTimeMillis())
							+ ".jpg";
					File file = new File(mCameraPath);
					// The generated dispatcher calls startCamera only once CAMERA permission is
					// held; otherwise it asks for it, and the rationale and never-ask handlers
					// below decide what follows.
					CarCertificationActivityPermissionsDispatcher
							.startCameraWithCheck(CarCertificationActivity.this,
									(Activity) mContext, file);
				}
			});

			tv_album.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DriverCertificationPictureDialog.this.dismiss();
					// ACTION_PICK on the external images table; the activity, not the dialog,
					// starts it, so the result arrives in onActivityResult as PHOTO_ALBUM.
					Intent intent = new Intent(Intent.ACTION_PICK);

					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					CarCertificationActivity.this.startActivityForResult(
							intent, PHOTO_ALBUM);
				}
			});

			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DriverCertificationPictureDialog.this.dismiss();
				}
			});
		}
	}

	private void changeCarType(final CarTypeBean.Entity carType) {
		super.showProgressDialog(R.string.common_hint_changing);
		IUserApi userApi = RetrofitManager.create(IUserApi.class);
		// Sends only the entity id. On success handleChangeCarTypeResult closes the progress
		// dialog and updates the label; failures go to the base class onRequestFail.
		userApi.changeUserInfoOfCarType(carType.getId() ,null).enqueue(new AppCallBack<BaseCallBean>() {
			@Override
			public void onSuc(Response<BaseCallBean> response) {
				handleChangeCarTypeResult(response.body(), carType);
			}

			@Override
			public void onFail(String message) {
				CarCertificationActivity.this.onRequestFail(message);
			}
		});
	}

	private void handleChangeCarTypeResult(BaseCallBean result, CarTypeBean.Entity carType) {
		super.closeProgressDialog();
		// errorCode 0 means the server accepted it: the label and cached user get the new id and
		// name, the user is saved, and "user_auth_action" is broadcast. Any other code shows the
		// server message.
		if (result.errorCode==0){
			tv_car_type.setText(carType.getData_value());
			if (mUserInfo != null) {
				mUserInfo.getDriver_extend().setCar_type(carType.getId());
				mUserInfo.getDriver_extend().setCar_type_cn(carType.getData_value());
				UserInfo.setUserInfo(mUserInfo);
			}
			sendBroadcast(new Intent("user_auth_action"));
			ToastUtil.showToast(R.string.common_hint_change_successful);
		}else {
			ToastUtil.showToast(result.errorMessge);
		}
	}

	public static final int REQUEST_CAMERA_CODE = 1000;

	/**
	 * 调用相机
	 * 
	 * @param activity
	 * @param file
	 *            保存地址
	 */
	@NeedsPermission(Manifest.permission.CAMERA)
	public static void startCamera(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full photo to this URI, which is why the result
        // handler reads mCameraPath instead of the returned intent. The read-grant flag lets the
        // camera app open the URI.
        Uri uri = AppUtil.getUri(file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		// Static, so the result goes to the activity passed in; here that is always this activity,
		// with code PHOTO_CAMERA.
		activity.startActivityForResult(intent, PHOTO_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant results so the dispatcher can run startCamera once CAMERA is granted.
		CarCertificationActivityPermissionsDispatcher
				.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnShowRationale(Manifest.permission.CAMERA)
	void showRationalForCamera(PermissionRequest request) {
		// Proceeds at once, so the system prompt is shown again with no explanation first.
		request.proceed();
	}

	/**
	 * Empty, so after a permanent denial the camera simply does not open and no message is shown.
	 */
	@OnNeverAskAgain(Manifest.permission.CAMERA)
	void showNeverAskCamera() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The car type is only the first of the independent checks below; every result falls
		// through to the final display switch.
		if (resultCode== RESULT_OK){
			switch (requestCode) {
				case REQUEST_CODE_MODIFY_CAR_TYPE:
					// The chosen entity comes back under "cartype"; a null entity sends nothing.
					CarTypeBean.Entity menuType = (CarTypeBean.Entity) data.getSerializableExtra("cartype");
					if (menuType!=null){
						changeCarType(menuType);
					}
					break;
			}
		}

		// 拍照成功
		if (requestCode == PHOTO_CAMERA && resultCode == RESULT_OK) {
			// Compresses the photo at mCameraPath into a new cache file with a "jpg" name and
			// stores that path in the slot picked by type; the full-size photo stays where the
			// camera wrote it.
			switch (type) {
			case 1:
				// 缩放图片
				mCarFrontPath = startPhotoCompress(
						Uri.fromFile(new File(mCameraPath)), "jpg");
				break;
			case 2:
				mCarSidePath = startPhotoCompress(
						Uri.fromFile(new File(mCameraPath)), "jpg");
				break;
			case 3:
				mDrivingLicensePath = startPhotoCompress(
						Uri.fromFile(new File(mCameraPath)), "jpg");
				break;
			case 4:
				mDriverAndCarPath = startPhotoCompress(
						Uri.fromFile(new File(mCameraPath)), "jpg");
				break;
			}
		}

		/**
		 * 从相册选择图片
		 */
		if (requestCode == PHOTO_ALBUM && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// A content URI is resolved through MediaStore's DATA and MIME_TYPE columns, and only
			// the first row is read.
			if (uri != null && uri.toString().startsWith("content")) {
				String[] proj = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.MIME_TYPE };
				CursorLoader loader = new CursorLoader(getApplicationContext(),
						uri, proj, null, null, null);
				Cursor cursor = loader.loadInBackground();
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						mAlbumPath = cursor.getString(column_index);
						String imageFileType = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
						// 获取文件的后缀名
						String imageType = getImageType(imageFileType);
						// The MIME check runs before the null-path check, and each early return
						// closes the cursor itself because the close at the end is skipped.
						if (imageType == null) {
							Toast.makeText(
									this,
									R.string.carcertificationactivity_hint_6,
									Toast.LENGTH_SHORT).show();
							cursor.close();
							return;
						}
						if (mAlbumPath == null) {
							Toast.makeText(mContext,
									R.string.carcertificationactivity_hint_7,
									Toast.LENGTH_SHORT).show();
							cursor.close();
							return;
						}
						switch (type) {
						case 1:
							mCarFrontPath = startPhotoCompress(
									Uri.fromFile(new File(mAlbumPath)),
									imageType);
							break;
						case 2:
							mCarSidePath = startPhotoCompress(
									Uri.fromFile(new File(mAlbumPath)),
									imageType);
							break;
						case 3:
							mDrivingLicensePath = startPhotoCompress(
									Uri.fromFile(new File(mAlbumPath)),
									imageType);
							break;
						case 4:
							mDriverAndCarPath = startPhotoCompress(
									Uri.fromFile(new File(mAlbumPath)),
									imageType);
							break;
						}
					}
					cursor.close();
				} else {
					Toast.makeText(mContext,
							R.string.carcertificationactivity_hint_7,
							Toast.LENGTH_SHORT).show();
				}
			} else if (uri != null && uri.toString().startsWith("file")) {
				mAlbumPath = Uri.decode(uri.toString());
				mAlbumPath = mAlbumPath.substring(7);
				// 获取文件的后缀名
				String imageType = getImageType(data.getType());
				if (imageType == null) {
					Toast.makeText(this,
							R.string.carcertificationactivity_hint_6,
							Toast.LENGTH_SHORT).show();
					return;
				}

				switch (type) {
				case 1:
					mCarFrontPath = startPhotoCompress(
							Uri.fromFile(new File(mAlbumPath)), imageType);
					break;
				case 2:
					mCarSidePath = startPhotoCompress(
							Uri.fromFile(new File(mAlbumPath)), imageType);
					break;
				case 3:
					mDrivingLicensePath = startPhotoCompress(
							Uri.fromFile(new File(mAlbumPath)), imageType);
					break;
				case 4:
					mDriverAndCarPath = startPhotoCompress(
							Uri.fromFile(new File(mAlbumPath)), imageType);
					break;
				}
			} else {
				// Any other scheme, or a null URI, shows hint 7 and stores nothing.
				Toast.makeText(mContext,
						R.string.carcertificationactivity_hint_7,
						Toast.LENGTH_SHORT).show();
			}
		}

		// Runs for every result, including cancelled ones and the car-type result, using the last
		// type set; -1 matches no case. A slot that is empty or holds an http URL is not an
		// existing file, so hint 5 is shown instead of an image.
		switch (type) {
		case 1:
			if (new File(mCarFrontPath).exists()) {
				mImageLoader.displayImage("file://" + mCarFrontPath,
						iv_car_front, Options.getDriverPictureOptions());
			} else {
				Toast.makeText(this,
						R.string.carcertificationactivity_hint_5,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (new File(mCarSidePath).exists()) {
				mImageLoader.displayImage("file://" + mCarSidePath,
						iv_car_side, Options.getDriverPictureOptions());
			} else {
				Toast.makeText(this,
						R.string.carcertificationactivity_hint_5,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if (new File(mDrivingLicensePath).exists()) {
				mImageLoader.displayImage("file://" + mDrivingLicensePath,
						iv_driving_license, Options.getDriverPictureOptions());
			} else {
				Toast.makeText(this,
						R.string.carcertificationactivity_hint_5,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (new File(mDriverAndCarPath).exists()) {
				mImageLoader.displayImage("file://" + mDriverAndCarPath,
						iv_driver_and_car, Options.getDriverPictureOptions());
			} else {
				Toast.makeText(this,
						R.string.carcertificationactivity_hint_5,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 获取图片文件的后缀名
	 * 
	 * @param type
	 * @return
	 */
	private String getImageType(String type) {
		// "image/jpg" gives "jpg", "image/jpeg" gives "jpeg", "image/x-ms-bmp" gives "jpg", and
		// anything else (null too) gives null, which callers reject with hint 6. The result is
		// only used as the extension of the compressed file.
		LogUtil.d(getClass().getSimpleName(), "ImageType = " + type);
		return "image/jpg".equals(type) ? "jpg"
				: ("image/jpeg".equals(type) ? "jpeg"
						: "image/x-ms-bmp".equals(type) ? "jpg" : null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match restoreImagePath. The four static paths and type are saved with the
		// camera path, so a recreated activity can still route a pending camera result.
		outState.putString("car_front_path", mCarFrontPath);
		outState.putString("car_side_path", mCarSidePath);
		outState.putString("driver_license_path", mDrivingLicensePath);
		outState.putString("driver_and_car_path", mDriverAndCarPath);
		outState.putString("camerapath_1", mCameraPath);
		outState.putInt("type", type);
	}

	public enum IdentityType {
		/**
		 * typeValue matches the activity's type codes and the handler's message codes 1 to 4.
		 */
		CAR_FRONT(1), CAR_SIDE(2), DRIVING_LICENSE(3), DRIVER_AND_CAR(4);

		int typeValue;

		IdentityType(int typeValue) {
			this.typeValue = typeValue;
		}
	}

	/**
	 * 司机证件认证
	 */
	private class DriverCertificationPictureAsync extends
			AsyncTask<Integer, Void, Boolean> {

		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the background uploads begin; onPostExecute
			// dismisses it.
			progressHud = ProgressHUD.show(CarCertificationActivity.this,
					"上传中...", false, true, null);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Runs off the main thread, so the synchronous calls below are allowed. The four
			// uploads run one after another and each is tried even if an earlier one failed.
			boolean uploadCarFrontImage = uploadPicture(
					IdentityType.CAR_FRONT, mCarFrontPath);
			boolean uploadCarSideImage = uploadPicture(IdentityType.CAR_SIDE,
					mCarSidePath);
			boolean uploadDrivingLicenseImage = uploadPicture(
					IdentityType.DRIVING_LICENSE, mDrivingLicensePath);
			boolean uploadDriverAndCarImage = uploadPicture(
					IdentityType.DRIVER_AND_CAR, mDriverAndCarPath);

			if (uploadCarFrontImage && uploadCarSideImage
					&& uploadDrivingLicenseImage && uploadDriverAndCarImage) {
				// The status request is sent only when every image succeeded, and its answer
				// becomes the task result.
				return driverCertificationPicture();
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if (result != null) {
				if (result) {
					// The refresh is asynchronous, so initState first redraws from the older
					// cached mUserInfo; handleResult redraws again when the server answers.
					getUserInfo();
					if (mUserInfo != null) {
						initState(mUserInfo);
					}
					Toast.makeText(CarCertificationActivity.this,
							R.string.toast_common_upload_success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CarCertificationActivity.this,
							R.string.toast_common_upload_fail,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CarCertificationActivity.this,
						R.string.toast_common_upload_fail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 车主证件认证
	 * 
	 * @return
	 */
	private boolean driverCertificationPicture() {
		// Synchronous call, valid only off the main thread; it is called from doInBackground. It
		// sets the auth status to "2", the value initState treats as locked.
		boolean flag = false;
		Call<BaseCallBean> call = RetrofitManager.create(
				IUserApi.class).changeUserDriverIsAuth("2");
		try {
			Response<BaseCallBean> response = call.execute();
			BaseCallBean result = response.body();
			// Any exception, including one from a missing body, is caught and leaves flag false.
			if (result.errorCode == 0) {
				flag = true;
			} else {
				ToastUtil.showToast(result.errorMessge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 上传图片
	 * 
	 * @param type
	 * @param filePath
	 * @return
	 */
	private boolean uploadPicture(IdentityType type, String filePath) {
		boolean flag = false;
		// Any path starting with "http" is an image already on the server. It is not sent, and it
		// counts as uploaded.
		if (filePath.startsWith("http")) {
			return true;
		}
		String typeStr = "";
		// Slot-to-field mapping sent to the server: CAR_FRONT "car", CAR_SIDE "car_side",
		// DRIVING_LICENSE "car_id", DRIVER_AND_CAR "car_man".
		switch (type) {
		case CAR_FRONT:
			typeStr = "car";
			break;
		case CAR_SIDE:
			typeStr = "car_side";
			break;
		case DRIVING_LICENSE:
			typeStr = "car_id";
			break;
		case DRIVER_AND_CAR:
			typeStr = "car_man";
			break;
		default:
			break;
		}
		File file = new File(filePath);
		// The file goes in the "image_field" part with its own name; the slot string goes in a
		// second part built just below.
		MultipartBody.Part fileToUpload = prepareFilePart("image_field", file);
		IFileUploadApi fileUploadApi = RetrofitManager.getAppUploadFileRetrofit().create(IFileUploadApi.class);
		RequestBody userTypeRequestBody = RequestBody.create(
				MediaType.parse("image/pjpeg"), typeStr);
		Call<BaseCallBean> call = fileUploadApi.uploadSimpleImage(
				userTypeRequestBody, fileToUpload);
		try {
			// Synchronous call on the upload task's thread.
			Response<BaseCallBean> response = call.execute();
			BaseCallBean result = response.body();
			// A missing body counts as failure.
			if (result == null) {
				return flag;
			}
			if (result.errorCode == 0) {
				flag = true;
			}else if(result.errorCode == -2){
				// -2 posts the slot's code to the handler, so a DRIVING_LICENSE refusal posts 3
				// and shows hint_11 on the main thread; the upload still counts as failed.
				handler.sendEmptyMessage(type.typeValue);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@NonNull
	private MultipartBody.Part prepareFilePart(String partName, File file) {

		// create RequestBody instance from file
		RequestBody requestFile = RequestBody.create(MediaType.parse("image/pjpeg"), file);

		// MultipartBody.Part is used to send also the actual file name
		return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
	}

	/**
	 * 压缩图片
	 * 
	 * @param uri
	 * @return 图片保存路径
	 */
	private String startPhotoCompress(Uri uri, String fileType) {
		String str = uri.toString();
		try {
			str = URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Bitmap bm = BitmapUtils.getBitmapCompressFromFile(str.substring(7),
				800, 600);
		// Written to IMAGE_CACHE under a time-based name plus the given extension. The returned
		// path is stored in a slot, later shown and uploaded.
		String compressPath = Constants.IMAGE_CACHE + File.separator
				+ AppUtil.createName(System.currentTimeMillis()) + "."
				+ fileType;
		BitmapUtils.saveImage(bm, compressPath);
		return compressPath;
	}

	/**
	 * 重新获取车主信息
	 */
	private void getUserInfo() {
		IUserApi iUserApi = RetrofitManager.create(IUserApi.class);
		Call<BaseCallBean<UserInfoBean>> call = iUserApi.getUserInfo();
		// Asynchronous; the answer goes to handleResult on the callback and failures to the base
		// class onRequestFail.
		call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
			@Override
			public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
				handleResult(response.body());
			}

			@Override
			public void onFail(String message) {
				CarCertificationActivity.this.onRequestFail(message);
			}
		});
	}

	private void handleResult(BaseCallBean<UserInfoBean> result) {
		// On errorCode 0, initState runs before initPicture so the server URLs are in the path
		// fields when they are drawn. The info then becomes mUserInfo, is saved, and
		// "user_auth_action" is broadcast. -1 shows the server message and other codes do nothing.
		if (result.errorCode == 0) {
			UserInfoBean.UserInfo info = result.data.info;
			initState(info);
			initPicture();
			mUserInfo = info;
			UserInfo.setUserInfo(mUserInfo);
			mContext.sendBroadcast(new Intent(
					"user_auth_action"));
		} else if (result.errorCode == -1) {
			ToastUtil.showToast(result.errorMessge);
		}
	}
}
