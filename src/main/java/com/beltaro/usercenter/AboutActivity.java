/*
 * Shows the installed version name and, when the update row is tapped while a network is
 * available, asks the server for the latest version. If it is newer and the user confirms, an APK
 * download is started through AppUpdate into the external Downloads folder. A BroadcastReceiver
 * registered for DownloadManager's completion broadcast then checks the status of the download
 * whose id AppUpdate.downId holds. On success it hands the file to AppUpdate.setupApk. The apkName
 * field is shared between the confirm handler and that status query, so it is set before the
 * download starts; receiverRegistered tracks whether the receiver is currently registered.
 */
package com.beltaro.usercenter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.VersionBean;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppUpdate;
import com.beltaro.utils.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import retrofit2.Response;

public class AboutActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Stored as a field because initData writes the version name into it after initView has looked
     * it up.
     */
    private TextView tv_current_version;
    /**
     * Name of the APK the current download writes. It is set from the server response when the
     * user confirms and read again when the completion broadcast arrives, so the same file is
     * located both times.
     */
    private String apkName = "";
    /**
     * True from registerReceiver in the confirm handler until the first unregister.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * every unregister call checks this flag first.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The activity can be destroyed before the download finishes; unregistering here keeps the
        // receiver from outliving the activity it belongs to.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);
        
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关于");

        tv_current_version = (TextView) findViewById(R.id.tv_currentversion);
        RelativeLayout rl_update_version = (RelativeLayout) findViewById(R.id.rl_update_version);
        rl_update_version.setOnClickListener(this);

    }

    private void initData() {
        tv_current_version.setText(AppUtil.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update_version:
                // Checks connectivity before any request, so an offline tap only shows a toast and
                // never opens the progress dialog.
                if (AppUtil.isNetworkAvailable(this)) { // 有网络连接
                    updateVersion();
                } else {
                    Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 点击版本更新时触发的操作
     */
    private void updateVersion() {
        // The dialog opened here is closed in handleUpdateResult once a response arrives.
        super.showProgressDialog();
        
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.checkUpdateVersion().enqueue(new AppCallBack<BaseCallBean<VersionBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<VersionBean>> response) {
                handleUpdateResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * Closes the progress dialog first, then treats errorCode 0 as success and toasts the server
     * message for any other code.
     */
    private void handleUpdateResult(final BaseCallBean<VersionBean> result) {
        super.closeProgressDialog();
        
        if (result.errorCode == 0) {
            checkVersion(result);
        } else {
            Toast.makeText(this, result.errorMessge, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 版本检查
     */
    private void checkVersion(final BaseCallBean<VersionBean> version) {
        // Compares the server's android_version with the installed version name through
        // AppUpdate.isNewer. The confirm dialog is offered only when that returns true; otherwise
        // a toast reports the app is current.
        if (AppUpdate.isNewer(version.data.info.android_version, AppUtil.getVersionName(this))) {

            AlertUtils.showConfirmDialog(AboutActivity.this,
                    new IDialogClickListener() {

                        @Override
                        public void onConfirm(boolean checkSate) {}

                        @Override
                        public void onConfirm() {
                            AppUpdate appUpdate = new AppUpdate(AboutActivity.this);
                            try {
                                // Kept in the field so the status query run by the receiver can
                                // rebuild the same file path later.
                                apkName = version.data.info.apk_name;

                                // getDownloadFile returns null for a null name or for a name that
                                // resolves outside the Downloads folder, such as "../x.apk". In
                                // that case nothing is downloaded and no receiver is registered.
                                File apkFile = getDownloadFile(apkName);
                                if (apkFile == null) {
                                    return;
                                }
                                // Deletes any earlier file of the same name before downloading
                                // again, so the file later installed is the one just fetched.
                                if (apkFile.exists()) {
                                    apkFile.delete();
                                }

                                appUpdate.downApk(
                                        version.data.info.android_download,
                                        apkName, "下载中...");
                                // Registered only after downApk has been called, so the receiver
                                // listens only while a download was requested from this screen.
                                registerReceiver(receiver, new IntentFilter(
                                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                receiverRegistered = true;

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel(boolean checkSate) {}

                        @Override
                        public void onCancel() {}
                    }, "有新的版本是否更新", "确定");
        } else {
            Toast.makeText(this, "已经是最新版本!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reacts to every download-complete broadcast. The logged extra is the broadcast's id, but
     * queryDownloadStatus filters by AppUpdate.downId instead.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("intent",
                    "zzzzzzzzz---ddd--==" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            queryDownloadStatus();
        }
    };

    /**
     * Queries one row for AppUpdate.downId. An empty cursor skips the switch, and the cursor is
     * closed in every case.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(AppUpdate.downId);
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // PAUSED and PENDING fall through into the RUNNING case. For example, a paused
                // download logs all three labels and then stops at the break without acting.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("down", "下载完成");
                    String filePath = Environment.getExternalStorageDirectory()
                            .toString() + "/"
                            + Environment.DIRECTORY_DOWNLOADS + "/"
                            + apkName;
                    Log.i("", "zzzzzz---ff---==" + filePath);
                    // The file is found again through getDownloadFile with the same apkName, so
                    // the Downloads-folder check applies before the install call.
                    File apkFile = getDownloadFile(apkName);
                    if (apkFile != null) {
                        AppUpdate.setupApk(mContext, apkFile);
                    }
                    // Unregisters after the install hand-off, so further completion broadcasts are
                    // ignored and onDestroy skips its own unregister.
                    if (receiverRegistered) {
                        unregisterReceiver(receiver);
                        receiverRegistered = false;
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("down", "STATUS_FAILED");
                    // A failed download is removed from DownloadManager. The receiver stays
                    // registered until onDestroy.
                    dm.remove(AppUpdate.downId);
                    break;
            }
        }
        c.close();
    }

    /**
     * Resolves the name under external storage's Downloads directory and returns it only if its
     * canonical path starts with the directory's canonical path plus a separator. For example,
     * "app.apk" passes, while "../app.apk" resolves to the storage root and gives null. The
     * trailing separator keeps a sibling directory such as "Download2" from matching by prefix. An
     * IOException during canonicalization also gives null.
     */
    private File getDownloadFile(String name) {
        if (name == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/"
                + Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, name);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
