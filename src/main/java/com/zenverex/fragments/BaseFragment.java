package com.zenverex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenverex.model.UserInfo;
import com.zenverex.utils.SharedPreferencesUtils;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

/**
 * Gives subclasses a context, the "zenverex" preferences store and a cached UserInfo that is
 * refreshed on each "user_auth_action" broadcast.
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected ProgressHUD _pdPUD;
	public SharedPreferencesUtils sps;
	protected UserInfo userInfo;
	private UserAuthReceiver userAuthReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		sps = new SharedPreferencesUtils(getActivity(), "zenverex");
		userInfo = sps.getObject("userinfo", UserInfo.class);
		
		IntentFilter filter = new IntentFilter("user_auth_action");
		userAuthReceiver =new UserAuthReceiver();
		// The receiver is registered on the host activity, so it keeps updating userInfo until
		// onDestroy unregisters it from that same activity.
		getActivity().registerReceiver(userAuthReceiver, filter);
				
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check skips unregistering when onCreate never created the receiver;
		// unregistering a receiver that was never registered throws an IllegalArgumentException.
		if(userAuthReceiver!=null) getActivity().unregisterReceiver(userAuthReceiver);
	}

	protected void enterActivity(Intent intent) {
		startActivity(intent);
		// Finishing the host removes it from the back stack, so pressing back will not return to
		// it.
		getActivity().finish();
		// The slide animation is set right after startActivity and finish, which is when
		// overridePendingTransition takes effect.
		getActivity().overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	/**
	 * Unlike enterActivity, the host activity stays on the back stack.
	 */
	protected void enterActivityWithoutFinish(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	/** Reloads the cached user info when the user's auth state changes. */
	private class UserAuthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This replaces the whole userInfo reference, so subclasses see the new value the next
			// time they read the field.
			userInfo = sps.getObject("userinfo", UserInfo.class);
		}
		
	}
	public abstract void checkNetworkStatu(boolean b);
}
