/*
 * Lets a driver set an expiry date and attach a photo for each of three certificate types, then
 * uploads them and moves the account's certificate state to "2". onCreate binds views and loads
 * saved certificates and the current state. An image click records the target in `type` and opens
 * PortraitDialog, which starts the camera or the gallery. onActivityResult compresses the returned
 * picture into the cache and stores its path in the field `type` selects. The commit button checks
 * every date and path, then UploadImageAsync uploads each image off the main thread, calls
 * changeUserCertAuth, and refreshes the cached user info.
 */
package com.beltaro.usercenter.certification;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IFileUploadApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.BitmapUtils;
import com.beltaro.utils.Constants;
import com.beltaro.utils.Options;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
 * PermissionsDispatcher reads this annotation to generate
 * OtherCertificationActivityPermissionsDispatcher, which the camera click and
 * onRequestPermissionsResult call.
 */
@RuntimePermissions
public class OtherCertificationActivity extends AppBaseActivity implements View.OnClickListener {

    public static final String PARAMS_TAG = "params_tag";
    public static final String PARAMS_CERTIFICATION_TRANSPORTATION = "certification_transportation";
    public static final String PARAMS_CERTIFICATION_COMPULSORY_INSURANCE = "certification_compulsory_insurance";
    public static final String PARAMS_CERTIFICATION_TRAFFIC_PERMIT = "certification_traffic_permit";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    private static final int PHOTO_CAMERA = 1;
    private static final int PHOTO_ALBUM = 2;
    private static final int PHOTO_CUT = 3;
    /**
     * Document codes. They select the path field and date label, choose the sample picture in
     * PortraitDialog, pick the cert_type code in uploadPicture and serve as the Handler's
     * msg.what.
     */
    private static final int TYPE_certification_transportation = 100;
    private static final int TYPE_certification_compulsory_insurance = 101;
    private static final int TYPE_certification_traffic_permit = 102;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_certification_state)
    TextView tv_certification_state;

    @BindView(R.id.tv_certification_transportation_expire)
    TextView tv_certification_transportation_expire;

    @BindView(R.id.iv_certification_transportation)
    ImageView iv_certification_transportation;

    @BindView(R.id.tv_certification_compulsory_insurance_expire)
    TextView tv_certification_compulsory_insurance_expire;

    @BindView(R.id.iv_certification_compulsory_insurance)
    ImageView iv_certification_compulsory_insurance;

    @BindView(R.id.tv_certification_traffic_permit_expire)
    TextView tv_certification_traffic_permit_expire;

    @BindView(R.id.iv_certification_traffic_permit)
    ImageView iv_certification_traffic_permit;

    @BindView(R.id.tv_commit)
    TextView tv_commit;

    /**
     * albumPath and cameraPath must outlive the trip to the camera or gallery app, because
     * onActivityResult reads them after control returns. cameraPath is set in PortraitDialog just
     * before the camera starts.
     */
    private ImageLoader mImageLoader;
    private PortraitDialog mPortraitDialog;
    private String albumPath, cameraPath;
    /**
     * Start as "" rather than null: the isEmpty checks in onClick and initPicture treat "" as no
     * image, and uploadPicture can call startsWith on them without a null check.
     */
    private String mImagePathCertificationTransportation = "", mImagePathCertificationTrafficPermit = "", mImagePathCertificationCompulsoryInsurance = "";
    private UserInfoBean.UserInfo.DriverCertificate mCurrentCertificate;
    private String cert_type;
    /**
     * The document targeted by the most recent image click. onActivityResult routes its result by
     * this value, so it must be set before the dialog opens. Its initial 0 matches no case, so no
     * field is changed until an image is clicked.
     */
    private int type;
    /**
     * Created in initData and used by uploadPicture to report per-document failures from the
     * background upload thread.
     */
    private Handler handler;
    private String mCertType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_certification);
        // Views must be bound before initViews and initData touch them.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        // initData must run after initViews. setOnClickListener makes a view clickable, so the
        // setClickable(false) calls in initData only hold because they come later. initData must
        // also run before initPicture, which shows the paths initData fills in.
        initData();
        initPicture();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_title.setText(R.string.othercertificationactvity_title);
        tv_back.setVisibility(View.VISIBLE);
        tv_certification_transportation_expire.setOnClickListener(this);
        iv_certification_transportation.setOnClickListener(this);
        tv_certification_compulsory_insurance_expire.setOnClickListener(this);
        iv_certification_compulsory_insurance.setOnClickListener(this);
        tv_certification_traffic_permit_expire.setOnClickListener(this);
        iv_certification_traffic_permit.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

    }

    private void initData() {
        // A Handler built with no Looper attaches to the thread that creates it, here the main
        // thread. The toasts it shows therefore run on the UI thread even though uploadPicture
        // posts from the background.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries one of the TYPE_certification_* codes, as sent by
                // uploadPicture on errorCode -2.
                switch (msg.what) {
                    case TYPE_certification_transportation:
                        Toast.makeText(OtherCertificationActivity.this, "道路运输证上传失败", Toast.LENGTH_SHORT).show();
                        break;
                    case TYPE_certification_compulsory_insurance:
                        Toast.makeText(OtherCertificationActivity.this, "交强险照片上传失败", Toast.LENGTH_SHORT).show();
                        break;
                    case TYPE_certification_traffic_permit:
                        Toast.makeText(OtherCertificationActivity.this, "通行证上传失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        mImageLoader = ImageLoader.getInstance();
        // When cert_auth is "3", saved certificates are not loaded, so every path stays "" and
        // every date label keeps its layout text. The image loader's disk and memory caches are
        // also cleared.
        if (mUserInfo.getDriver_extend().getCert_auth().equals("3")) {
            mImageLoader.clearDiscCache();
            mImageLoader.clearMemoryCache();
        } else {
            if (mUserInfo.getDriver_certificate() != null && mUserInfo.getDriver_certificate().size() > 0) {
                // Each saved certificate fills the path and date label named by its cert_type.
                // Unknown types are ignored, and if a type appears twice the later entry wins.
                for (UserInfoBean.UserInfo.DriverCertificate temp : mUserInfo.getDriver_certificate()) {
                    switch (temp.getCert_type()) {
                        case "transportation":
                            mImagePathCertificationTransportation = temp.getCert_img();
                            tv_certification_transportation_expire.setText(temp.getCert_expire());
                            break;
                        case "compulsory_insurance":
                            mImagePathCertificationCompulsoryInsurance = temp.getCert_img();
                            tv_certification_compulsory_insurance_expire.setText(temp.getCert_expire());
                            break;
                        case "traffic_permit":
                            mImagePathCertificationTrafficPermit = temp.getCert_img();
                            tv_certification_traffic_permit_expire.setText(temp.getCert_expire());
                            break;
                    }
                }
            }
        }
        // States "1" and "2" hide the commit button and make all six date and image views
        // unclickable, so the page is read-only. States "0" and "3" stay editable. Any other value
        // leaves the state label as the layout sets it.
        switch (mUserInfo.getDriver_extend().getCert_auth()) {
            case "0":
                tv_certification_state.setText(R.string.carinfoactivity_driver_status_2);
                break;
            case "1":
                tv_certification_state.setText(R.string.carinfoactivity_driver_status_1);
                tv_commit.setVisibility(View.GONE);
                tv_certification_transportation_expire.setClickable(false);
                iv_certification_transportation.setClickable(false);
                tv_certification_compulsory_insurance_expire.setClickable(false);
                iv_certification_compulsory_insurance.setClickable(false);
                tv_certification_traffic_permit_expire.setClickable(false);
                iv_certification_traffic_permit.setClickable(false);
                break;
            case "2":
                tv_certification_state.setText(R.string.carinfoactivity_driver_status_3);
                tv_commit.setVisibility(View.GONE);
                tv_certification_transportation_expire.setClickable(false);
                iv_certification_transportation.setClickable(false);
                tv_certification_compulsory_insurance_expire.setClickable(false);
                iv_certification_compulsory_insurance.setClickable(false);
                tv_certification_traffic_permit_expire.setClickable(false);
                iv_certification_traffic_permit.setClickable(false);
                break;
            case "3":
                tv_certification_state.setText(R.string.carinfoactivity_driver_status_4);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit://提交
                String certificationTransportationExpire = tv_certification_transportation_expire.getText().toString();
                String certificationCompulsoryInsuranceExpire = tv_certification_compulsory_insurance_expire.getText().toString();
                String certificationTrafficPermitExpire = tv_certification_traffic_permit_expire.getText().toString();
                // Checks run in a fixed order: the three dates, then the three images. Only the
                // first failure is reported. A date counts as missing when the label is empty or
                // still shows its prompt text.
                if (TextUtils.isEmpty(certificationTransportationExpire) || "请选择".equals(certificationTransportationExpire)) {
                    Toast.makeText(OtherCertificationActivity.this, "请选择道路运输证有效期日期", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(certificationCompulsoryInsuranceExpire) || "请选择".equals(certificationCompulsoryInsuranceExpire)) {
                    Toast.makeText(OtherCertificationActivity.this, "请选择交强险有效日期", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(certificationTrafficPermitExpire) || "请选择".equals(certificationTrafficPermitExpire)) {
                    Toast.makeText(OtherCertificationActivity.this, "请选择通行证有效日期", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mImagePathCertificationTransportation)) {
                    Toast.makeText(OtherCertificationActivity.this, "请选择道路运输证照片", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mImagePathCertificationCompulsoryInsurance)) {
                    Toast.makeText(OtherCertificationActivity.this, "请选择交强险照片", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mImagePathCertificationTrafficPermit)) {
                    Toast.makeText(OtherCertificationActivity.this, "请选择通行证照片", Toast.LENGTH_SHORT).show();
                } else {
                    // The three dates are passed in this order, and doInBackground reads them back
                    // by index 0, 1 and 2.
                    new UploadImageAsync().execute(certificationTransportationExpire, certificationCompulsoryInsuranceExpire, certificationTrafficPermitExpire);
                }
                break;
            case R.id.tv_certification_transportation_expire://道路运输证有效期日期
                showDatePickerDialog(TYPE_certification_transportation);
                break;
            case R.id.iv_certification_transportation://道路运输证图片
                // `type` is stored before the dialog opens because the picture returns later in
                // onActivityResult, which has no other way to know which document it belongs to.
                type = TYPE_certification_transportation;
                mPortraitDialog = new PortraitDialog(this, R.style.diabottompop, TYPE_certification_transportation);
                mPortraitDialog.show();
                break;
            case R.id.tv_certification_traffic_permit_expire://通行证有效日期
                showDatePickerDialog(TYPE_certification_traffic_permit);
                break;
            case R.id.iv_certification_traffic_permit://通行证图片
                type = TYPE_certification_traffic_permit;
                mPortraitDialog = new PortraitDialog(this, R.style.diabottompop, TYPE_certification_traffic_permit);
                mPortraitDialog.show();
                break;
            case R.id.tv_certification_compulsory_insurance_expire://交强险有效日期
                showDatePickerDialog(TYPE_certification_compulsory_insurance);
                break;
            case R.id.iv_certification_compulsory_insurance://交强险图片
                type = TYPE_certification_compulsory_insurance;
                mPortraitDialog = new PortraitDialog(this, R.style.diabottompop, TYPE_certification_compulsory_insurance);
                mPortraitDialog.show();
                break;

        }
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

    /**
     * The picker opens on today's date. The chosen date goes to the label that matches `type`, and
     * any code other than the first two falls through to the traffic permit label.
     */
    public void showDatePickerDialog(final int type) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar chooseDate = Calendar.getInstance();
                chooseDate.set(year, month, day);
                Date date = chooseDate.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = simpleDateFormat.format(date);
                if (type == TYPE_certification_transportation) {
                    tv_certification_transportation_expire.setText(strDate);
                } else if (type == TYPE_certification_compulsory_insurance) {
                    tv_certification_compulsory_insurance_expire.setText(strDate);
                } else {
                    tv_certification_traffic_permit_expire.setText(strDate);
                }
            }
        }, year, month, day).show();
    }

    private void initPicture() {
        if (!TextUtils.isEmpty(mImagePathCertificationTransportation)) {
            if (mImagePathCertificationTransportation.startsWith("http")) {
                mImageLoader.displayImage(mImagePathCertificationTransportation, iv_certification_transportation, Options.getDriverPictureOptions());
            } else {
                mImageLoader.displayImage("file://" + mImagePathCertificationTransportation, iv_certification_transportation, Options.getDriverPictureOptions());
            }
        }
        if (!TextUtils.isEmpty(mImagePathCertificationCompulsoryInsurance)) {
            if (mImagePathCertificationCompulsoryInsurance.startsWith("http")) {
                mImageLoader.displayImage(mImagePathCertificationCompulsoryInsurance, iv_certification_compulsory_insurance, Options.getDriverPictureOptions());
            } else {
                mImageLoader.displayImage("file://" + mImagePathCertificationCompulsoryInsurance, iv_certification_compulsory_insurance, Options.getDriverPictureOptions());
            }
        }
        if (!TextUtils.isEmpty(mImagePathCertificationTrafficPermit)) {
            if (mImagePathCertificationTrafficPermit.startsWith("http")) {
                mImageLoader.displayImage(mImagePathCertificationTrafficPermit, iv_certification_traffic_permit, Options.getDriverPictureOptions());
            } else {
                mImageLoader.displayImage("file://" + mImagePathCertificationTrafficPermit, iv_certification_traffic_permit, Options.getDriverPictureOptions());
            }
        }
    }

    /**
     * Runs only after the dispatcher confirms the CAMERA permission. EXTRA_OUTPUT makes the camera
     * write into the given file, so onActivityResult reads cameraPath instead of the returned
     * Intent. The read-grant flag lets the camera app open the URI AppUtil.getUri builds.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    public static void startCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = AppUtil.getUri(file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        activity.startActivityForResult(intent, PHOTO_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to the generated dispatcher, which then calls startCamera if
        // the permission was granted.
        OtherCertificationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationalForCamera(final PermissionRequest request) {
        // The rationale step proceeds straight to the system request without showing any
        // explanation.
        request.proceed();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskCamera() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the camera, the photo is already in the file at cameraPath. It is compressed into
        // the cache as "jpg", and the new cache path replaces the one stored for the current
        // `type`.
        if (requestCode == PHOTO_CAMERA && resultCode == Activity.RESULT_OK) {// 拍照返回
            if (mPortraitDialog != null) mPortraitDialog.dismiss();

            switch (type) {
                case TYPE_certification_transportation:
                    mImagePathCertificationTransportation = startPhotoCompress(Uri.fromFile(new File(cameraPath)), "jpg");
                    break;
                case TYPE_certification_compulsory_insurance:
                    mImagePathCertificationCompulsoryInsurance = startPhotoCompress(Uri.fromFile(new File(cameraPath)), "jpg");
                    break;
                case TYPE_certification_traffic_permit:
                    mImagePathCertificationTrafficPermit = startPhotoCompress(Uri.fromFile(new File(cameraPath)), "jpg");
                    break;
            }
        }

        if (requestCode == PHOTO_ALBUM && resultCode == Activity.RESULT_OK) {// 相册返回
            if (mPortraitDialog != null) mPortraitDialog.dismiss();
            if (data != null) {
                Uri uri = data.getData();
                // A content URI is resolved through the media store to its file path (DATA column)
                // and MIME type. loadInBackground is called directly, so the query runs
                // synchronously on this thread. Only the first row is read.
                if (uri != null && uri.toString().startsWith(ContentResolver.SCHEME_CONTENT)) {
                    String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
                    CursorLoader loader = new CursorLoader(getApplicationContext(), uri, proj, null, null, null);
                    Cursor cursor = loader.loadInBackground();
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            albumPath = cursor.getString(column_index);
                            String imageFileType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                            // getImageType returns null for MIME types it does not accept, which
                            // leads to the unsupported-format toast and leaves the stored path
                            // unchanged.
                            String imageType = getImageType(imageFileType);
                            if (imageType != null) {
                                switch (type) {
                                    case TYPE_certification_transportation:
                                        mImagePathCertificationTransportation = startPhotoCompress(Uri.fromFile(new File(albumPath)), imageType);
                                        break;
                                    case TYPE_certification_compulsory_insurance:
                                        mImagePathCertificationCompulsoryInsurance = startPhotoCompress(Uri.fromFile(new File(albumPath)), imageType);
                                        break;
                                    case TYPE_certification_traffic_permit:
                                        mImagePathCertificationTrafficPermit = startPhotoCompress(Uri.fromFile(new File(albumPath)), imageType);
                                        break;
                                }
                            } else {
                                Toast.makeText(this, "不支持该图片格式!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        cursor.close();
                    } else {
                        Toast.makeText(this, "未获取到图片!", Toast.LENGTH_SHORT).show();
                    }
                } else if (uri != null && uri.toString().startsWith(ContentResolver.SCHEME_FILE)) {
                    albumPath = Uri.decode(uri.toString());
                    albumPath = albumPath.substring(7);
                    String imageType = getImageType(data.getType());
                    if (imageType != null) {
                        switch (type) {
                            case TYPE_certification_transportation:
                                mImagePathCertificationTransportation = startPhotoCompress(Uri.fromFile(new File(albumPath)), imageType);
                                break;
                            case TYPE_certification_compulsory_insurance:
                                mImagePathCertificationCompulsoryInsurance = startPhotoCompress(Uri.fromFile(new File(albumPath)), imageType);
                                break;
                            case TYPE_certification_traffic_permit:
                                mImagePathCertificationTrafficPermit = startPhotoCompress(Uri.fromFile(new File(albumPath)), imageType);
                                break;
                        }
                    } else {
                        Toast.makeText(this, "不支持该图片格式!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "未获取到图片!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // This switch runs for every result, including cancelled ones and other request codes. It
        // re-checks the path stored for the current `type` and shows it only when a local file
        // exists there. Otherwise it shows hint_5, which includes the "" and "http" paths.
        switch (type) {
            case TYPE_certification_transportation:
                if (new File(mImagePathCertificationTransportation).exists())
                    mImageLoader.displayImage("file://" + mImagePathCertificationTransportation, iv_certification_transportation, Options.getIdCertificationOptions());
                else Toast.makeText(this, R.string.carcertificationactivity_hint_5, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_certification_compulsory_insurance:
                if (new File(mImagePathCertificationCompulsoryInsurance).exists())
                    mImageLoader.displayImage("file://" + mImagePathCertificationCompulsoryInsurance, iv_certification_compulsory_insurance, Options.getIdCertificationOptions());
                else Toast.makeText(this, R.string.carcertificationactivity_hint_5, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_certification_traffic_permit:
                if (new File(mImagePathCertificationTrafficPermit).exists())
                    mImageLoader.displayImage("file://" + mImagePathCertificationTrafficPermit, iv_certification_traffic_permit, Options.getIdCertificationOptions());
                else Toast.makeText(this, R.string.carcertificationactivity_hint_5, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private String startPhotoCompress(Uri uri, String fileType) {
        String filePath = uri.toString();
        try {
            filePath = URLDecoder.decode(filePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapUtils.getBitmapCompressFromFile(filePath.substring(7), 800, 600);
        String savePath = Constants.IMAGE_CACHE + File.separator + AppUtil.createName(System.currentTimeMillis()) + "." + fileType;
        BitmapUtils.saveImage(bitmap, savePath);
        return savePath;
    }

    /**
     * Maps a MIME type to the extension used when saving. BMP is saved with a "jpg" extension, and
     * unknown types return null, which makes callers show the unsupported-format toast. A null
     * type also returns null.
     */
    private String getImageType(String type) {
        return "image/jpg".equals(type) ? "jpg" :
                "image/jpeg".equals(type) ? "jpeg" :
                        "image/x-ms-bmp".equals(type) ? "jpg" :
                                "image/png".equals(type) ? "png" : null;
    }

    /**
     * An inner class, so its click handlers can set the activity's cameraPath and start activities
     * whose results reach the activity's onActivityResult. mType only chooses the sample picture
     * shown in the dialog.
     */
    class PortraitDialog extends Dialog {

        private Context mContext;
        private TextView tv_camera, tv_album, tv_zhushi, tv_cancel;
        private ImageView iv_mark;
        private int mType;

        public PortraitDialog(Context context, int theme, int type) {
            super(context, theme);
            this.mContext = context;
            this.mType = type;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_other_certification);
            initView();
            initListener();
        }

        private void initView() {
            tv_camera = (TextView) findViewById(R.id.tv_camera);
            tv_album = (TextView) findViewById(R.id.tv_album);
            tv_cancel = (TextView) findViewById(R.id.tv_cancel);
            iv_mark = (ImageView) findViewById(R.id.iv_mark);
            tv_zhushi = (TextView) findViewById(R.id.tv_zhuhsi);
            tv_zhushi.setText(OtherCertificationActivity.this.getResources().getString(R.string.driver_other_certification_1));
            // The sample picture matches the document being photographed. An unknown code leaves
            // the layout's default picture.
            switch (mType) {
                case TYPE_certification_transportation:
                    iv_mark.setImageResource(R.drawable.transportation);
                    break;
                case TYPE_certification_compulsory_insurance:
                    iv_mark.setImageResource(R.drawable.compulsory_insurance);
                    break;
                case TYPE_certification_traffic_permit:
                    iv_mark.setImageResource(R.drawable.traffic_permit);
                    break;
            }
        }

        private void initListener() {

            tv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new timestamped file name is made for each camera press. The empty file
                    // and its parent folders are created first, so a URI can be built for the
                    // camera to write into. If creation fails, the error is only printed and the
                    // camera is still launched.
                    cameraPath = AppUtil.getImageSDPath() + "/" + AppUtil.createName(System.currentTimeMillis()) + ".jpg";
                    File file = new File(cameraPath);
                    try {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The dispatcher calls startCamera at once if CAMERA is already granted, or
                    // requests it first. mContext is the activity passed in from onClick, so the
                    // cast holds.
                    OtherCertificationActivityPermissionsDispatcher.startCameraWithCheck(OtherCertificationActivity.this, (Activity) mContext, file);
                }
            });

            tv_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Dialog has no startActivityForResult, so this resolves to the outer
                    // activity's method. The result therefore arrives in onActivityResult as
                    // PHOTO_ALBUM.
                    startActivityForResult(intent, PHOTO_ALBUM);
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PortraitDialog.this.dismiss();
                }
            });

        }
    }

    /**
     * params holds the three expiry dates from onClick, in a fixed order. onPreExecute and
     * onPostExecute run on the UI thread around the blocking network calls in doInBackground.
     */
    private class UploadImageAsync extends AsyncTask<Object, Void, Boolean> {

        ProgressHUD progressHud;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud = ProgressHUD.show(OtherCertificationActivity.this, "上传中...", false, true, null);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean uploadTypeCertificationTransportationResult, uploadTypeCertificationCompulsoryInsuranceResult, uploadTypeCertificationTrafficPermitResult;
            // The three uploads run one after another, and each one runs even if an earlier one
            // fails, because every result is stored separately before being combined.
            uploadTypeCertificationTransportationResult = uploadPicture(TYPE_certification_transportation, mImagePathCertificationTransportation, (String) params[0]);
            uploadTypeCertificationCompulsoryInsuranceResult = uploadPicture(TYPE_certification_compulsory_insurance, mImagePathCertificationCompulsoryInsurance, (String) params[1]);
            uploadTypeCertificationTrafficPermitResult = uploadPicture(TYPE_certification_traffic_permit, mImagePathCertificationTrafficPermit, (String) params[2]);

            // The && short-circuits, so the certificate state is changed only when all three
            // uploads report success. Otherwise the task returns false with no state request.
            return uploadTypeCertificationTransportationResult && uploadTypeCertificationCompulsoryInsuranceResult && uploadTypeCertificationTrafficPermitResult ? changeUserCertAuth() : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressHud != null && progressHud.isShowing()) progressHud.dismiss();

            // On success the user info is fetched again in the background. The state label is set
            // to the same text initData shows for state "2", the value changeUserCertAuth just
            // sent.
            if (result) {
                getUserInfo();
                tv_certification_state.setText(R.string.carinfoactivity_driver_status_3);
                Toast.makeText(OtherCertificationActivity.this, R.string.toast_common_upload_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OtherCertificationActivity.this, R.string.toast_common_upload_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Blocks on execute(), so it must run off the main thread; here it is called only from
     * doInBackground. Any exception, including a missing body, is caught and yields false. A
     * non-zero errorCode shows the server's message and also yields false.
     */
    private boolean changeUserCertAuth() {
        IUserApi iUserApi = RetrofitManager.create(IUserApi.class);
        Call<BaseCallBean> callback = iUserApi.changeUserDriverCertAuth("2");
        boolean b = false;
        try {
            BaseCallBean response = callback.execute().body();
            if (response.errorCode == 0) {
                b = true;
            } else {
                ToastUtil.showToast(response.errorMessge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * A path starting with "http" is an image already on the server. No request is made for it,
     * and it counts as uploaded. A local path is sent as a multipart request carrying the document
     * code ("t", "ci" or "tp"), the expiry date and the file. errorCode 0 means success. -2 also
     * posts the document code to the handler, which shows a per-document toast. Other codes and
     * exceptions return false with no message from here.
     */
    private boolean uploadPicture(int type, String filePath, String date) {
        boolean result = filePath.startsWith("http");
        // A path beginning with "http" is an image already on the server. No request is made for
        // it, and it counts as uploaded.
        if (!filePath.startsWith("http")) {
            String typeStr = "";
            switch (type) {
                case TYPE_certification_transportation:
                    typeStr = "t";
                    break;
                case TYPE_certification_compulsory_insurance:
                    typeStr = "ci";
                    break;
                case TYPE_certification_traffic_permit:
                    typeStr = "tp";
                    break;
            }
            File file = new File(filePath);
            // create RequestBody instance from file
            MultipartBody.Part part = prepareFilePart("cert_file", file);

            // This file API comes from a separate upload Retrofit instance, not from
            // RetrofitManager.create, which the user API calls use.
            IFileUploadApi request = RetrofitManager.getAppUploadFileRetrofit().create(IFileUploadApi.class);
            RequestBody cert_type = RequestBody.create(
                    MediaType.parse("image/pjpeg"), typeStr);
            RequestBody cert_expire = RequestBody.create(
                    MediaType.parse("image/pjpeg"), date);

            Call<BaseCallBean> call = request.uploadCert(cert_type, cert_expire, part);
            try {
                BaseCallBean callBean = call.execute().body();
                if (callBean.errorCode == 0)
                    result = true;
                else if (callBean.errorCode == -2) {
                    handler.sendEmptyMessage(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/pjpeg"),
                        file
                );

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Unlike the upload calls, this request is enqueued asynchronously, so it does not block the
     * caller. AppCallBack delivers the result to onSuc or onFail.
     */
    private void getUserInfo() {
        IUserApi iUserApi = RetrofitManager.create(IUserApi.class);
        Call<BaseCallBean<UserInfoBean>> call = iUserApi.getUserInfo();
        call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
                handleResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * On errorCode 0 the fresh user info is stored globally through UserInfo.setUserInfo, and a
     * "user_auth_action" broadcast is sent through mContext. errorCode -1 shows the server
     * message, and any other code is ignored.
     */
    private void handleResult(BaseCallBean<UserInfoBean> result) {
        if (result.errorCode == 0) {
            UserInfoBean.UserInfo userInfo = result.data.info;
            UserInfo.setUserInfo(userInfo);
            mContext.sendBroadcast(new Intent("user_auth_action"));
        } else if (result.errorCode == -1) {
            ToastUtil.showToast(result.errorMessge);
        }
    }

}
