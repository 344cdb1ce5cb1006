/*
 * Shows the signed-in user's name, account and avatar on a pull-to-refresh page, and opens the
 * account-related screens from its rows. The inflated view is built once and cached, and every
 * resume redraws it from the inherited userInfo through setContent. A pull on the RefreshableView
 * runs UserInfoTask. It fetches the profile for the stored user id in the background, redraws the
 * page, saves the result under "userinfo" and broadcasts "user_auth_action". Tapping the avatar
 * opens LargePortraitDialog, which reuses the fragment's ImageLoader and so depends on onResume
 * having run first.
 */
package com.zenverex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.activity.Activity_AccountSafety;
import com.zenverex.activity.Activity_DriverCertification;
import com.zenverex.activity.Activity_HelpCounsel;
import com.zenverex.activity.Activity_MyWallet;
import com.zenverex.activity.Activity_PersonalInfo;
import com.zenverex.activity.Activity_PushMessage;
import com.zenverex.activity.Activity_Setting;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.UserInfo;
import com.zenverex.utils.AppUtil;
import com.zenverex.utils.Options;
import com.zenverex.view.ProgressHUD;
import com.zenverex.view.RefreshableView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;

import java.util.Map;

/**
 * 描述：个人中心页面
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener,RefreshableView.RefreshListener {

	private ImageView iv_portrait;//头像
	private TextView tv_name,tv_phoneNum;//名字，手机号
	private RelativeLayout rl_personalInfo,rl_helpCounsel,rl_setting,rl_myWallet,rl_accountSafety,rl_driverCertification,rl_pushMessage;//个人信息，帮助咨询，设置,我的钱包，账户安全,认证车辆,消息推送
	/**
	 * Root view kept across onCreateView calls, so the layout is inflated and its listeners wired
	 * only once per fragment instance.
	 */
	View v;
	private ImageLoader imageLoader;
	private RefreshableView pullRefreshScrollview;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {// 必须返回一个View，如果没有UI，则可以返回null
		if (v == null){
			v = inflater.inflate(R.layout.layout_user_center, container,false);
			initViews(v);
		}
		// A cached view may still be attached to the container from an earlier onCreateView.
		// Detaching it first avoids the IllegalStateException Android throws when a view that
		// already has a parent is added again.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the page is redrawn from userInfo after returning from any
		// screen opened by onClick, not only on first display.
		initData();
	}

	private void initViews(View rootView) {
		pullRefreshScrollview=(RefreshableView) rootView.findViewById(R.id.scrollview_pullrefresh);
		// Pulls on the scroll view are handled by this fragment's onRefresh.
		pullRefreshScrollview.setRefreshListener(this);
		iv_portrait=(ImageView) rootView.findViewById(R.id.iv_portrait);
		iv_portrait.setOnClickListener(this);
		tv_name=(TextView) rootView.findViewById(R.id.tv_name);
		tv_phoneNum=(TextView) rootView.findViewById(R.id.tv_phonenum);
		rl_personalInfo=(RelativeLayout) rootView.findViewById(R.id.rl_personalinfo);
		rl_personalInfo.setOnClickListener(this);
		rl_helpCounsel=(RelativeLayout) rootView.findViewById(R.id.rl_helpcounsel);
		rl_helpCounsel.setOnClickListener(this);
		rl_myWallet=(RelativeLayout) rootView.findViewById(R.id.rl_mywallet);
		rl_myWallet.setOnClickListener(this);
		rl_accountSafety=(RelativeLayout) rootView.findViewById(R.id.rl_accountsafety);
		rl_accountSafety.setOnClickListener(this);
		rl_setting=(RelativeLayout) rootView.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_driverCertification=(RelativeLayout) rootView.findViewById(R.id.rl_drivercertification);
		rl_driverCertification.setOnClickListener(this);
		rl_pushMessage=(RelativeLayout) rootView.findViewById(R.id.rl_pushmessage);
		rl_pushMessage.setOnClickListener(this);
	}
	private void initData() {
		// Also sets the loader that LargePortraitDialog uses, so the dialog can only load its
		// image after the first onResume.
		imageLoader=ImageLoader.getInstance();
		setContent(userInfo);
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_portrait://点击头像，显示头像大图
			// The dialog loads the avatar from the same userInfo that is shown on the page.
			new LargePortraitDialog(getActivity(), R.style.add_dialog).show();
			break;
		case R.id.rl_personalinfo://个人信息
			Intent intent1=new Intent(getActivity(),Activity_PersonalInfo.class);
			startActivity(intent1);
			break;	
		case R.id.rl_helpcounsel://帮助咨询
			Intent intent2=new Intent(getActivity(),Activity_HelpCounsel.class);
			startActivity(intent2);
			break;
		case R.id.rl_drivercertification://认证车辆
			Intent intent3=new Intent(getActivity(),Activity_DriverCertification.class);
			startActivity(intent3);
			break;
		case R.id.rl_pushmessage://消息推送
			Intent intent5=new Intent(getActivity(),Activity_PushMessage.class);
			startActivity(intent5);
			break;
		case R.id.rl_mywallet://我的钱包
			Intent intent6=new Intent(getActivity(),Activity_MyWallet.class);
			startActivity(intent6);
			break;
		case R.id.rl_accountsafety://账户安全
			Intent intent7=new Intent(getActivity(),Activity_AccountSafety.class);
			startActivity(intent7);
			break;
		case R.id.rl_setting://设置
			Intent intent4=new Intent(getActivity(),Activity_Setting.class);
			// Settings is the only screen started for a result, with request code 0.
			startActivityForResult(intent4, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * 显示头像大图
	 */
	class LargePortraitDialog extends Dialog
	{
		private ImageView iv_largePortrait;
		
		public LargePortraitDialog(Context context, int theme) {
			super(context, theme);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_largeportrait);
			initView();
			initData();
		}
		private void initView() {
			iv_largePortrait=(ImageView) findViewById(R.id.iv_largeportarit);
		}
		private void initData() {
			// Uses the driver-picture display options rather than the portrait options used on the
			// page. A tap anywhere on the image closes the dialog.
			imageLoader.displayImage(userInfo.getAvatar(),iv_largePortrait ,Options.getDriverPictureOptions());
			iv_largePortrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	/**
	 * When userInfo is null nothing is touched, so the views keep whatever was drawn last or the
	 * layout defaults.
	 */
	private void setContent(UserInfo userInfo) {
		if (userInfo != null) {
			tv_name.setText(userInfo.getTrue_name());
			tv_phoneNum.setText(userInfo.getAccount());
			imageLoader.displayImage(userInfo.getAvatar(), iv_portrait,Options.getPortraitOptions());
			// An Is_auth value of "1" puts the certification icon to the right of the name. Any
			// other value clears the compound drawables, which matters because the cached view may
			// still carry the icon from an earlier call.
			if(userInfo.getIs_auth().equals("1")){ //实名认证
				tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.certificationicon), null);
			}else{ //未实名认证
				tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}
	/**
	 * 获取用户信息
	 * 
	 */
	class UserInfoTask extends AsyncTask<Void, Void, Map<String, Object>>{
		/**
		 * Progress HUD shown while the request runs; onPostExecute dismisses it only if it is
		 * still showing.
		 */
		ProgressHUD hud;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			hud = ProgressHUD.show(getActivity(), "获取用户信息...", true, false, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Runs off the main thread with the user id stored under "userid". The returned map is
			// then read for the keys "error" and "userinfo".
			Map<String, Object> result = UserRequestUtils.userInfoGet(sps.getValue("userid", String.class));
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (hud != null && hud.isShowing()) {
				hud.dismiss();
			}
			// Ends the pull animation on every outcome, before the result is examined.
			pullRefreshScrollview.finishRefresh();			
			if (result != null) {
				ErrorBean errorBean = (ErrorBean) result.get("error");
				// Error code 0 means success: the new profile is drawn, persisted under "userinfo"
				// and announced with the "user_auth_action" broadcast. Code -1 shows the server's
				// message, and any other code leaves the page unchanged without a message.
				if (errorBean.getErrorCode() == 0) {
					UserInfo userInfoBean = (UserInfo) result.get("userinfo");
					setContent(userInfoBean);
					sps.setObject("userinfo", userInfoBean);
					mContext.sendBroadcast(new Intent("user_auth_action"));
				} else if (errorBean.getErrorCode() == -1) {
					Toast.makeText(getActivity(), errorBean.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null map means the request produced no result at all, so a generic failure
				// message is shown.
				Toast.makeText(getActivity(), "获取用户信息失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onRefresh(RefreshableView view) {
		// Without a network the task is skipped, but finishRefresh must still be called here or
		// the pull indicator would stay open.
		if(AppUtil.isNetworkAvaiable(getActivity())){
			new UserInfoTask().execute();
		}else{
			pullRefreshScrollview.finishRefresh();
			Toast.makeText(getActivity(), "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void checkNetworkStatu(boolean connected) {}
}
