/*
 * Runs the settings screen. onCreate builds the views and starts a background thread that sums the
 * image cache and posts the size in MB back through a main-thread Handler. onClick handles cache
 * clearing, the service terms and about screens, logout, and a hidden system info dialog. Clearing
 * shows a spinner dialog, deletes files on a worker thread and reports completion through
 * clearHandler. The hidden dialog opens after three title taps within two seconds and lets the
 * user switch debug logging and override the server host name, both saved in mSps.
 */
package com.beltaro.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.beltaro.AppApplication;
import com.beltaro.R;
import com.beltaro.auth.register.ServiceProtocolActivity;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.Constants;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.Urls;
import com.beltaro.utils.UserInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends AppBaseActivity implements View.OnClickListener{
	
	private TextView tv_cacheSize;
	private TextView tv_exit_login;
	/**
	 * Created in showClearFinishDialog before clearCache starts its worker, with a new one for
	 * each clear, so the worker's message always reaches the current dialog's views.
	 */
	private Handler clearHandler;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * worker and from push callbacks run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Counts title taps; a timer resets it to 0 two seconds after the first tap.
	 */
	private int mTimes = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		tv_title.setOnClickListener(this);
		RelativeLayout rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clearcache);
		rl_clear_cache.setOnClickListener(this);
		tv_cacheSize = (TextView) findViewById(R.id.tv_cachesize);
		RelativeLayout rl_service_protocol = (RelativeLayout) findViewById(R.id.rl_serviceprotocol);
		rl_service_protocol.setOnClickListener(this);
		RelativeLayout rl_about_beltaro = (RelativeLayout) findViewById(R.id.rl_aboutyunlala);
		rl_about_beltaro.setOnClickListener(this);
		tv_exit_login = (TextView) findViewById(R.id.tv_exitlogin);
		tv_exit_login.setOnClickListener(this);
	}
	
	private void initData(){
		// Placeholder text until computeCacheSize posts the computed value.
		tv_cacheSize.setText("正在计算...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				computeCacheSize();
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_clearcache:
			/*
			 * 清理缓存
			 */
			showClearFinishDialog();
			
			break;
		case R.id.rl_serviceprotocol:
			/*
			 * 服务条款
			 */
			Intent intent = new Intent(this,ServiceProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_aboutyunlala:
			/*
			 * 关于页面
			 */
			Intent intent_server = new Intent(this,AboutActivity.class);
			startActivity(intent_server);
			break;
		case R.id.tv_exitlogin:
			/*
			 * 退出登录
			 */
			UserInfo.clear();
			mSps.clearLoginInfo();
			// Both callbacks post the same work to the main thread, so the caller receives result
			// code 1 and the screen closes whether disabling succeeds or fails.
			PushAgent.getInstance(AppApplication.sAppContext).disable(new IUmengCallback() {
				
				@Override
				public void onSuccess() {
					LogUtil.d("SettingActivity", "push agent disable success");
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							setResult(1);
							finish();
							PushAgent.getInstance(AppApplication.sAppContext).disable(null);
						}
					});
				}
				
				@Override
				public void onFailure(String arg0, String arg1) {
					LogUtil.d("SettingActivity", "push agent disable failure");
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							setResult(1);
							finish();
							PushAgent.getInstance(AppApplication.sAppContext).disable(null);
						}
					});
				}
			});
			
			break;
		case R.id.tv_title:
			// Example: the first tap sets 1 and starts a 2000 ms timer that resets to 0; taps two
			// and three inside that window reach 3 and open the dialog; a fourth tap makes 4 and
			// does nothing.
			mTimes++;
			if (mTimes == 1) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask(){

					@Override
					public void run() {
						mTimes = 0;
						// Cancelling lets the timer's thread end after this single run.
						timer.cancel();
					}
					
				}, 2000);
				break;
			}
			
			if (mTimes != 3) {
				break;
			}
	
			final AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);

			View view = this.getLayoutInflater().inflate(R.layout.dialog_app_system_info, null);
			final TextView tv_qudao_num = (TextView) view.findViewById(R.id.tv_qudao_num);
			final TextView tv_host_name = (TextView) view.findViewById(R.id.tv_host_name);
			TextView tv_have_patched_version = (TextView) view.findViewById(R.id.tv_have_patched_version);
			String have_patched_version = mSps.getValue("have_patched_version", String.class);
			// A missing or empty saved value shows the no-patch text instead of a version.
			if (TextUtils.isEmpty(have_patched_version)) {
				tv_have_patched_version.setText("还没有打补丁");
			} else {
				tv_have_patched_version.setText("补丁Version: " + have_patched_version);
			}
			Switch switch_log = (Switch) view.findViewById(R.id.switch_log);
			switch_log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Takes effect at once and is also persisted under "log_on_off".
					LogUtil.setDebugModel(isChecked);
					mSps.setObject("log_on_off", isChecked);
				}
			});
			final EditText et_host_name = (EditText) view.findViewById(R.id.et_host_name);
			tv_qudao_num.setText(getString(R.string.channel_msg, AppUtil.getChannelCode(this)));
			tv_host_name.setText(getString(R.string.host_name, Urls.HOST_NAME));
			builder.setTitle(R.string.app_system_info_titile).setView(view).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String hostName = et_host_name.getText().toString();
					// Empty input leaves the host unchanged; otherwise the name is saved under
					// "host_name", written to Urls.HOST_NAME and Urls.initHost is re-run so later
					// requests use it.
					if (hostName != null && !hostName.equals("")) {
						mSps.setObject("host_name", hostName);
						Urls.HOST_NAME = hostName;
						Urls.initHost();
						Toast.makeText(SettingActivity.this, R.string.toast_host_set_success, Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			break;
		case R.id.tv_back:
			// Falls through into default, which only breaks.
			finish();
		default:
			break;
		}
	}
	
	private void showClearFinishDialog(){
		Dialog dialog = new Dialog(this,R.style.ProgressHUD);
		
		View view = LayoutInflater.from(this).inflate(R.layout.progress_hud, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.spinnerImageView);
		final TextView tv = (TextView) view.findViewById(R.id.message);
      //从资源中获取AnimationDrawable
      final AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.spinner);
      iv.setBackgroundDrawable(animationDrawable);
      //开始播放
      animationDrawable.start();
      tv.setText("正在清理");
      dialog.setContentView(view);
      dialog.setCancelable(true);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog){
				animationDrawable.stop();
			}
		});
      
      
		dialog.show();
		// Built on the main thread after the dialog is shown, so handleMessage can update the
		// dialog and size text when the worker reports back.
		clearHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				animationDrawable.stop();
				iv.setBackgroundResource(R.drawable.duigou);
				tv.setText("清理完成");
				// Shown directly rather than recomputed from the folder.
				tv_cacheSize.setText("0.00MB");
			}
			
		};
		clearCache();
	}

	/**
	 * Running total in megabytes; computeCacheSize adds to it and never resets it.
	 */
	private double allSize = 0;
	
	private void computeCacheSize(){
		File file = new File(Constants.IMAGE_CACHE);
		if(file.exists()){
			String fileName[] = file.list();
			// Only entries directly inside the cache folder are visited, and each length is
			// divided by 1024 twice, e.g. 3145728 bytes adds 3.0.
			for(int i=0;i<fileName.length;i++){
				File file2 = new File(Constants.IMAGE_CACHE+"/"+fileName[i]);
				allSize += file2.length()/1024f/1024f;
			}
		}
		/*
		 * 用DecimalFormat保留两位小数输出
		 */
		final DecimalFormat df = new DecimalFormat("#0.00");
		// Runs on a worker thread, so the text update is posted to the main-thread handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The pattern "#0.00" gives at least one whole digit and two decimals, e.g. 0.5
				// shows as "0.50MB".
				if(tv_cacheSize != null)
				tv_cacheSize.setText(df.format(allSize)+"MB");
			}
		});


	}
	
	private void clearCache(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				File file = new File(Constants.IMAGE_CACHE);
				if(file.exists()){
					String fileName[] = file.list();
					// Deletes only the entries directly inside the cache folder, one by one.
					for(int i=0;i<fileName.length;i++){
						File file2 = new File(Constants.IMAGE_CACHE+"/"+fileName[i]);
						file2.delete();
					}
				}
				// Sent even when the folder does not exist, so the dialog always switches to its
				// finished state.
				clearHandler.sendEmptyMessage(0);
			}
		}).start();
	}
}
