/*
 * Shows the signed-in user's push messages in a pull-to-refresh list, loads them from the server
 * page by page, and opens a detail screen when a row is tapped. Every load runs
 * GetPushMessageAsync, which reads currentRequestPage and isPull as they were set just before it
 * started. It fetches in the background, then on the main thread either replaces messageList (pull
 * down, page 1) or appends to it (pull up, next page), and copies the result into MyBaseAdapter.
 * itemNum, the size of the last page, turns pull-up on after a page of 20 and off after a shorter
 * one. Each path that ends a refresh messages handler so the spinner closes.
 */
package com.zenverex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.PushMessageInfo;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//消息推送界面
public class Activity_PushMessage extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv_pushMessage; // 消息推送列表
	private MyBaseAdapter adapter; // listview适配器
	private List<PushMessageInfo> messageList; // 消息列表
	/**
	 * Set to 1 on the first load and on each pull-down; a pull-up raises it by one, and a failed
	 * pull-up lowers it back so the same page is requested next time.
	 */
	private int currentRequestPage;// 当前请求的页码
	private Handler handler;
	/**
	 * Item count of the last successful page; only the value 20 lets a pull-up request another
	 * page.
	 */
	private int itemNum;
	/**
	 * Set before each request and read in onPostExecute: true replaces the list with the result,
	 * false appends the result to it.
	 */
	private boolean isPull;// 是否以下拉刷新的方式获取新数据

	private TextView tv_back, tv_title;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushmessage);

		initView();
		initData();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 设置返回按钮
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("我的");
		tv_back.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.ic_arrow_back), null, null, null);
		tv_back.setOnClickListener(this);
		tv_title.setText("消息");
		lv_pushMessage = (PullToRefreshListView) findViewById(R.id.lv_pushmessage);

	}

	private void initData() {
		// 刷新结束后
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				this.postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_pushMessage.onRefreshComplete();
					}
				}, 100);
			}

		};
		messageList = new ArrayList<PushMessageInfo>();
		// The adapter copies this list into its own, so later changes to messageList appear only
		// after updateListView.
		adapter = new MyBaseAdapter(this, messageList);
		lv_pushMessage.setAdapter(adapter);// 增加适配器
		// Only pull-down is allowed until a load returns a full page of 20.
		lv_pushMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_pushMessage
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// When there is no network no task runs, so the handler message is the
						// only thing that closes the pull indicator.
						if (AppUtil.isNetworkAvaiable(Activity_PushMessage.this)) {
							isPull = true;
							currentRequestPage = 1;
							new GetPushMessageAsync().execute();
						} else {
							// 刷新完毕
							handler.sendEmptyMessage(0);
							Toast.makeText(Activity_PushMessage.this,
									"网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (AppUtil.isNetworkAvaiable(Activity_PushMessage.this)) {
							// A last page of exactly 20 items means more may exist; any other
							// count, including 0 before any load, ends paging with a notice.
							if (itemNum == 20) {
								isPull = false;
								currentRequestPage = currentRequestPage + 1;
								new GetPushMessageAsync().execute();
							} else {
								// 刷新完毕
								handler.sendEmptyMessage(0);
								Toast.makeText(Activity_PushMessage.this,
										"已加载全部数据!", Toast.LENGTH_SHORT).show();
							}
						} else {
							// 刷新完毕
							handler.sendEmptyMessage(0);
							Toast.makeText(Activity_PushMessage.this,
									"网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
						}
					}
				});
		lv_pushMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The clicked position is reduced by one before the adapter is indexed, because the
			// pull-to-refresh list puts its loading header ahead of the data rows, so the first
			// message arrives as position 1.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 传递所得到的消息，进入到消息详情
				PushMessageInfo messageInfo = adapter.getItem(position - 1);
				Intent intent = new Intent(Activity_PushMessage.this,
						Activity_MessageDetail.class);
				// PushMessageInfo is passed whole as an extra, which requires it to be
				// Serializable or Parcelable.
				intent.putExtra("messageinfo", messageInfo);
				startActivity(intent);
			}
		});
		// The first load behaves like a pull-down: it requests page 1 and replaces the list.
		if (AppUtil.isNetworkAvaiable(this)) {
			isPull = true;
			currentRequestPage = 1;
			new GetPushMessageAsync().execute();
		} else {
			Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Hides the keyboard for whichever view has focus before the screen closes.
			AppUtil.colseKeyboard(Activity_PushMessage.this, Activity_PushMessage.this.getCurrentFocus());
			finish();
			break;
		default:
			break;
		}
	}

	// 更新界面数据
	private void updateListView() {
		adapter.updateView(messageList);
	}

	// 获取消息列表
	class GetPushMessageAsync extends AsyncTask<Void, Void, Map<String, Object>> {
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_PushMessage.this, "获取中...", false,
					true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Runs off the main thread; the page number is sent as a string, and the user id is
			// read from stored preferences.
			return UserRequestUtils.getPushMessageGet(
					sps.getValue("userid", String.class),
					currentRequestPage + "");
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// 刷新完毕
			handler.sendEmptyMessage(0);
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");

				// Error code 0 means success; the map then also carries itemNum and messagelist.
				if (error.getErrorCode() == 0) {
					itemNum = (Integer) result.get("itemNum");
					// 更新数据
					if (isPull) {
						// A pull-down replaces the list reference with the server's list; Mode
						// BOTH is turned on only when this page is full.
						messageList = (List<PushMessageInfo>) result
								.get("messagelist");
						if (itemNum == 20) {
							lv_pushMessage.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						// A pull-up appends the new page, and a page shorter than 20 is treated as
						// the last one, so pull-up is turned off; for example, pages of 20 and
						// then 7 leave 27 rows with only pull-down enabled.
						messageList.addAll((List<PushMessageInfo>) result
								.get("messagelist"));
						// 没有下一页
						if (itemNum < 20) {
							lv_pushMessage
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					updateListView();
				} else {
					// A failed pull-up steps the page back so the next pull-up asks for the same
					// page again; a failed pull-down keeps page 1.
					if (!isPull)
						currentRequestPage = currentRequestPage - 1;
					Toast.makeText(Activity_PushMessage.this,
							error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!isPull)
					currentRequestPage = currentRequestPage - 1;
				Toast.makeText(Activity_PushMessage.this, "获取消息失败!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// listview适配器
	class MyBaseAdapter extends BaseAdapter {

		/**
		 * Filled only by copying, so the activity can reassign or append to its own list without
		 * changing the rows until updateView runs.
		 */
		private List<PushMessageInfo> list = new ArrayList<PushMessageInfo>();
		private Context mContext;

		// 构造函数
		public MyBaseAdapter(Context mContext, List<PushMessageInfo> list) {
			this.mContext = mContext;
			this.list.addAll(list);
		}

		// 此方法在类的外部调用，以更新界面内容
		public void updateView(List<PushMessageInfo> list) {
			// Clears the list and copies the whole new list in each time, then asks the list view
			// to redraw.
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public PushMessageInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each row is inflated once and its child views are cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(Activity_PushMessage.this)
						.inflate(R.layout.lv_pushmessage_item, null);
				viewHolder.iv_messageMark = (ImageView) convertView
						.findViewById(R.id.iv_messagemark);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);// 保存标签，以利于重用
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//根据消息的类型显示不同的图标及标题
			String type = list.get(position).getType();
			// Each known message type sets its own icon and title, and the four checks are
			// independent of one another.
			if(type.equals("common_msg")){
				viewHolder.iv_messageMark.setImageResource(R.drawable.iv_message);
				viewHolder.tv_title.setText("消息");
			}
			if(type.equals("public_announcement")){
				viewHolder.iv_messageMark.setImageResource(R.drawable.iv_gd);
				viewHolder.tv_title.setText("公告");
			}
			if(type.equals("bid_invitation")){
				viewHolder.iv_messageMark.setImageResource(R.drawable.iv_zbtx);
				viewHolder.tv_title.setText("招标提醒");
			}
			if(type.equals("reward_reminder")){
				viewHolder.iv_messageMark.setImageResource(R.drawable.iv_jltx);
				viewHolder.tv_title.setText("奖励提醒");
			}
			
			//显示今天的时间
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");     
			// push_time is split on spaces and its first part is compared with today's yyyy-MM-dd
			// date; on a match the row shows the word for today plus the second part, otherwise it
			// shows the full push_time.
			String todayTime=dateFormat.format(new Date());    
			String[] s=list.get(position).getPush_time().split(" ");
			if(todayTime.equals(s[0])){
				viewHolder.tv_time.setText("今天 "+s[1]);
			}else {
				viewHolder.tv_time.setText(list.get(position).getPush_time());
			}
			//只显示30个字消息内容
			if(list.get(position).getMessage_info().length()>30){
				// Messages longer than 30 characters are cut to the first 30 plus an ellipsis; a
				// 45-character message shows 30 characters and "...".
				viewHolder.tv_content.setText(list.get(position).getMessage_info().substring(0, 30)+"...");
			}else {
				viewHolder.tv_content.setText(list.get(position).getMessage_info());
			}
			return convertView;
		}
	}

	/**
	 * Holds the four child views of one row so getView does not look them up again.
	 */
	class ViewHolder {
		public ImageView iv_messageMark;// 消息标记
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_content;
	}
}
