/*
 * Shows the installed version name and, on request, checks the server for a newer build, then
 * downloads and installs it. A tap on the update row runs VersionUpdateAsync, whose result goes to
 * checkVersion. Confirming its dialog starts a download through AppUpdate and only then registers
 * the completion receiver. The receiver calls queryDownloadStatus, which looks up AppUpdate.downId
 * and, on success, installs the file named by the shared apkName field and unregisters itself, so
 * onDestroy has to tolerate a receiver that is already gone.
 */
package com.zenverex.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.VersionBean;
import com.zenverex.utils.AlertUtils;
import com.zenverex.utils.AppUpdate;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 关于界面
 */
public class Activity_About extends BaseActivity implements View.OnClickListener {
	private TextView tv_back, tv_title, tv_currentVersion, tv_updateVersion;
	private RelativeLayout rl_updateVersion;
	/**
	 * Set in the confirm handler and read again when the download finishes, so both places build
	 * the same path in the public Downloads folder.
	 */
	private String apkName = "";
	/**
	 * The id is logged from the intent, but the status check queries AppUpdate.downId instead.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("intent", "zzzzzzzzz---ddd--==" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			queryDownloadStatus();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered or already unregistered
		}
		super.onDestroy();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于");
		tv_currentVersion = (TextView) findViewById(R.id.tv_currentversion);
		rl_updateVersion = (RelativeLayout) findViewById(R.id.rl_updateversion);
		rl_updateVersion.setOnClickListener(this);
		tv_updateVersion = (TextView) findViewById(R.id.tv_updateversion);
	}

	private void initData() {
		tv_currentVersion.setText(AppUtil.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_updateversion:
			if(AppUtil.isNetworkAvaiable(this))
				new VersionUpdateAsync().execute();
			else
				Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	private void checkVersion(final VersionBean version) {
		// Compares the server's version string with the installed one; any result other than newer
		// shows the up-to-date toast.
		if (AppUpdate.isNewer(version.getAndroid_version(), AppUtil.getVersionName(this))) {
			AlertUtils.showConfirmDialog(this, new IDialogClickListener() {
				
				@Override
				public void onConfirm(boolean isCheck) {
				}
				
				@Override
				public void onConfirm() {
					AppUpdate appUpdate = new AppUpdate(Activity_About.this);
					try {
						apkName = version.getApk_name();
						// Built from the server-supplied name, so it is checked below before any
						// file is touched.
						String apkPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + apkName;
						// A name whose canonical path leaves the Downloads folder, such as one
						// containing ../, stops here with no download and no message.
						if(!isInDownloadDir(apkPath)){
							return;
						}
						if(new File(apkPath).exists()){
							new File(apkPath).delete();
						}
						appUpdate.downApk(version.getAndroid_download(), apkName, "下载中...");
						// Registered after the download is queued, and it stays registered until a
						// successful download or onDestroy.
						Activity_About.this.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCancel(boolean isCheck) {
				}
				
				@Override
				public void onCancel() {
				}
			}, "有新的版本是否更新", "确定");
		}else{
			Toast.makeText(this, "已经是最新版本!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both paths are resolved canonically so dot segments collapse, and the appended separator
	 * requires the target to lie inside the folder rather than merely share its prefix; an
	 * IOException counts as outside.
	 */
	private boolean isInDownloadDir(String path) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(AppUpdate.downId);
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Cursor c = downloadManager.query(query);
		// The query filters by one id, so only the first row matters; an empty cursor just gets
		// closed.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// Paused, pending and running only log, with each falling through to the later log
			// calls, and the receiver keeps waiting for another broadcast.
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Log.v("down", "下载完成");
				String apkPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + apkName;
				Log.i("", "zzzzzz---ff---==" + apkPath);
				// The path is rebuilt from apkName, which must still hold the value set when the
				// download began.
				AppUpdate.setupApk(mContext, new File(apkPath));
				if(receiver != null)
					this.unregisterReceiver(receiver);
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("down", "STATUS_FAILED");
				// A failed download is removed from DownloadManager while the receiver stays
				// registered.
				downloadManager.remove(AppUpdate.downId);
				break;
			}
		}
		c.close();
	}
	/**
	 * Fetches version info off the main thread; the map holds an ErrorBean under "error" and, when
	 * its code is 0, a VersionBean under "version".
	 */
	class VersionUpdateAsync extends AsyncTask<Void, Void, Map<String, Object>>{
		ProgressHUD progressHud;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_About.this, "请求中...", false, false, null);
		}
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			return UserRequestUtils.versionUpdateGet();
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if(result!=null){
				ErrorBean error = (ErrorBean) result.get("error");
				if (error.getErrorCode() == 0) {
					VersionBean version = (VersionBean) result.get("version");
					checkVersion(version);
				} else {
					Toast.makeText(Activity_About.this, error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Activity_About.this, "请求失败...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
