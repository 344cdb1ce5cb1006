/*
 * Sets up process-wide services once, when the app process starts: the version name, the saved log
 * switch, the image loader, a notification sound and push registration. APP_VERSION_NAME,
 * sAppContext and sDeviceId are public statics that other code can read; sDeviceId is filled in
 * only when the register callback fires, which can be after onCreate returns. Each pushed
 * notification goes through the message handler. It flags an unread message, posts a badge event,
 * plays the sound, vibrates and adds a full-screen overlay. The overlay's confirm button and the
 * notification click handler both call isBackground to decide whether to bring the app up.
 */
package com.beltaro;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beltaro.framework.action.EventAction;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Application entry point. Before any activity runs, it sets up image loading, the notification
 * sound and push handling.
 */
public class AppApplication extends Application {

	private PushAgent mPushAgent;
	public static String APP_VERSION_NAME;
	public static Context sAppContext;
	/**
	 * The push device token, sent as the login token. Null until the push service has registered.
	 */
	public static String sDeviceId;
	private SoundPool soundPool;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, because the push overlay later builds its window and view from
		// sAppContext.
		sAppContext = getApplicationContext();
		// If the package lookup throws, APP_VERSION_NAME stays null.
		initAppVersion();
		// The switch in the system info dialog stores "log_on_off"; it holds from the next start too.
		Boolean logOn = new SharedPreferencesUtils(this, "beltaro").getObject("log_on_off", Boolean.class);
		// The stored value is null when the switch was never saved, so LogUtil keeps its own
		// default.
		if (logOn != null)
			LogUtil.setDebugModel(logOn);
		initImageLoader(getApplicationContext());
		// The sound pool is created before the push handler is registered; the null check in the
		// handler still covers a message that arrives without it.
		initSoundPool();
		initUmengMessageHandler();
	}

	private void initAppVersion() {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			APP_VERSION_NAME = pi.versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initImageLoader(Context context) {
		// UnlimitedDiskCache never evicts by size, so this directory keeps growing.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "Beltaro/Cache");
		Log.d("cacheDir", cacheDir.getPath());
		// Keeps one decoded size per image in memory and names disk files by MD5. It uses three
		// loader threads below normal priority and a LIFO queue, so the most recently requested
		// image loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCache(new WeakMemoryCache()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiskCache(cacheDir)).writeDebugLogs()
				.build();
		// Must run before any image is displayed through ImageLoader.
		ImageLoader.getInstance().init(config);
	}

	private void initSoundPool() {
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 3);
		// The handler plays sound ID 1, which relies on this being the first and only sound loaded
		// into the pool.
		soundPool.load(getApplicationContext(), R.raw.voice1, 1);
	}

	private void initUmengMessageHandler() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		// The device token arrives once the push service has registered this device.
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				sDeviceId = deviceToken;
			}

			@Override
			public void onFailure(String s, String s1) {
				Log.e("push", "register failure: " + s + " " + s1);
			}
		});
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithNotificationMessage(final Context context, final UMessage msg) {
				// The library's default handling of the notification runs first; everything below
				// is extra.
				super.dealWithNotificationMessage(context, msg);
				// Marks an unread message for the badges of MainActivity and UserCenterFragment,
				// then asks MainActivity to redraw its badge.
				new SharedPreferencesUtils(sAppContext, "beltaro").setObject("msg", true);
				EventBus.getDefault().post(new EventAction(null, "e_message_red_hot"));
				if (soundPool != null)
					soundPool.play(1, 1, 1, 0, 0, 1);
				AppUtil.vibrate(context);
				// Full-screen overlay window showing the pushed message
				final WindowManager manager = (WindowManager) sAppContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				// A system-level window type lets the overlay appear over whatever is on screen
				// without an activity of this app.
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				layoutParams.format = 1;
				layoutParams.alpha = 1.0f;
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParams.x = 0;
				layoutParams.y = 0;

				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				final View view = View.inflate(sAppContext.getApplicationContext(), R.layout.dialog_notificition, null);
				final Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
				final Button bt_cacel = (Button) view.findViewById(R.id.bt_cacel);
				final TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
				if (msg.text != null)
					tv_message.setText(msg.text);
				bt_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both buttons remove the overlay, so it is gone after either tap.
						manager.removeView(view);
						// Opens the app only when its process is in the background, so a
						// foreground app is left as it is.
						if(isBackground(context))
						{
							UmengNotificationClickHandler def = new UmengNotificationClickHandler();
							def.launchApp(context, msg);
						}
					}
				});
				bt_cacel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						manager.removeView(view);
					}
				});
				manager.addView(view, layoutParams);
			}
		};
		// Tapping the status-bar notification also launches the app only from the background; when
		// the app is in front, the tap does nothing more.
		final UmengNotificationClickHandler def = new UmengNotificationClickHandler() {
			@Override
			public void launchApp(Context mContext, UMessage msg) {
				if(isBackground(mContext))
				{
					super.launchApp(mContext, msg);
				}
			}
		};
		mPushAgent.setNotificationClickHandler(def);
		mPushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * Looks for the process named after the package and returns true only if its importance is
	 * exactly IMPORTANCE_BACKGROUND. Any other level, for example IMPORTANCE_VISIBLE, gives false,
	 * and so does a list with no matching process. The loop stops at the first match.
	 */
	public boolean isBackground(Context context) {
		boolean result = false;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					result = true;
				} else {
					Log.i("前台", appProcess.processName);
					result = false;
				}
				break;
			}
		}
		return result;
	}
}
