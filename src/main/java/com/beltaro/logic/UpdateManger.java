/*
 * Checks the server version when startCheckUpdate is called. If it is newer than the installed
 * version name, the user is asked through the upgrade dialog. A confirm starts the apk download
 * through AppUpdate and registers a receiver that installs the file once the download manager
 * reports that download complete. The check answers asynchronously, and showUpgrade drops the
 * answer when the activity is already finishing. The apk path must resolve inside the public
 * download folder before any file is deleted or a download is started.
 */
package com.beltaro.logic;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.VersionBean;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppActivityManager;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppUpdate;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import retrofit2.Response;

/**
 * 启动时的版本检查：服务器上的版本较新时提示升级，确认后下载安装包，下载完成后安装。
 * upgrade = 1 是强制更新：不升级则关闭应用。
 */
public class UpdateManger {

    private static final String TAG = "UpdateManger";

    private Activity mActivity;

    public UpdateManger(Activity activity) {
        mActivity = activity;
    }

    public void startCheckUpdate() {
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.checkUpdateVersion().enqueue(new AppCallBack<BaseCallBean<VersionBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<VersionBean>> response) {
                BaseCallBean<VersionBean> result = response.body();
                // Only an errorCode of 0 with both data and info present reaches the version
                // comparison; any other answer is ignored without a message.
                if (result.errorCode == 0 && result.data != null && result.data.info != null
                        && AppUpdate.isNewer(result.data.info.android_version, AppUtil.getVersionName(mActivity))) {
                    showUpgrade(result.data.info);
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil.e(TAG, msg);
            }
        });
    }

    private void showUpgrade(final VersionBean.Info info) {
        if (mActivity.isFinishing()) {
            return;
        }
        // force chooses both the dialog texts and what cancel does: with upgrade 1, cancelling
        // closes every activity; with any other value the app keeps running.
        final boolean force = info.upgrade == 1;
        AlertUtils.showUpgradeDialog(mActivity, new IDialogClickListener() {
            // Only the no-argument onConfirm and onCancel act; the boolean overloads are left
            // empty.
            @Override
            public void onConfirm(boolean isCloseDialog) {
            }

            @Override
            public void onCancel(boolean isCloseDialog) {
            }

            @Override
            public void onConfirm() {
                download(info);
            }

            @Override
            public void onCancel() {
                if (force) {
                    AppActivityManager.getInstance().popAllActivity();
                }
            }
        }, info.android_version, force ? "当前版本已停止使用，请升级到新版本" : "有新的版本是否更新", force ? "退出" : "以后再说");
    }

    private void download(VersionBean.Info info) {
        // A null file means there is no name or the name leads outside the download folder, and
        // nothing is downloaded.
        final File apkFile = getDownloadFile(info.apk_name);
        if (apkFile == null) {
            return;
        }
        // A leftover file of the same name is deleted first, so the exists() check in the receiver
        // reflects this download.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // The receiver is registered on the application context, so it stays registered even if
        // the activity is gone before the download ends.
        final Context context = mActivity.getApplicationContext();
        try {
            new AppUpdate(mActivity).downApk(info.android_download, info.apk_name, "下载中...");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If downApk cannot start the download, no receiver is registered.
            return;
        }
        // Installs once the download manager reports this download finished.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The receiver hears every finished download and acts only when the id matches the
                // one AppUpdate keeps in downId.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != AppUpdate.downId) {
                    return;
                }
                // Unregisters on the first matching broadcast, so the install runs at most once
                // for each download.
                context.unregisterReceiver(this);
                if (apkFile.exists()) {
                    AppUpdate.setupApk(context, apkFile);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The apk's place in the public download folder, as AboutActivity reads it; null when the
     * name would lead out of that folder.
     */
    private File getDownloadFile(String name) {
        if (name == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, name);
        try {
            // Canonical paths resolve ".." and links, and the separator added to the folder path
            // also rejects a sibling folder whose name starts with the same text. Example: the
            // folder /sdcard/Download with the name "../a.apk" resolves to /sdcard/a.apk and fails
            // the check.
            if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            // A path that cannot be resolved leads to null, so no download starts.
            e.printStackTrace();
        }
        return null;
    }
}
