/*
 * Lets a signed-in driver view and edit a personal profile: avatar, real name, ID number, gender
 * and work address. Values are first read from the cached UserInfo; each edit opens a dialog or
 * popup that writes the chosen value into a field, then sends a Retrofit call whose callback
 * updates the screen. The avatar flow goes from the camera or gallery to a system crop intent that
 * writes a new file, then to a multipart upload. cameraPath and mImagePath carry state between
 * those activity results and are saved across recreation. The address picker fetches one region
 * level per tap and appends each picked name until the server reports no deeper level, then
 * submits the built address.
 */
package com.beltaro.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;
import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UploadFileBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.adapter.AreaAdapter;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.IFileUploadApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.Constants;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.Options;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人资料修改
 */
@RuntimePermissions
public class PersonalInfoActivity extends AppBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    /**
     * Log tag used by the LogUtil calls in the click handlers, the ID image decode and the upload
     * failure.
     */
    private static final String TAG = PersonalInfoActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult. onActivityResult tests each one in its own if
     * block, so each result is handled by exactly one block.
     */
    private static final int PHOTO_CAMERA = 1; // 相机
    private static final int PHOTO_ALBUM = 2;// 相册
    private static final int PHOTO_CUT = 3; // 剪切
    /**
     * Content type sent for every avatar upload by prepareFilePart, even when the cropped file has
     * a png or jpeg extension.
     */
    private static final String MULTIPART_IMAGE_TYPE = "image/pjpeg";

    private ImageLoader mImageLoader;
    private PopupWindow mPopupWindow;
    /**
     * Path of the file the camera writes into. It is set before the camera starts and read back in
     * onActivityResult, which is why onSaveInstanceState keeps it.
     */
    private String cameraPath;
    /**
     * File-system path of the gallery image, taken from the media DATA column or from a file URI
     * with its scheme removed.
     */
    private String albumPath;
    /**
     * Path the crop activity is told to write to. It is assigned when the crop starts, before the
     * result arrives, and is checked for existence on PHOTO_CUT.
     */
    private String mImagePath = ""; // 图片路径
    /**
     * Entries of the region level currently shown in the address popup; onItemClick positions
     * index into this list.
     */
    private List<AreaTypeBean.Entity> mAreaList;
    private AreaAdapter mAdapter;
    /**
     * Address text built one level at a time. Each picked name is appended with a leading space,
     * so the result starts with a space.
     */
    private String mAddress = "";
    private PopupWindow pw;
    private ListView lv_area;
    /**
     * Id of the deepest region picked so far. It is sent as text with the address once the last
     * level is reached.
     */
    private int mAreaId;

    public static final String MALE = "male";
    public static final String FEMALE = "female";

    @BindView(R.id.root_view)
    LinearLayout root_view;

    @BindView(R.id.ll_driver_id)
    LinearLayout ll_driver_id;

    @BindView(R.id.ll_driver_name)
    LinearLayout ll_driver_name;

    @BindView(R.id.ll_driver_gender)
    LinearLayout ll_driver_gender;

    @BindView(R.id.ll_driver_address)
    LinearLayout ll_driver_address;

    @BindView(R.id.ll_driver_id_address)
    LinearLayout ll_driver_id_address;
    
    @BindView(R.id.rl_driver_birthday)
    RelativeLayout rl_driver_birthday;

    @BindView(R.id.rl_portrait)
    RelativeLayout rl_portrait;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_driver_gender)
    TextView tv_driver_gender;

    @BindView(R.id.tv_driver_address)
    TextView tv_driver_address;

    @BindView(R.id.tv_driver_id_address)
    TextView tv_driver_id_address;

    @BindView(R.id.tv_driver_phone)
    TextView tv_driver_phone;

    @BindView(R.id.tv_driver_id)
    TextView tv_driver_id;

    @BindView(R.id.tv_driver_name)
    TextView tv_driver_name;

    @BindView(R.id.tv_driver_birthday)
    TextView tv_driver_birthday;

    @BindView(R.id.iv_portrait)
    ImageView iv_portrait;
    
    @BindView(R.id.iv_driver_id_image)
    ImageView iv_driver_id_image;

    @BindView(R.id.iv_right_arrow_1)
    ImageView iv_right_arrow_1;

    @BindView(R.id.iv_right_arrow_2)
    ImageView iv_right_arrow_2;

    @BindView(R.id.iv_right_arrow_3)
    ImageView iv_right_arrow_3;
    
    /**
     * Display labels for gender; index 0 shows for MALE and index 1 for FEMALE.
     */
    private String[] data = {"男", "女"};
    /**
     * Handoff fields. A dialog's confirm button writes one of these before calling its listener,
     * and the matching change request then reads it.
     */
    private String mCheckContent;
    private String mDriverIdNum;
    private String mDriverName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera and crop paths when the activity was recreated while the camera or
        // crop activity was in front. Without this, onActivityResult would work with null or empty
        // paths.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("camera_path");
            mImagePath = savedInstanceState.getString("image_path", "");
        }
        setContentView(R.layout.activity_personinfo);
        // Binding has to happen before initView, which touches the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
        initPicture();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both paths live only in fields but are needed by later activity results, so they are
        // saved here and read back in onCreate.
        outState.putString("camera_path", cameraPath);
        outState.putString("image_path", mImagePath);
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.personinfoactivity_titile);
        rl_portrait.setOnClickListener(this);
        // Nothing is filled in and no edit listener is attached when no user is cached. Later code
        // that calls getUserInfo() from these rows depends on this guard.
        if (UserInfo.getUserInfo() != null) {
            tv_driver_phone.setText(UserInfo.getUserInfo().getPhone_num());
            tv_driver_id.setText(UserInfo.getUserInfo().getDriver_extend().getId_num());
            tv_driver_name.setText(UserInfo.getUserInfo().getDriver_extend().getTrue_name());
            if (MALE.equals(UserInfo.getUserInfo().getGender())) {
                tv_driver_gender.setText(data[0]);
            } else if (FEMALE.equals(UserInfo.getUserInfo().getGender())) {
                tv_driver_gender.setText(data[1]);
            } else {
                tv_driver_gender.setText(UserInfo.getUserInfo().getGender());
            }
            String idAuth = UserInfo.getUserInfo().getDriver_extend().getId_auth();
            // Any id_auth other than "1" (including null) makes gender, ID and name editable and
            // hides the birthday and ID-address rows. With "1" these rows stay read-only.
            if (!"1".equals(idAuth)) {
                ll_driver_gender.setOnClickListener(this);
                ll_driver_id.setOnClickListener(this);
                ll_driver_name.setOnClickListener(this);
                rl_driver_birthday.setVisibility(View.GONE);
                ll_driver_id_address.setVisibility(View.GONE);
            }
            // The arrow hints are hidden for both "1" and "2". So with "2" the rows are still
            // clickable but show no arrow.
            if ("1".equals(idAuth) ||
                    "2".equals(idAuth)) {
                iv_right_arrow_1.setVisibility(View.GONE);
                iv_right_arrow_2.setVisibility(View.GONE);
                iv_right_arrow_3.setVisibility(View.GONE);
            }
            tv_driver_birthday.setText(UserInfo.getUserInfo().getBirthday());
            tv_driver_address.setText(UserInfo.getUserInfo().getDriver_extend().getAddress());
            tv_driver_id_address.setText(UserInfo.getUserInfo().getDriver_extend().getId_address());
        }
    }

    private void initData() {

    }

    @Deprecated
    private void getUserInfoMore() {
        // Fetches extended user info and shows the ID image. The server sends it as Base64 text,
        // which is decoded to bytes and then to a Bitmap.
        IUserApi iUserApi = RetrofitManager.create(IUserApi.class);
        Call<BaseCallBean<UserInfoBean>> call = iUserApi.getUserInfoMore();
        call.enqueue(new AppCallBack<BaseCallBean<UserInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<UserInfoBean>> response) {
                BaseCallBean<UserInfoBean> result = response.body();
                if (result.errorCode == 0) {
                    String imageBase64Str = result.data.info.getDriver_extend().getId_num_image();
                    LogUtil.d(TAG, "id image decode");
                    byte[] bytes = Base64.decode(imageBase64Str, Base64.DEFAULT);
                    // decodeByteArray returns null when the bytes are not a supported image, and
                    // setImageBitmap then shows nothing.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    iv_driver_id_image.setVisibility(View.VISIBLE);
                    iv_driver_id_image.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showToast(result.errorMessge);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    // 初始化头像
    private void initPicture() {
        mImageLoader = ImageLoader.getInstance();
        if (UserInfo.getUserInfo() != null) {
            String avatarUrl = UserInfo.getUserInfo().getAvatar();
            // Only URLs starting with "http" are loaded. Otherwise the layout's default image
            // is shown again.
            if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
                mImageLoader.displayImage(avatarUrl, iv_portrait, Options.getPortraitOptions());
            } else {
                // Cancels any pending load for this view so that it cannot overwrite the default
                // image after it is set. This method also serves to roll back the preview after a
                // failed upload.
                mImageLoader.cancelDisplayTask(iv_portrait);
                iv_portrait.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_portrait:
                // The popup opens only after the storage permission check; the dispatcher calls
                // showPopWindowForPortrait() once it is granted.
                PersonalInfoActivityPermissionsDispatcher.showPopWindowForPortraitWithCheck(this);
                break;
            case R.id.ll_driver_name:
                // The dialog stores the trimmed text in mDriverName before calling this listener,
                // so the field already holds the new value here. Type 2 means the name field.
                changeDriverIdOrNameDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d(TAG, "changeDriverIdOrNameDialog method result : " +
                                "name = " + mDriverName);
                        changeDriverName(mDriverName);
                    }
                }, "姓名", 2);
                break;
            case R.id.ll_driver_id:
                // Type 1 shows the ID field and turns on AppUtil.checkIdNum validation; the
                // listener runs only after a valid number was saved to mDriverIdNum.
                changeDriverIdOrNameDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d(TAG, "changeDriverIdOrNameDialog method result : " +
                                "idNum = " + mDriverIdNum);
                        changeDriverIdNum(mDriverIdNum);
                    }
                }, "身份证号", 1);
                break;
            case R.id.ll_driver_gender:
                // The current gender only preselects a radio button. The listener reads
                // mCheckContent, which the dialog sets on confirm.
                changeDriverGenderDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeDriverGender(mCheckContent);
                    }
                }, UserInfo.getUserInfo().getGender());
                break;
            default:
                break;
        }
    }

    // 头像
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showPopWindowForPortrait() {
        // Kept in a field so that onActivityResult can dismiss it after a gallery pick or a crop.
        mPopupWindow = showPopWindowForPortrait(root_view, this);
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }

    @OnClick(R.id.ll_driver_address)
    void onDriverAddressOnClicked() {
        showAreaPopWindow();
    }

    public PopupWindow showPopWindowForPortrait(ViewGroup rootView, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_portrait, null);
        // Full-screen popup shown at the bottom of rootView; it inflates dialog_portrait and
        // offers camera, album and cancel.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // 相机
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap gets a new timestamped file under the image directory. Parent folders
                // and an empty file are created first so that the camera app has a target.
                cameraPath = AppUtil.getImageSDPath() + "/" + AppUtil.createName(System.currentTimeMillis()) + ".jpg";
                File file = new File(cameraPath);
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    // A failed create is only printed; the camera is still started with the same
                    // file.
                    e.printStackTrace();
                }
                // The camera permission is checked before startCamera runs. The popup stays open
                // on this path and is dismissed later, when the crop result arrives.
                PersonalInfoActivityPermissionsDispatcher.startCameraWithCheck(PersonalInfoActivity.this, (Activity) mContext, file);
            }
        });

        // 相册
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path dismisses the popup at once; onActivityResult dismisses it
                // again only if it is still held.
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_ALBUM);
            }
        });

        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        return popupWindow;
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public static void startCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = AppUtil.getUri(file);
        // The output URI from AppUtil.getUri is handed to another app, so read access is granted
        // along with it. The other extras are plain key-value hints for camera apps that read
        // them.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);//自动对焦
        intent.putExtra("fullScreen", false);//全屏
        intent.putExtra("showActionIcons", false);
        activity.startActivityForResult(intent, PHOTO_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends the result to PermissionsDispatcher, which then runs the waiting method, such as
        // startCamera or the portrait popup, or the never-ask handler.
        PersonalInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationalForCamera(PermissionRequest request) {
        // No rationale UI is shown; the request goes on to the system prompt at once.
        request.proceed();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskCamera() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_CAMERA && resultCode == RESULT_OK) {
            // Sends the camera file to crop with a jpg extension. mImagePath then holds the path
            // the crop will write, not the camera file.
            mImagePath = startPhotoZoom(AppUtil.getUri(new File(cameraPath)), "jpg");
        }

        if (requestCode == PHOTO_ALBUM && resultCode == RESULT_OK) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            if (data != null) {
                Uri uri = data.getData();
                // Content URIs are looked up in the media store for a file path and MIME type;
                // file URIs are handled in the next branch.
                if (uri != null && uri.toString().startsWith("content")) {
                    String imageType;
                    final String[] proj = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
                    CursorLoader loader = new CursorLoader(getApplicationContext(), uri, proj, null, null, null);
                    // loadInBackground is called directly here, so the query runs inside this
                    // method and returns the cursor at once.
                    Cursor cursor = loader.loadInBackground();
                    if (cursor != null) {
                        // An empty cursor starts no crop and shows no message; only a null cursor
                        // gives the "not found" toast.
                        if (cursor.getCount() > 0) {
                            final String imageFileType;
                            // Only the first row is read. A single picked URI is expected to match
                            // one row.
                            cursor.moveToNext();
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            albumPath = cursor.getString(column_index);
                            imageFileType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));

                            // A null result means the MIME type is not one that getImageType maps,
                            // so no crop starts.
                            imageType = getImageType(imageFileType);

                            if (imageType != null) {
                                mImagePath = startPhotoZoom(AppUtil.getUri(new File(albumPath)), imageType);
                            } else {
                                Toast.makeText(this, "不支持该图片格式!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        cursor.close();
                    } else {
                        Toast.makeText(this, "未获取到图片!", Toast.LENGTH_SHORT).show();
                    }
                } else if (uri != null && uri.toString().startsWith("file")) {
                    String imageType;
                    albumPath = Uri.decode(uri.toString());
                    albumPath = albumPath.substring(7);
                    // For file URIs the type comes from the returned Intent, not from a query.
                    imageType = getImageType(data.getType());
                    if (imageType != null) {
                        mImagePath = startPhotoZoom(AppUtil.getUri(new File(albumPath)), imageType);
                    } else {
                        Toast.makeText(this, "不支持该图片格式!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "未获取到图片!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (requestCode == PHOTO_CUT && resultCode == RESULT_OK) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // A cancelled or failed crop leaves no file at mImagePath, so nothing is shown or
            // uploaded.
            if (new File(mImagePath).exists()) {
                // The local crop appears at once as a preview. If the upload fails or there is no
                // network, initPicture puts back the stored avatar.
                mImageLoader.displayImage("file://" + mImagePath, iv_portrait, Options.getPortraitOptions());
                if (AppUtil.isNetworkAvailable(this)) {
                    uploadFile(mImagePath);
                } else {
                    Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    initPicture();
                }
            } else {
                Toast.makeText(this, "照片不存在请重新拍摄!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Starts the system crop activity and returns the path it will write to, or "" when uri is
     * null, in which case no crop is started.
     */
    private String startPhotoZoom(Uri uri, String fileType) {
        String filepath = "";
        if (uri == null) {
            ToastUtil.showToast(R.string.common_hint_load_image_failed);
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // A 3:4 crop box scaled to 600x800 pixels. With return-data false, the result is
            // written to EXTRA_OUTPUT instead of being returned as a bitmap.
            intent.putExtra("aspectX", 3);
            intent.putExtra("aspectY", 4);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 800);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            // A new timestamped name under Constants.IMAGE_CACHE. The extension comes from the
            // caller, such as "png" for a gallery PNG.
            filepath = Constants.IMAGE_CACHE + File.separator + AppUtil.createName(System.currentTimeMillis()) + "." + fileType;
            File file = new File(filepath);
            // Only the parent folders are made; the crop activity creates the file itself.
            file.getParentFile().mkdirs();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_CUT);
        }
        return filepath;
    }

    /**
     * Maps a MIME type to a file extension for the crop output. BMP is given a "jpg" extension.
     * Unknown or null types return null and callers show an unsupported-format toast.
     */
    private String getImageType(String type) {
        // "image/jpg" and "image/jpeg" give different extensions, "jpg" and "jpeg"; both are
        // treated as JPEG.
        if (type == null) {
            return null;
        } else if (type.equals("image/jpg")) {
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

    private void uploadFile(String filePath) {
        File file = new File(filePath);
        MultipartBody.Part part = prepareFilePart("image_field", file);
        // Uses the plain Retrofit Callback rather than AppCallBack, so a null body and a transport
        // failure are both handled right here.
        IFileUploadApi fileUploadApi = RetrofitManager.getAppUploadFileRetrofit().create(IFileUploadApi.class);
        Call<BaseCallBean<UploadFileBean>> call = fileUploadApi.uploadFile(part);
        call.enqueue(new Callback<BaseCallBean<UploadFileBean>>() {
            @Override
            public void onResponse(Call<BaseCallBean<UploadFileBean>> call, Response<BaseCallBean<UploadFileBean>> response) {
                BaseCallBean<UploadFileBean> result = response.body();
                // A null body, such as an HTTP error response, is treated as a failed change, and
                // the preview is rolled back.
                if (result == null) {
                    ToastUtil.showToast(R.string.common_hint_change_failed);
                    initPicture();
                    return;
                }
                if (result.errorCode == 0) {
                    Toast.makeText(PersonalInfoActivity.this, R.string.toast_common_upload_success, Toast.LENGTH_SHORT).show();
                    // 刷新头像图片
                    UserInfo.getUserInfo().setAvatar(result.data.info.getAvatar());
                    UserInfo.setUserInfo(UserInfo.getUserInfo());
                    sendBroadcast(new Intent("user_auth_action"));
                } else {
                    Toast.makeText(PersonalInfoActivity.this, result.errorMessge, Toast.LENGTH_SHORT).show();
                    // On a server error the preview is reverted to the stored avatar. A network
                    // failure does the same.
                    initPicture();
                }
            }

            @Override
            public void onFailure(Call<BaseCallBean<UploadFileBean>> call, Throwable t) {
                LogUtil.d(TAG, "throwable : " + t.getMessage());
                Toast.makeText(PersonalInfoActivity.this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                initPicture();
            }
        });
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        // The whole file becomes the request body under the fixed image content type; the part
        // keeps the file's own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse(MULTIPART_IMAGE_TYPE), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 每点击一次获取下一级地址，到最后一级时更新地址
        getCityList(mAreaList.get(position).id, position);
    }

    /**
     * Required by OnDismissListener. Closing the area popup keeps the partly built address until
     * the picker is opened again.
     */
    @Override
    public void onDismiss() {
    }

    private void showAreaPopWindow() {
        // Each opening starts a fresh address and list, so a picker closed part-way leaves nothing
        // behind for the next try.
        mAddress = "";
        mAreaList = new ArrayList<>();
        mAdapter = new AreaAdapter(this, mAreaList);
        View view = LayoutInflater.from(PersonalInfoActivity.this).inflate(R.layout.popwindow_area, null);
        // Focusable and touchable outside, so a tap outside or back closes it. It drops down 1
        // pixel below the address row.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
        lv_area = (ListView) view.findViewById(R.id.lv_area);
        lv_area.setOnItemClickListener(this);
        lv_area.setAdapter(mAdapter);
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(this);
        pw.showAsDropDown(ll_driver_address, 0, 1);

        // 获取省级地址
        getCityList("0", -1);
    }

    private void getCityList(String pid, final int position) {
        // A blocking HUD that cannot be cancelled covers every level fetch; handleCityListResult
        // dismisses it.
        mProgressHUD = ProgressHUD.show(PersonalInfoActivity.this, getString(R.string.common_hint_obtaining_address), false, false, null);
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.getCityList(pid).enqueue(new AppCallBack<BaseCallBean<AreaTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<AreaTypeBean>> response) {
                // position indexes the list as it was when tapped. The handler reads that entry
                // before replacing mAreaList with the new level.
                handleCityListResult(response.body(), position);
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Handles one level fetch. For example, picking province "P" and then city "C", where C has no
     * children, gives mAddress " P C" and mAreaId set to C's id.
     */
    private void handleCityListResult(BaseCallBean<AreaTypeBean> result, int position) {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
        if (result.errorCode == 0) {
            // Position -1, used for the first fetch with pid "0", appends nothing. Region ids must
            // be numeric text for Integer.valueOf.
            if (position >= 0 && position < mAreaList.size()) {
                mAddress += " " + mAreaList.get(position).name;
                mAreaId = Integer.valueOf(mAreaList.get(position).id);
            }
            mAreaList = result.data.list;
            mAdapter.updateAdapter(mAreaList);
        } else if (result.errorCode == -1) {
            if (position >= 0 && position < mAreaList.size()) {
                mAddress += " " + mAreaList.get(position).name;
                mAreaId = Integer.valueOf(mAreaList.get(position).id);
            }
            if (pw != null) {
                pw.dismiss();
            }
            tv_driver_address.setText(mAddress);
            // 上传地址信息
            IUserApi userApi = RetrofitManager.create(IUserApi.class);
            // The label on screen is updated before the server confirms, and a failed submit does
            // not revert it.
            userApi.changeUserInfoWorkAddress(mAddress, mAreaId + "").enqueue(new AppCallBack<BaseCallBean>() {
                @Override
                public void onSuc(Response<BaseCallBean> response) {
                    if (response.body().errorCode == 0) {
                        ToastUtil.showToast(R.string.common_hint_change_successful);
                    } else {
                        ToastUtil.showToast(response.body().errorMessge);
                    }
                }

                @Override
                public void onFail(String message) {
                    onRequestFail(message);
                }
            });
        }
    }

    /**
     * Shared text dialog. type 1 edits the ID number and any other type edits the name; only the
     * matching EditText stays visible.
     */
    public void changeDriverIdOrNameDialog(final View.OnClickListener onClickListener, final String title, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        final View v = getLayoutInflater().inflate(R.layout.dialog_personalinfo1, null);
        builder.setView(v);
        final Dialog dialog = builder.create();
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(title);

        final EditText et_id = (EditText) v.findViewById(R.id.et_id);
        final EditText et_name = (EditText) v.findViewById(R.id.et_name);
        if (type == 1) {
            et_name.setVisibility(View.GONE);
        } else {
            et_id.setVisibility(View.GONE);
        }
        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //1 : 身份证号
                if (!AppUtil.checkIdNum(et_id.getText().toString().trim()) && type == 1) {
                    ToastUtil.showToast(R.string.common_hint_id_wrong);
                } else {
                    dialog.dismiss();
                    if (type == 1) {
                        mDriverIdNum = et_id.getText().toString().trim();
                    } else {
                        mDriverName = et_name.getText().toString().trim();
                    }
                    // The field is assigned before the listener runs, so the callback in onClick
                    // sees the new value.
                    onClickListener.onClick(view);
                }
            }
        });

        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Back and outside taps do not close it; only the confirm and cancel buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void changeDriverGenderDialog(final View.OnClickListener onClickListener, final String currentGender) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        final View v = getLayoutInflater().inflate(R.layout.dialog_personalinfo2, null);
        builder.setView(v);
        final Dialog dialog = builder.create();

        final RadioGroup rg_gender = (RadioGroup) v.findViewById(R.id.rg_gender);
        // Any value other than MALE, including an unknown or null gender, preselects female.
        if (MALE.equals(currentGender)) {
            rg_gender.check(R.id.rb_male);
        } else {
            rg_gender.check(R.id.rb_female);
        }

        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // mCheckContent is always MALE or FEMALE here, which fixes the value later sent to
                // the server and cached.
                dialog.dismiss();
                if (rg_gender.getCheckedRadioButtonId() == R.id.rb_male) {
                    mCheckContent = MALE;
                } else {
                    mCheckContent = FEMALE;
                }
                onClickListener.onClick(view);
            }
        });

        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the ID number. On success only the label is changed, from mDriverIdNum; the cached
     * UserInfo keeps the old number.
     */
    public void changeDriverIdNum(final String idNum) {
        Call<BaseCallBean> call = RetrofitManager.create(IUserApi.class).changeUserIdNum(idNum);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                // HTTP 200 is needed before the body's errorCode is read; other HTTP codes show a
                // generic failure.
                if (response.code() == 200) {
                    if (response.body().errorCode == 0) {
                        tv_driver_id.setText(mDriverIdNum);
                        ToastUtil.showToast(R.string.common_hint_change_successful);
                    } else {
                        ToastUtil.showToast(response.body().errorMessge);
                    }
                } else {
                    ToastUtil.showToast(R.string.common_hint_change_failed);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }

        });
    }

    /**
     * Same flow as changeDriverIdNum but for the real name. The label is set from mDriverName,
     * which holds the value that was sent.
     */
    public void changeDriverName(final String name) {
        Call<BaseCallBean> call = RetrofitManager.create(IUserApi.class).changeUserTrueName(name);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                if (response.code() == 200) {
                    if (response.body().errorCode == 0) {
                        ToastUtil.showToast(R.string.common_hint_change_successful);
                        tv_driver_name.setText(mDriverName);
                    } else {
                        ToastUtil.showToast(response.body().errorMessge);
                    }
                } else {
                    ToastUtil.showToast(R.string.common_hint_change_failed);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }

        });
    }

    /**
     * Unlike the ID and name changes, this also updates the cached user's gender, so a later
     * gender dialog preselects the new value.
     */
    public void changeDriverGender(final String gender) {
        Call<BaseCallBean> call = RetrofitManager.create(IUserApi.class).changeUserGender(gender);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                if (response.code() == 200) {
                    if (response.body().errorCode == 0) {
                        ToastUtil.showToast(R.string.common_hint_change_successful);
                        UserInfo.getUserInfo().setGender(mCheckContent);
                        if (MALE.equals(mCheckContent)) {
                            // These literals match the entries of data, so the label stays
                            // consistent with what initView shows.
                            tv_driver_gender.setText("男");
                        } else {
                            tv_driver_gender.setText("女");
                        }
                    } else {
                        ToastUtil.showToast(response.body().errorMessge);
                    }
                } else {
                    ToastUtil.showToast(R.string.common_hint_change_failed);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }

        });
    }
}
