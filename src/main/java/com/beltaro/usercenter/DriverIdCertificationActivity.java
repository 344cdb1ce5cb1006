/*
 * Lets a driver submit identity certification: four photos (ID front, ID back, hand-held ID,
 * driver licence) and a licence expiry date. The screen starts from the cached user info, whose
 * id_auth value decides whether earlier server images are shown and whether the form is locked.
 * Tapping a photo slot stores the slot number in mType and opens a camera-or-album dialog;
 * onActivityResult compresses the picked picture into the image cache and saves its path in the
 * matching field. On submit, a background task uploads each local picture and then the expiry
 * date; on success it marks the cached status "2" and locks the form.
 */
package com.beltaro.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.beltaro.retrofit.IFileUploadApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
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
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 司机身份证认证
 */
@RuntimePermissions
public class DriverIdCertificationActivity extends AppBaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_id_certification_state)
    TextView tv_id_certification_state;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_id_num)
    TextView tv_id_num;
    @BindView(R.id.iv_id_front)
    ImageView iv_id_front;
    @BindView(R.id.iv_id_back)
    ImageView iv_id_back;
    @BindView(R.id.iv_id_man)
    ImageView iv_id_man;
    @BindView(R.id.iv_driver_id)
    ImageView iv_driver_id;
    @BindView(R.id.tv_driver_identity_expire)
    TextView tv_driver_identity_expire;
    @BindView(R.id.tv_commit)
    TextView tv_commit;

    /**
     * Assigned in loadData, so initState and initPicture, which use it, must run after loadData
     * starts.
     */
    private ImageLoader mImageLoader;

    /**
     * These values serve twice: as request codes for startActivityForResult (1 camera, 2 album)
     * and as slot numbers in mType (1 front, 2 back, 3 hand-held). Slot 4 (driver licence) has no
     * constant and is written as a literal.
     */
    private static final int PHOTO_CAMERA = 1;
    private static final int PHOTO_ALBUM = 2;
    private static final int PHOTO_CUT = 3;

    /**
     * Set by the dialog's camera button just before the camera opens, and read in onActivityResult
     * once the camera returns, because the camera writes the picture to this file.
     */
    private String mCameraPath;
    private String mAlbumPath;
    //身份证正面照片
    private String mIdFrontPath = "";
    //身份证反面照片
    private String mIdBackPath = "";
    //驾驶证照片
    private String mDriverIdPath = "";
    //手持身份证照片
    private String mDriverIdManPath = "";
    //司机身份证过期时间
    private String mDriverIdentifyExpire;
    /**
     * Slot that the next camera or album result fills: 1 front, 2 back, 3 hand-held ID, 4 driver
     * licence. It stays -1 until a photo slot is tapped, and in that case no branch of
     * onActivityResult's switches matches.
     */
    private int mType = -1;
    private static final String TAG = "DriverIdCertificationActivity";

    /**
     * Needs no extras; everything the screen shows comes from UserInfo.getUserInfo().
     */
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, DriverIdCertificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_id_certification);
        // Must run before initViews, because the bound views are null until ButterKnife injects
        // them.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        loadData();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Reads getDriver_extend() without a null check, so the cached user info must already hold
        // the driver extension when this screen opens.
        UserInfoBean.UserInfo userInfo = UserInfo.getUserInfo();

        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.driveridcertificationactivity_title);
        tv_name.setText(userInfo.getDriver_extend().getTrue_name());
        tv_id_num.setText(userInfo.getDriver_extend().getId_num());
        iv_id_back.setOnClickListener(this);
        iv_id_front.setOnClickListener(this);
        iv_id_man.setOnClickListener(this);
        iv_driver_id.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_driver_identity_expire.setOnClickListener(this);
        // The expiry is copied into mDriverIdentifyExpire only when non-empty, so submit still
        // asks for a date if the server has none.
        if (!TextUtils.isEmpty(userInfo.getDriver_extend().getDriver_id_expire())) {
            tv_driver_identity_expire.setText(userInfo.getDriver_extend().getDriver_id_expire());
            mDriverIdentifyExpire = userInfo.getDriver_extend().getDriver_id_expire();
        }

    }

    @Override
    protected void loadData() {
        mImageLoader = ImageLoader.getInstance();
        initState(UserInfo.getUserInfo());
    }

    /**
     * id_auth "0" and "3" leave the photo paths empty, so the driver must pick all four pictures
     * again. Any other value loads the server image addresses, so those slots count as filled and
     * are skipped at upload. States "1" and "2" also lock every input and hide the submit button.
     */
    private void initState(UserInfoBean.UserInfo userInfo) {

        //如果是需要重新认证，则需要清除上个图片本地和内存中的缓存
        if (!userInfo.getDriver_extend().getId_auth().equals("3") && !userInfo.getDriver_extend().getId_auth().equals("0")) {
            // Server values start with "http"; initPicture and uploadPicture both use that prefix
            // to tell them apart from local files.
            mIdFrontPath = userInfo.getDriver_extend().getImage_id();
            mIdBackPath = userInfo.getDriver_extend().getImage_id_back();
            mDriverIdPath = userInfo.getDriver_extend().getImage_driver_id();
            mDriverIdManPath = userInfo.getDriver_extend().getImage_id_man();
        } else {
            // Clears ImageLoader's disk and memory caches so that images cached from an earlier
            // submission are not shown again in a slot.
            mImageLoader.clearDiscCache();
            mImageLoader.clearMemoryCache();
        }

        if ("0".equals(userInfo.getDriver_extend().getId_auth())) {
            tv_id_certification_state.setText(R.string.driveridcertificationactivity_status_1);
        }
        if ("1".equals(userInfo.getDriver_extend().getId_auth())) {
            tv_id_certification_state.setText(R.string.driveridcertificationactivity_status_2);
            // Turning off clickability stops onClick from firing, so no dialog or date picker can
            // change a submission in this state.
            iv_id_front.setClickable(false);
            iv_id_back.setClickable(false);
            iv_id_man.setClickable(false);
            iv_driver_id.setClickable(false);
            tv_driver_identity_expire.setClickable(false);
            tv_commit.setVisibility(View.GONE);
        }
        if ("2".equals(userInfo.getDriver_extend().getId_auth())) {
            tv_id_certification_state.setText(R.string.driveridcertificationactivity_status_3);
            iv_id_front.setClickable(false);
            iv_id_back.setClickable(false);
            iv_id_man.setClickable(false);
            iv_driver_id.setClickable(false);
            tv_driver_identity_expire.setClickable(false);
            tv_commit.setVisibility(View.GONE);
        }
        if ("3".equals(userInfo.getDriver_extend().getId_auth())) {
            tv_id_certification_state.setText(R.string.driveridcertificationactivity_status_4);
        }
        initPicture();


    }

    private void initPicture() {
        if (!TextUtils.isEmpty(mIdFrontPath)) {
            if (mIdFrontPath.startsWith("http")) {
                mImageLoader.displayImage(mIdFrontPath, iv_id_front, Options.getIdCertificationOptions());
            } else {
                mImageLoader.displayImage("file://" + mIdFrontPath, iv_id_front, Options.getIdCertificationOptions());
            }
        }
        if (!TextUtils.isEmpty(mIdBackPath)) {
            if (mIdBackPath.startsWith("http")) {
                mImageLoader.displayImage(mIdBackPath, iv_id_back, Options.getIdCertificationOptions());
            } else {
                mImageLoader.displayImage("file://" + mIdBackPath, iv_id_back, Options.getIdCertificationOptions());
            }
        }
        if (!TextUtils.isEmpty(mDriverIdManPath)) {
            if (mDriverIdManPath.startsWith("http")) {
                mImageLoader.displayImage(mDriverIdManPath, iv_id_man, Options.getIdCertificationOptions());
            } else {
                mImageLoader.displayImage("file://" + mDriverIdManPath, iv_id_man, Options.getIdCertificationOptions());
            }
        }
        if (!TextUtils.isEmpty(mDriverIdPath)) {
            if (mDriverIdPath.startsWith("http")) {
                mImageLoader.displayImage(mDriverIdPath, iv_driver_id, Options.getIdCertificationOptions());
            } else {
                mImageLoader.displayImage("file://" + mDriverIdPath, iv_driver_id, Options.getIdCertificationOptions());
            }
        }
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Each image slot stores its slot number in mType before showing the dialog. The dialog
        // keeps its own copy for its hint image, while onActivityResult reads the activity's copy
        // to route the result.
        switch (v.getId()) {
            case R.id.iv_id_front:
                mType = PHOTO_CAMERA;
                new DriverCertificationPictureDialog(this, R.style.diabottompop, mType).show();
                break;
            case R.id.iv_id_back:
                mType = PHOTO_ALBUM;
                new DriverCertificationPictureDialog(this, R.style.diabottompop, mType).show();
                break;
            case R.id.iv_id_man:
                mType = PHOTO_CUT;
                new DriverCertificationPictureDialog(this, R.style.diabottompop, mType).show();
                break;
            case R.id.tv_driver_identity_expire:
                showDatePickerDialog();
                break;
            case R.id.iv_driver_id:
                // Slot 4 is the driver licence photo.
                mType = 4;
                new DriverCertificationPictureDialog(this, R.style.diabottompop, mType).show();
                break;
            case R.id.tv_commit:
                // Submit checks three things in order: network, then all four photo paths
                // non-empty, then expiry date chosen. Each failure shows its own message and stops
                // before any upload starts.
                if (!AppUtil.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(mIdFrontPath) && !TextUtils.isEmpty(mIdBackPath) && !TextUtils.isEmpty(mDriverIdManPath) && !TextUtils.isEmpty(mDriverIdPath)) {
                    //如果司机证过期时间为空
                    if (TextUtils.isEmpty(mDriverIdentifyExpire)) {
                        ToastUtil.showToast(R.string.driveridcertificationactivity_driver_id_expire);
                        return;
                    }
                    // A new task is created each time, because an AsyncTask instance can run only
                    // once.
                    new DriverCertificationPictureAsync().execute();
                } else {
                    Toast.makeText(this, R.string.driveridcertificationactvity_hint_8, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Puts the screen into the same locked state that initState uses for id_auth "2"; called after
     * a successful submission.
     */
    public void setContent() {
        tv_id_certification_state.setText(R.string.driveridcertificationactivity_status_3);
        iv_id_front.setClickable(false);
        iv_id_back.setClickable(false);
        iv_id_man.setClickable(false);
        iv_driver_id.setClickable(false);
        tv_driver_identity_expire.setClickable(false);
        tv_commit.setVisibility(View.GONE);
    }

    /**
     * 身份证认证的拍照弹出框
     */
    private class DriverCertificationPictureDialog extends Dialog {

        /**
         * tv_zhushi is bound to the view id tv_zhuhsi, whose spelling differs from the field name.
         */
        private TextView tv_camera, tv_album, tv_cancel, tv_zhushi, tv_mark;
        /**
         * Copy of the activity's slot number, used only to pick this dialog's sample image and
         * hint text.
         */
        private int mType;
        private Context mContext;
        private ImageView iv_mark;

        public DriverCertificationPictureDialog(Context context, int theme, int type) {
            super(context, theme);
            this.mType = type;
            this.mContext = context;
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
            // Shows a sample picture and a hint for the tapped slot; the same note text appears
            // under every slot.
            switch (mType) {
                case PHOTO_CAMERA: {
                    iv_mark.setImageResource(R.mipmap.ic_id_1);
                    tv_mark.setText(R.string.driveridcertificationactvity_hint_1);
                }
                break;
                case PHOTO_ALBUM: {
                    iv_mark.setImageResource(R.mipmap.ic_id_2);
                    tv_mark.setText(R.string.driveridcertificationactvity_hint_2);
                }
                break;
                case PHOTO_CUT: {
                    iv_mark.setImageResource(R.mipmap.ic_id_man);
                    tv_mark.setText(R.string.driveridcertificationactvity_hint_3);
                }
                break;
                case 4: {
                    iv_mark.setImageResource(R.mipmap.ic_driver_id);
                    tv_mark.setText(R.string.driveridcertificationactvity_hint_4);
                }
                break;
            }
            tv_zhushi.setText(getResources().getString(R.string.driveridcertificationactivity_zhushi));
        }

        private void initListener() {
            tv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Creates the image cache directory that startPhotoCompress later writes into.
                    // The raw camera file goes to AppUtil.getImageSDPath(), which is a separate
                    // call.
                    File file = new File(Constants.IMAGE_CACHE);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The name comes from the current time, so each capture gets a new file;
                    // mCameraPath must be set before the camera returns.
                    mCameraPath = AppUtil.getImageSDPath() + "/" + AppUtil.createName(System.currentTimeMillis()) + ".jpg";
                    File toSaveFile = new File(mCameraPath);
                    //照相
                    DriverIdCertificationActivityPermissionsDispatcher.startCameraWithCheck(DriverIdCertificationActivity.this, (Activity) mContext, toSaveFile);
                }
            });
            tv_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    //从相册选择
                    Intent albumIntent = new Intent(Intent.ACTION_PICK);
                    albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(albumIntent, PHOTO_ALBUM);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code only says where the picture came from (1 camera, 2 album); mType says
        // which slot it fills. Each branch replaces that slot's path with a compressed copy in the
        // image cache.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_CAMERA && resultCode == RESULT_OK) {
            //压缩拍摄的图片
            switch (mType) {
                case PHOTO_CAMERA: {
                    // Camera shots are always saved with the "jpg" extension, since the camera
                    // wrote straight to mCameraPath and no MIME type is read.
                    mIdFrontPath = startPhotoCompress(Uri.fromFile(new File(mCameraPath)), "jpg");
                }
                break;
                case PHOTO_ALBUM: {
                    mIdBackPath = startPhotoCompress(Uri.fromFile(new File(mCameraPath)), "jpg");
                }
                break;
                case PHOTO_CUT: {
                    mDriverIdManPath = startPhotoCompress(Uri.fromFile(new File(mCameraPath)), "jpg");
                }
                break;
                case 4: {
                    mDriverIdPath = startPhotoCompress(Uri.fromFile(new File(mCameraPath)), "jpg");
                }
                break;
            }
        }
        //选择的图片
        if (requestCode == PHOTO_ALBUM && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Content URIs are resolved through the media store to get a real file path and MIME
            // type. File URIs are used as they are. Any other URI, or a null one, only shows an
            // error message.
            if (uri != null && uri.toString().startsWith("content")) {
                // 使用 contentProvider 通道
                String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE};
                CursorLoader loader = new CursorLoader(getApplicationContext(), uri, columns, null, null, null);
                // loadInBackground runs the query on the calling thread here, so the media store
                // lookup happens synchronously on the main thread.
                Cursor cursor = loader.loadInBackground();
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Only the first row is used; a content URI for one picked image is
                        // expected to match one row.
                        cursor.moveToNext();
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        mAlbumPath = cursor.getString(index);
                        String mediaType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
                        // Unsupported MIME types give null; the cursor is closed before the early
                        // return so it is not leaked.
                        String type = getImageType(mediaType);
                        if (type == null) {
                            Toast.makeText(this, R.string.carcertificationactivity_hint_6, Toast.LENGTH_SHORT).show();
                            cursor.close();
                            return;
                        }
                        switch (mType) {
                            case PHOTO_CAMERA: {
                                mIdFrontPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                            }
                            break;
                            case PHOTO_ALBUM: {
                                mIdBackPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                            }
                            break;
                            case PHOTO_CUT: {
                                mDriverIdManPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                            }
                            break;
                            case 4: {
                                mDriverIdPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                            }
                            break;
                        }
                    }
                    cursor.close();
                } else {
                    Toast.makeText(mContext, R.string.carcertificationactivity_hint_7, Toast.LENGTH_SHORT).show();
                }
            } else if (uri != null && uri.toString().startsWith("file")) {
                mAlbumPath = Uri.decode(uri.toString());
                mAlbumPath = mAlbumPath.substring(7);
                // The type comes from the intent, not from the file; with no type set the picture
                // is rejected as unsupported.
                String type = data.getType() == null ? null : getImageType(data.getType());
                if (type == null) {
                    Toast.makeText(this, R.string.carcertificationactivity_hint_6, Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (mType) {
                    case PHOTO_CAMERA: {
                        mIdFrontPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                    }
                    break;
                    case PHOTO_ALBUM: {
                        mIdBackPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                    }
                    break;
                    case PHOTO_CUT: {
                        mDriverIdManPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                    }
                    break;
                    case 4: {
                        mDriverIdPath = startPhotoCompress(Uri.fromFile(new File(mAlbumPath)), type);
                    }
                    break;
                }
            } else {
                Toast.makeText(mContext, R.string.carcertificationactivity_hint_7, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every result, including cancelled ones and other request codes. If the slot's
        // path is still empty or its file is missing, it shows a failure message instead of the
        // preview.
        switch (mType) {
            case PHOTO_CAMERA: {
                if (new File(mIdFrontPath).exists()) {
                    mImageLoader.displayImage("file://" + mIdFrontPath, iv_id_front, Options.getIdCertificationOptions());
                } else {
                    Toast.makeText(this, R.string.driveridcertificationactvity_hint_5, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case PHOTO_ALBUM: {
                if (new File(mIdBackPath).exists()) {
                    mImageLoader.displayImage("file://" + mIdBackPath, iv_id_back, Options.getIdCertificationOptions());
                } else {
                    Toast.makeText(this, R.string.driveridcertificationactvity_hint_5, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case PHOTO_CUT: {
                if (new File(mDriverIdManPath).exists()) {
                    mImageLoader.displayImage("file://" + mDriverIdManPath, iv_id_man, Options.getIdCertificationOptions());
                } else {
                    Toast.makeText(this, R.string.driveridcertificationactvity_hint_5, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 4: {
                if (new File(mDriverIdPath).exists()) {
                    mImageLoader.displayImage("file://" + mDriverIdPath, iv_driver_id, Options.getIdCertificationOptions());
                } else {
                    Toast.makeText(this, R.string.driveridcertificationactvity_hint_5, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * 图片压缩
     *
     * @param uri       原图片
     * @param imageType 保存的文件扩展名
     * @return 压缩后图片的保存路径
     */
    private String startPhotoCompress(Uri uri, String imageType) {
        String uriString = uri.toString();
        try {
            uriString = URLDecoder.decode(uriString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The decoded picture is read through BitmapUtils with the arguments 800 and 600, and the
        // result is saved under a new time-based name in Constants.IMAGE_CACHE.
        Bitmap bitmap = BitmapUtils.getBitmapCompressFromFile(uriString.substring(7), 800, 600);
        // The extension comes from the caller ("jpg", "jpeg" or "png"), and the returned path
        // replaces the slot's old path.
        String dstPath = Constants.IMAGE_CACHE + File.separator + AppUtil.createName(System.currentTimeMillis()) + "." + imageType;
        BitmapUtils.saveImage(bitmap, dstPath);
        return dstPath;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission result to the PermissionsDispatcher helper, which calls startCamera
        // if CAMERA was granted.
        DriverIdCertificationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public static void startCamera(Activity activity, File file) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full picture to this file. The read-URI
        // flag lets that app open a content URI, if AppUtil.getUri returns one.
        Uri takePictureUri = AppUtil.getUri(file);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);
        cameraIntent.putExtra("camerasensortype", 2);
        cameraIntent.putExtra("autofocus", true);
        cameraIntent.putExtra("fullScreen", false);
        cameraIntent.putExtra("showActionIcons", false);
        activity.startActivityForResult(cameraIntent, PHOTO_CAMERA);
    }

    /**
     * 获取图片的type
     *
     * @param type 图片的 mime type
     * @return 文件扩展名，不支持的类型返回 null
     */
    private String getImageType(String type) {
        // Both "image/jpg" and "image/x-ms-bmp" map to "jpg", and "image/jpeg" keeps "jpeg". Any
        // other type, such as "image/gif", returns null and the picture is rejected.
        if (type.equals("image/jpg")) {
            return "jpg";
        } else if (type.equals("image/jpeg")) {
            return "jpeg";
        } else if (type.equals("image/x-ms-bmp")) {
            return "jpg";
        } else if (type.equals("image/png")) {
            return "png";
        } else {
            return null;
        }
    }

    /**
     * 上传图片的类型
     */
    public enum IdentityType {
        /**
         * Lists the four upload slots; uploadPicture turns each constant into the form value "id",
         * "id_back", "id_man" or "driver_id".
         */
        ID_FRONT_TYPE(1), ID_BACK_TYPE(2), ID_MAN_TYPE(3), DRIVER_ID_TYPE(4);
        int typeValue;

        IdentityType(int typeValue) {
            this.typeValue = typeValue;
        }
    }

    /**
     * Does all network work off the main thread. doInBackground returns the expiry-date response,
     * or null when any picture fails or that last call throws.
     */
    private class DriverCertificationPictureAsync extends AsyncTask<Integer, Void, BaseCallBean> {
        ProgressHUD progressHud;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD cannot be cancelled by the user and is dismissed in onPostExecute.
            progressHud = ProgressHUD.show(DriverIdCertificationActivity.this, "上传中...", false, true, null);

        }

        @Override
        protected BaseCallBean doInBackground(Integer... params) {
            // All four uploads run one after another, even when an earlier one fails, because each
            // result is stored before the combined check.
            boolean uploadIdFront = uploadPicture(IdentityType.ID_FRONT_TYPE, mIdFrontPath);
            boolean uploadIdBack = uploadPicture(IdentityType.ID_BACK_TYPE, mIdBackPath);
            boolean uploadIdMan = uploadPicture(IdentityType.ID_MAN_TYPE, mDriverIdManPath);
            boolean uploadDriverID = uploadPicture(IdentityType.DRIVER_ID_TYPE, mDriverIdPath);
            BaseCallBean baseCallBean = null;
            // The expiry date is sent only after every picture has been accepted; otherwise null
            // is returned and the generic upload failure message appears.
            if (uploadIdFront && uploadIdBack && uploadDriverID && uploadIdMan) {
                baseCallBean = uploadDriverIdentifyExpire(mDriverIdentifyExpire);
            }
            return baseCallBean;
        }

        @Override
        protected void onPostExecute(BaseCallBean waybillDetailSucc) {
            super.onPostExecute(waybillDetailSucc);
            if (progressHud != null) {
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
            if (waybillDetailSucc != null) {
                // errorCode 0 means accepted. The cached status is set to "2", matching what
                // initState would show on a later visit; other codes show the server's errorMessge
                // text.
                if (waybillDetailSucc.errorCode == 0) {

                    UserInfo.getUserInfo().getDriver_extend().setId_auth("2");
                    setContent();
                    Toast.makeText(DriverIdCertificationActivity.this, R.string.toast_common_upload_success, Toast.LENGTH_SHORT).show();
                }else {
                    ToastUtil.showToast(waybillDetailSucc.errorMessge);
                }
            } else {
                Toast.makeText(DriverIdCertificationActivity.this, R.string.toast_common_upload_fail, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * @param type     身份证正面、身份证反面、手持身份证或驾驶证
     * @param filePath 图片路径，网络地址不上传
     */
    private boolean uploadPicture(IdentityType type, String filePath) {
        // A web address means the picture is already on the server, so it counts as done and is
        // not uploaded. A local path starts as false and turns true only when the server replies
        // with errorCode 0.
        boolean result = filePath.startsWith("http");
        String typeStr = "";
        switch (type) {
            case ID_FRONT_TYPE:
                typeStr = "id";
                break;
            case ID_BACK_TYPE:
                typeStr = "id_back";
                break;
            case ID_MAN_TYPE:
                typeStr = "id_man";
                break;
            case DRIVER_ID_TYPE:
                typeStr = "driver_id";
                break;
        }
        //本地图片才进行上传
        if (!filePath.startsWith("http")) {
            File file = new File(filePath);
            //将文件转换为RequestBody
            // create part for file (photo, video, ...)
            MultipartBody.Part body = prepareFilePart("image_field", file);

            IFileUploadApi iFileUploadService = RetrofitManager.getAppUploadFileRetrofit().create(IFileUploadApi.class);
            RequestBody upload_type = RequestBody.create(MediaType.parse("image/pjpeg"), typeStr);
            Call<BaseCallBean> call = iFileUploadService.uploadSimpleImage(upload_type, body);
            try {
                // A synchronous execute, allowed only because this runs inside doInBackground. A
                // null body or an IOException leaves the result false.
                BaseCallBean baseCallBean = call.execute().body();
                if (baseCallBean != null && baseCallBean.errorCode == 0) {
                    result = true;
                } else if(baseCallBean != null && baseCallBean.errorCode == -2){
                    switch (type) {
                        case ID_FRONT_TYPE:
                            ToastUtil.showToast(R.string.driveridcertificationactvity_hint_9);
                            break;
                        case ID_BACK_TYPE:
                            ToastUtil.showToast(R.string.driveridcertificationactvity_hint_10);
                            break;
                        case ID_MAN_TYPE:
                            ToastUtil.showToast(R.string.driveridcertificationactvity_hint_12);
                            break;
                        case DRIVER_ID_TYPE:
                            ToastUtil.showToast(R.string.driveridcertificationactvity_hint_11);
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        // Every file is sent with the media type "image/pjpeg" and keeps its own file name, even
        // for png pictures.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/pjpeg"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * 更新司机身份证过期时间
     *
     * @param driver_id_expire
     */
    private BaseCallBean uploadDriverIdentifyExpire(String driver_id_expire) {
        // Sends the chosen date together with the fixed second argument "2". Retrofit's body() is
        // null for unsuccessful HTTP responses, and that counts as failure upstream.
        Call<BaseCallBean> call = RetrofitManager.create(IUserApi.class).changeUserDriverIdExpire(driver_id_expire, "2");
        BaseCallBean baseCallBean = null;
        try {
            Response<BaseCallBean> response = call.execute();
            baseCallBean = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseCallBean;
    }


    public void showDatePickerDialog() {
        // The picker opens on today's date, not on any stored expiry date.
        final Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // DatePicker months start at 0, so one is added. Values are not zero-padded: month
                // index 2 with day 5 gives "-3-5" after the year.
                mDriverIdentifyExpire = year + "-" + (month + 1) + "-" + day;
                LogUtil.d(TAG, "mDriverIdentifyExpire : " + mDriverIdentifyExpire);
                tv_driver_identity_expire.setText(mDriverIdentifyExpire);
            }
        }, curYear, curMonth, curDay);
        datePickerDialog.show();
    }
}
