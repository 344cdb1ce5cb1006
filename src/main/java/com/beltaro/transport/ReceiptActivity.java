/*
 * Lets a user attach a photo of a signed receipt to a capacity record and upload it. Tapping the
 * image asks for storage permission through the dispatcher, then opens a bottom popup that offers
 * the camera or the gallery. Either source goes on to a crop screen, whose 3:4, 600x800 output
 * file path is stored in mImagePath. When the crop returns, the cropped file is shown, and the
 * commit button uploads it as a multipart request together with the capacity id from the intent.
 * On success an event is posted on the default EventBus and the screen closes; cameraPath survives
 * recreation through the saved instance state.
 */
package com.beltaro.transport;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.retrofit.IFileUploadApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.Constants;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.Options;
import com.beltaro.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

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
 * 运力签回执单
 *
 */
@RuntimePermissions
public class ReceiptActivity extends AppBaseActivity {

    private static final String TAG = "ReceiptActivity";

    /**
     * Intent extra key under which the caller passes the capacity id string; initData reads it and
     * uploadFile sends it.
     */
    public static final String BEAN_TAG = "entity";

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.root_view)
    LinearLayout root_view;
    @BindView(R.id.tv_image_tips)
    TextView tv_image_tips;

    private ImageLoader mImageLoader;

    private PopupWindow mPopupWindow;

    /**
     * Path of the empty file the camera app writes into. It is set when the camera option is
     * tapped and read again in onActivityResult, so it is saved in onSaveInstanceState in case the
     * activity is recreated while the camera app is in front.
     */
    private String cameraPath;
    private static final String KEY_CAMERA_PATH = "camera_path";
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private static final int PHOTO_CAMERA = 1;
    private static final int PHOTO_ALBUM = 2;
    private static final int PHOTO_CUT = 3;

    /**
     * Output path the crop screen was told to write to. It is set as soon as the crop is launched,
     * before the crop succeeds, so commit also checks that the file exists; an empty string means
     * no image yet.
     */
    private String mImagePath = "";
    /**
     * Capacity id from the launching intent; null if the extra was not supplied.
     */
    private String mCapacityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera output path is restored before anything else, so a camera result delivered
        // after recreation can still find its file.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
        setContentView(R.layout.activity_receipt);
        // Binding must follow setContentView because the views are looked up in the content just
        // set, and initView uses the bound fields.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PATH, cameraPath);
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.receiptactivity_title);
        mImageLoader = ImageLoader.getInstance();
    }

    private void initData() {
        mCapacityId = getIntent().getStringExtra(BEAN_TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Every result is forwarded to the dispatcher, which matches the request code and reruns
        // the waiting action only when all requested permissions were granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        ReceiptActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.iv_image})
    void onTargetClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                //提交回执单
                if (TextUtils.isEmpty(mImagePath) || !new File(mImagePath).exists()) {
                    ToastUtil.showToast(R.string.receiptactivity_tips_4);
                    return;
                }
                // Without a network only a toast is shown; mImagePath is kept, so commit can be
                // tapped again later.
                if (AppUtil.isNetworkAvailable(this)) {
                    uploadFile(mImagePath);
                } else {
                    ToastUtil.showToast(R.string.common_network_error);
                }
                break;
            case R.id.iv_image:
                //选择图片
                ReceiptActivityPermissionsDispatcher.showPopWindowForPortraitWithCheck(this);

                // The tip is hidden right away, whether or not the popup actually opens after the
                // permission check.
                tv_image_tips.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs only once WRITE_EXTERNAL_STORAGE is held; the popup is kept in a field so the crop
     * result can dismiss it.
     */
    @NeedsPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showPopWindowForPortrait() {
        mPopupWindow = showPopWindowForPortrait(root_view, this);
    }

    /**
     * Launches the camera with the prepared file as the output target, so the photo lands at
     * cameraPath and is not returned in the result intent; the read grant lets the camera app use
     * the Uri from AppUtil.getUri.
     */
    @NeedsPermission(android.Manifest.permission.CAMERA)
    void startCamera(Activity activity, File file) {
        // 设置指定照片存储位置，需要访问权限
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 照片的输出位置
        Uri imageUri = AppUtil.getUri(file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // These extra keys only take effect in camera apps that read them; the result is still
        // found through cameraPath either way.
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);// 不全屏
        intent.putExtra("showActionIcons", false);
        // The result returns to onActivityResult under PHOTO_CAMERA.
        activity.startActivityForResult(intent, PHOTO_CAMERA);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationalForCamera(final PermissionRequest request) {
        // No rationale is shown; the request goes straight on to the system permission prompt.
        request.proceed();
    }

    /**
     * Left empty, so a camera permission denied for good ends with no message to the user.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskCamera() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three branches are separate checks on requestCode. A result other than RESULT_OK
        // falls through all of them and leaves mImagePath unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_CAMERA && resultCode == RESULT_OK) {
            File cameraFile = new File(cameraPath);
            // The camera photo is not shown directly; it goes to the crop, and mImagePath becomes
            // the crop's output path.
            mImagePath = startPhotoZoom(AppUtil.getUri(cameraFile), "jpg");

        }

        if (requestCode == PHOTO_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // Gallery results arrive either as content Uris, resolved to a file path through
                // the MediaStore DATA column, or as file Uris, parsed directly.
                if (selectedImage != null && selectedImage.toString().startsWith("content")) {
                    String[] proj = {MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.MIME_TYPE};
                    String strUri = selectedImage.toString();
                    Uri uri = Uri.parse(strUri);
                    CursorLoader loader = new CursorLoader(getApplicationContext(), uri,
                            proj, null, null, null);
                    // loadInBackground runs the query synchronously on the calling thread, which
                    // here is the UI thread.
                    Cursor cursor = loader.loadInBackground();
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            // Only the first row is read.
                            cursor.moveToNext();
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String albumPath = cursor.getString(column_index);
                            String imageFileType = cursor.
                                    getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                            // The MIME type chooses the file type passed to the crop; an unlisted
                            // type ends here with a toast instead of a crop.
                            String imageType = getImageType(imageFileType);
                            if (imageType != null) {
                                mImagePath = startPhotoZoom(AppUtil.getUri(new File(albumPath)), imageType);
                            } else {
                                Toast.makeText(this, "不支持该图片格式!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The cursor is closed on both count paths; zero rows does nothing and
                        // shows no toast.
                        cursor.close();
                    } else {
                        Toast.makeText(this, "未获取到图片!", Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedImage != null && selectedImage.toString().startsWith("file")) {
                    String albumPath = Uri.decode(selectedImage.toString()).substring(7);
                    // Here the MIME type comes from the result intent instead of from MediaStore.
                    String imageType = getImageType(data.getType());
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
            // The popup is dismissed in case it is still showing before the cropped image is
            // displayed.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }

            if (new File(mImagePath).exists()) {
                mImageLoader.displayImage("file://" + mImagePath, iv_image, Options.getPortraitOptions());
            } else {
                Toast.makeText(this, "照片不存在请重新拍摄!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a full-screen popup from dialog_portrait and shows it at the bottom of rootView; each
     * of its three actions dismisses it first.
     */
    public PopupWindow showPopWindowForPortrait(ViewGroup rootView, Context context) {

        final LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.dialog_portrait, null);
        final PopupWindow popupWindow = new PopupWindow(popView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        TextView tv_camera = (TextView) popView.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView) popView.findViewById(R.id.tv_album);
        TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A new timestamp-named .jpg path under the image directory; the file is created
                // empty before the camera starts, and an IOException is only printed, after which
                // the camera is still launched.
                cameraPath = AppUtil.getImageSDPath() + "/" + AppUtil.createName(System.currentTimeMillis()) + ".jpg";
                File imageFile = new File(cameraPath);
                try {
                    imageFile.getParentFile().mkdirs();
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //启动相机程序
                ReceiptActivityPermissionsDispatcher.startCameraWithCheck(ReceiptActivity.this, (Activity) mContext, imageFile);
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Picks from images in external MediaStore storage; the answer is handled under
                // PHOTO_ALBUM.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_ALBUM);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * 裁剪图片方法实现
     */
    private String startPhotoZoom(Uri uri, String fileType) {
        // Without a Uri no crop starts and an empty path is returned, which commit treats as
        // having no image.
        if (uri == null) {
            ToastUtil.showToast(R.string.common_hint_load_image_failed);
            return "";
        } else {
            // The crop action gets a 3:4 aspect box scaled to 600x800 (also 3:4), with the result
            // written to a file instead of returned in the intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // crop为true是设置在开启的intent中设置显示的view可以剪裁

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 3);// aspectX,aspectY 是宽高的比例
            intent.putExtra("aspectY", 4);
            intent.putExtra("outputX", 600);//outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputY", 800);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            // A fresh timestamp-named .jpg under Constants.IMAGE_CACHE; its parent directories are
            // created so the crop app has a place to write.
            String portraitPath = Constants.IMAGE_CACHE + File.separator + AppUtil.createName(System.currentTimeMillis()) + ".jpg";
            File portraitFile = new File(portraitPath);
            portraitFile.getParentFile().mkdirs();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(portraitPath)));
            startActivityForResult(intent, PHOTO_CUT);
            // Callers store this path in mImagePath at once; the file exists only after a
            // successful crop.
            return portraitPath;
        }
    }

    /**
     * Maps a MIME type to a file type string: image/jpg and image/x-ms-bmp give "jpg", image/jpeg
     * gives "jpeg", image/png gives "png", and null or any other type gives null, which callers
     * treat as unsupported.
     */
    private String getImageType(String imageType) {
        if ("image/jpg".equals(imageType)) {
            return "jpg";
        } else if ("image/jpeg".equals(imageType)) {
            return "jpeg";
        } else if ("image/x-ms-bmp".equals(imageType)) {
            return "jpg";
        } else if ("image/png".equals(imageType)) {
            return "png";
        } else {
            return null;
        }
    }

    /**
     * Media type given to both multipart parts in uploadFile.
     */
    private static final String MULTIPART_IMAGE_TYPE = "image/pjpeg";

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(MULTIPART_IMAGE_TYPE), file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Sends the capacity id and the image as two parts through IFileUploadApi.uploadReceipt; the
     * call is enqueued asynchronously, and its callbacks decide whether the screen closes.
     */
    private void uploadFile(String path) {
        File file = new File(path);

        // create part for file (photo, video, ...)
        MultipartBody.Part body = prepareFilePart("receipt_image", file);

        // create part for the capacity id
        RequestBody capacityId = RequestBody.create(MediaType.parse(MULTIPART_IMAGE_TYPE), mCapacityId);

        // finally, execute the request
        IFileUploadApi fileUploadApi = RetrofitManager.getAppUploadFileRetrofit().create(IFileUploadApi.class);
        Call<BaseCallBean> call = fileUploadApi.uploadReceipt(capacityId, body);

        call.enqueue(new Callback<BaseCallBean>() {
            @Override
            public void onResponse(Call<BaseCallBean> call, Response<BaseCallBean> response) {
                BaseCallBean result = response.body();
                // A missing body, as with a non-2xx response, ends silently with no toast.
                if (result == null) {
                    return;
                }
                // The server message is shown for every parsed response; only errorCode 0 counts
                // as success.
                Toast.makeText(ReceiptActivity.this, result.errorMessge, Toast.LENGTH_SHORT).show();
                if (result.errorCode == 0) {
                    // Subscribers to this event key are notified before the screen closes; the
                    // event carries no payload.
                    EventBus.getDefault().post(new EventAction(null, "e_message_refresh_caption_order_sign"));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseCallBean> call, Throwable t) {
                // A transport failure is only logged; the user sees no message and can tap commit
                // again.
                LogUtil.d(TAG, "throwable : " + t.getMessage());
            }
        });
    }

}
