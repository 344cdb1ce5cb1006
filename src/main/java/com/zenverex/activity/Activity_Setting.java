/*
 * Settings screen that shows the size of the image cache, can delete that cache, opens the service
 * agreement and about screens, and logs the user out. The cache size is summed on a worker thread
 * in computeCacheSize and posted back through handler. To clear the cache, showClearFinishDialog
 * shows a spinner dialog and creates clearHandler, and only then does clearCache start a worker
 * thread. That thread deletes the files and messages clearHandler, which shows the finished state
 * and resets the size text. Logging out closes this screen with result code 1.
 */
package com.zenverex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.utils.Constants;
import com.umeng.message.PushAgent;
import com.beltaro.R;

import java.io.File;
import java.text.DecimalFormat;

// 系统设置界面
public class Activity_Setting extends BaseActivity implements View.OnClickListener {
	// 初始化控件
	private TextView tv_back, tv_title, tv_cacheSize, tv_exitLogin;
	private RelativeLayout rl_clearCache, rl_serviceProtocol,
			rl_aboutBeltaRo;
	private Handler clearHandler;// 缓存清除handler
	/**
	 * Created on the main thread, so posts from the worker thread update the views there.
	 */
	private Handler handler = new Handler();
	/**
	 * Total cache size in megabytes, which computeCacheSize adds to; only initData starts that
	 * computation, once per creation.
	 */
	private double allSize = 0.0d;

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

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		rl_clearCache = (RelativeLayout) findViewById(R.id.rl_clearcache);
		rl_clearCache.setOnClickListener(this);
		tv_cacheSize = (TextView) findViewById(R.id.tv_cachesize);
		rl_serviceProtocol = (RelativeLayout) findViewById(R.id.rl_serviceprotocol);
		rl_serviceProtocol.setOnClickListener(this);
		rl_aboutBeltaRo = (RelativeLayout) findViewById(R.id.rl_aboutyunlala);
		rl_aboutBeltaRo.setOnClickListener(this);
		tv_exitLogin = (TextView) findViewById(R.id.tv_exitlogin);
		tv_exitLogin.setOnClickListener(this);
	}

	private void initData() {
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
		switch (v.getId()) {
		// 清理缓存
		case R.id.rl_clearcache:
			showClearFinishDialog();
			break;
		// 服务协议
		case R.id.rl_serviceprotocol:
			Intent intent = new Intent(Activity_Setting.this,
					Activity_ServiceProtocol.class);
			startActivity(intent);
			break;
		// 关于云啦啦
		case R.id.rl_aboutyunlala:
			Intent intent2 = new Intent(Activity_Setting.this,
					Activity_About.class);
			startActivity(intent2);
			break;
		// 退出登录
		case R.id.tv_exitlogin:
			// Clears the stored login data and turns off push delivery for this device before
			// closing with result 1.
			sps.clearLoginInfo();
			 PushAgent mPushAgent =
			 PushAgent.getInstance(Activity_Setting.this);
			 mPushAgent.disable();
			setResult(1);
			finish();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}

	// 缓存清除成功对话框
	private void showClearFinishDialog() {
		// Reuses the progress HUD layout and style, and swaps the spinner for a check mark once
		// clearing ends.
		Dialog dialog = new Dialog(this, R.style.ProgressHUD);
		View view = LayoutInflater.from(this).inflate(R.layout.progress_hud,
				null);
		final ImageView iv = (ImageView) view
				.findViewById(R.id.spinnerImageView);
		final TextView tv = (TextView) view.findViewById(R.id.message);
		final AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
				.getDrawable(R.anim.spinner);
		iv.setBackgroundDrawable(animationDrawable);
		animationDrawable.start();
		tv.setText("正在清理");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// Cancelling stops only the animation; the deletion thread keeps running.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				animationDrawable.stop();
			}
		});
		dialog.show();
		// Must be assigned before clearCache starts its thread, because that thread sends to it
		// when it finishes.
		clearHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				animationDrawable.stop();
				iv.setBackgroundResource(R.drawable.duigou);
				tv.setText("清理完成");
				tv_cacheSize.setText("0.00MB");
			}
		};
		clearCache();
	}
	/**
	 * 计算缓存大小
	 * */
	private void computeCacheSize() {
		File file = new File(Constants.IMAGECACHE);
		if (file.exists()) {
			String[] fileName = file.list();
			// Only the direct entries of the cache folder are counted, each length converted from
			// bytes to megabytes; a 1,572,864-byte file adds 1.5, shown as 1.50MB.
			for (int i = 0; i < fileName.length; i++) {
				File file1 = new File(Constants.IMAGECACHE + "/" + fileName[i]);
				allSize += file1.length() / 1024f / 1024f;
			}
		}
		final DecimalFormat df = new DecimalFormat("#0.00");// 格式化小数
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (tv_cacheSize != null) {
					tv_cacheSize.setText(df.format(allSize) + "MB");
				}
			}
		});
	}
	// 清除缓存
	private void clearCache() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(Constants.IMAGECACHE);
				if (file.exists()) {
					String[] fileName = file.list();
					// Deletes each direct entry; the finished message is sent even when the folder
					// does not exist.
					for (int i = 0; i < fileName.length; i++) {
						File file1 = new File(Constants.IMAGECACHE + "/"
								+ fileName[i]);
						file1.delete();
					}
				}
				clearHandler.sendEmptyMessage(0);
			}
		}).start();
	}
}
