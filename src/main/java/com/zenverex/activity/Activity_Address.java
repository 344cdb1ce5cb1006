/*
 * Lets the user pick a chain of areas level by level from the server in a popup list, add
 * free-text detail, and save the result as the user's address. Each tap runs getCityListAsync for
 * the tapped area's children and appends its name to pickingAddress. When the server reports no
 * lower level, pickingAddress and pickingAreaId are committed into address and areaId and the
 * popup closes. Saving sends the address plus the detail text and areaId through
 * CommitAddressAsync, then updates and stores userInfo, broadcasts user_auth_action and finishes
 * with result 5.
 */
package com.zenverex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.Area;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的--住址界面
 */
public class Activity_Address extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	private TextView tv_back, tv_title, tv_right, tv_address, tv_region, tv_detailAddress;
	private EditText et_detailAddress;
	private RelativeLayout rl_address;
	/**
	 * Holds the level currently shown; onItemClick indexes into it, so it must always match the
	 * adapter's copy.
	 */
	private List<Area> areaList;
	private PopupWindow pw; // 选择地址popwindow
	private MyAreaAdapter adapter; // 地址列表adapter
	private ListView lv_area;
	/**
	 * The committed chain, replaced only when a pick reaches the last level; it starts with a
	 * space, e.g. " A B C" after three taps.
	 */
	private String address = "";
	/**
	 * Reset each time the popup opens, so closing the popup early leaves address unchanged;
	 * pickingAreaId is not reset.
	 */
	private String pickingAddress = "";
	private int areaId;
	private int pickingAreaId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initView();
		initData();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("住址");
		tv_right = (TextView) findViewById(R.id.tv_right_item1);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		tv_region = (TextView) findViewById(R.id.tv_region);
		tv_detailAddress = (TextView) findViewById(R.id.tv_detailadress);
		et_detailAddress = (EditText) findViewById(R.id.et_address);
	}

	private void initData() {
		areaList = new ArrayList<Area>();
		adapter = new MyAreaAdapter(this, areaList);
		if (userInfo != null) {
			if (userInfo.getAddress() != null && !TextUtils.isEmpty(userInfo.getAddress()))
				tv_address.setText("当前地址:" + userInfo.getAddress());
			else
				tv_address.setText("当前地址:无");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address:
			if(AppUtil.isNetworkAvaiable(this))
				showAreaPopWindow();
			else
				Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_back:
			AppUtil.colseKeyboard(this, getCurrentFocus());
			finish();
			break;
		case R.id.tv_right_item1:
			// tv_detailAddress is filled only when a chain is completed, so saving is blocked
			// until a full selection exists.
			if (TextUtils.isEmpty(tv_detailAddress.getText().toString().trim())) {
				Toast.makeText(this, "请选择省，市，县", Toast.LENGTH_SHORT).show();
				return;
			}
			if(AppUtil.isNetworkAvaiable(this))
				new CommitAddressAsync().execute();
			else
				Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 显示选择地址popwindow
	 */
	private void showAreaPopWindow() {
		pickingAddress = "";
		tv_region.setTextColor(getResources().getColor(R.color.blue_1));
		tv_region.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.pulldown), null);
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_area, null);
		// A focusable popup anchored under the address row; touches outside dismiss it and run
		// onDismiss.
		pw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		lv_area = (ListView) view.findViewById(R.id.lv_area);
		lv_area.setOnItemClickListener(this);
		lv_area.setAdapter(adapter);
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(this);
		pw.showAsDropDown(rl_address, 0, 1);
		// Id "0" loads the top level, and position -1 tells the task there is no tapped area to
		// append.
		new getCityListAsync().execute("0", "-1");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		new getCityListAsync().execute(areaList.get(position).getId(), position + "");
	}

	@Override
	public void onDismiss() {
		tv_region.setTextColor(getResources().getColor(R.color.gray_text_color));
		tv_region.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_top_gray), null);
	}

	
	class CommitAddressAsync extends AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;
		String allAddress = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_Address.this, "修改中...", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// With the detail field empty, only the area chain is saved; otherwise the detail
			// follows after one space, e.g. " A B" and "No. 5" give " A B No. 5".
			if (TextUtils.isEmpty(et_detailAddress.getText().toString().trim()))
				allAddress = Activity_Address.this.address;
			else
				allAddress = Activity_Address.this.address + " "+ et_detailAddress.getText().toString().trim();
			return UserRequestUtils.changeUserInfoPost(sps.getValue("userid", String.class), 6, allAddress, null, areaId);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");
				if (error.getErrorCode() == 0) {
					Toast.makeText(Activity_Address.this, "修改成功!", Toast.LENGTH_SHORT).show();
					// The cached user is changed only after the server accepts the update, then
					// saved under "userinfo".
					userInfo.setAddress(allAddress);
					userInfo.setDistrict_id(areaId + "");
					sps.setObject("userinfo", userInfo);
					Activity_Address.this.sendBroadcast(new Intent("user_auth_action"));
					setResult(5);
					finish();
				} else {
					Toast.makeText(Activity_Address.this, error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_Address.this, "修改失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class getCityListAsync extends AsyncTask<String, Void, Map<String, Object>> {
		ProgressHUD progressHud;
		int position = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_Address.this, "获取地址中...", false, false, null);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			position = Integer.valueOf(params[1]);
			return UserRequestUtils.getCityListGet(params[0]);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if (result != null) {
				// Error codes other than 0 and -1 are ignored silently, leaving the popup open.
				ErrorBean error = (ErrorBean) result.get("error");
				if (error.getErrorCode() == 0) {
					// The tapped name is read from the old list before it is replaced below,
					// because position indexes the level that was tapped.
					if (position >= 0 && position < areaList.size()) {
						pickingAddress = pickingAddress + " " + areaList.get(position).getName();
						pickingAreaId = Integer.valueOf(areaList.get(position).getId());
					}
					areaList = (List<Area>) result.get("arealist");
					adapter.updateAdapter(areaList);
				} else if (error.getErrorCode() == -1) {
					// 没有下一级区域：选择结束
					if (position >= 0 && position < areaList.size()) {
						pickingAddress = pickingAddress + " " + areaList.get(position).getName();
						pickingAreaId = Integer.valueOf(areaList.get(position).getId());
					}
					if (pw != null)
						pw.dismiss();
					// The chain is committed only here, and the dismiss above restores the row's
					// idle style through onDismiss.
					address = pickingAddress;
					areaId = pickingAreaId;
					tv_detailAddress.setText(address);
				}
			} else {
				Toast.makeText(Activity_Address.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Keeps its own copy of the areas, so updateAdapter has to follow every replacement of
	 * areaList; the constructor copies a list that is still empty.
	 */
	class MyAreaAdapter extends BaseAdapter {
		private Context mContext;
		private List<Area> list = new ArrayList<Area>();

		public MyAreaAdapter(Context mContext, List<Area> list) {
			this.mContext = mContext;
			this.list.addAll(list);
		}

		public void updateAdapter(List<Area> list) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled through the ViewHolder tag, which avoids inflating and
			// looking up views again.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_area_listitem, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(list.get(position).getName());
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_name;
	}
}
