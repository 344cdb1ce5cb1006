/*
 * Shows the user's trade history as a pull-to-refresh list that is grouped by the month of each
 * trade. Pulling down reloads page 1, and pulling up asks for the next page. Both paths, and the
 * first load in onCreate, set isPull and currentRequestPage before they start getTradeRecordAsync.
 * When the task finishes it reads those same fields to decide whether to replace or append the
 * rows. It then sorts the list, numbers its groups in sortData and hands it to GroupListAdapter.
 * Every outcome sends a message to the handler, which ends the refresh animation.
 */
package com.zenverex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.grouplistview.GroupListAdapter;
import com.zenverex.grouplistview.GroupListDataComparator;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.TradeBean;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Activity_TradeRecord extends BaseActivity implements View.OnClickListener{
	private TextView tv_back;
	private TextView tv_title;
	private PullToRefreshListView lv_trade;

	private List<TradeBean>list = new ArrayList<TradeBean>();
	private GroupListAdapter adapter;
	/**
	 * True when the running request should replace the list, as on the first load or a pull-down.
	 * False when its rows should be appended.
	 */
	private boolean isPull;
	/**
	 * The page asked for next. It is reset to 1 on reload and raised by one on each pull-up.
	 */
	private int currentRequestPage;
	/**
	 * The row count of the last successful page. A value of 20 means a full page, so more pages
	 * may exist.
	 */
	private int itemNum;
	/**
	 * Any message to this handler ends the pull-to-refresh state 100 ms later. Every branch that
	 * starts no request, and every finished request, sends one.
	 */
	private Handler handler;
	private GroupListDataComparator mGroupListDataComparator;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_traderecode);
		initView();
		initData();
	}
	private void initView(){
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("交易记录");
		lv_trade = (PullToRefreshListView)findViewById(R.id.lv_trade);
	}
	private void initData(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_trade.onRefreshComplete();
					}
				}, 100);
			}
		};
		mGroupListDataComparator = new GroupListDataComparator() ;
		adapter = new GroupListAdapter(mContext, list);
		lv_trade.setAdapter(adapter);
		// Only pull-down is allowed until a full first page shows that more data may exist.
		lv_trade.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_trade.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(AppUtil.isNetworkAvaiable(Activity_TradeRecord.this)){
					isPull = true;
					currentRequestPage = 1;
					new getTradeRecordAsync().execute();
				}else{
					handler.sendEmptyMessage(0);
					Toast.makeText(Activity_TradeRecord.this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(AppUtil.isNetworkAvaiable(Activity_TradeRecord.this)){
					// A further page is only requested after a full page of 20. Otherwise the user
					// is told that everything has been loaded.
					if(itemNum == 20){
						isPull = false;
						currentRequestPage++;
						new getTradeRecordAsync().execute();
					}else{
						handler.sendEmptyMessage(0);
						Toast.makeText(Activity_TradeRecord.this, "已加载全部数据!", Toast.LENGTH_SHORT).show();
					}
				}else{
					handler.sendEmptyMessage(0);
					Toast.makeText(Activity_TradeRecord.this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The first load runs once here. With no network there is no refresh in progress, so no
		// handler message is needed.
		if(AppUtil.isNetworkAvaiable(this)){
			isPull = true;
			currentRequestPage = 1;
			new getTradeRecordAsync().execute();
		}else{
			Toast.makeText(this, "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		}
	}
	class getTradeRecordAsync extends AsyncTask<Void, Void, Map<String, Object>>{
		private ProgressHUD progressHud;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_TradeRecord.this,"正在读取信息...",false,true,null);
		}
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// currentRequestPage is read when the background work runs, so the page number must be
			// set before execute().
			return UserRequestUtils.tradeCodeGet(sps.getValue("userid", String.class), currentRequestPage);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			handler.sendEmptyMessage(0);
			if(progressHud != null && progressHud.isShowing()){
				progressHud.dismiss();
			}
			if(result != null){
				ErrorBean error = (ErrorBean) result.get("error");
				// A successful map must carry the "error", "itemNum" and "list" entries that are
				// read below.
				if(error.getErrorCode() == 0){
					itemNum = (Integer) result.get("itemNum");
					if(isPull){
						// A reload replaces the whole list, and updateListView passes the new list
						// to the adapter. Full pages re-enable pull-up.
						list = (List<TradeBean>) result.get("list");
						if(itemNum == 20){
							lv_trade.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}else{
						// A load-more appends to the current list. A short page means the last
						// page was reached, so pull-up is switched off again.
						list.addAll((List<TradeBean>) result.get("list"));
						if(itemNum < 20){
							lv_trade.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					updateListView();
				}else{
					if(!isPull){
						// The failed page is undone, so the next pull-up asks for the same page
						// again.
						currentRequestPage--;
					}
					Toast.makeText(Activity_TradeRecord.this, error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Activity_TradeRecord.this, "信息读取失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	  private void updateListView() {
	        // Groups can only be numbered after sorting, because sortData compares each row only
	        // with the row before it.
	        Collections.sort(list, mGroupListDataComparator);
	        sortData();
	        adapter.updateListView(list);
	    }
	  /**
	   * Gives each row a group number that starts at 0 and rises by one each time a row's time key
	   * differs from the previous row's key. For example, keys A, A, B, B, C give sort values 0,
	   * 0, 1, 1, 2.
	   */
	  private void sortData(){
		  int inCreate = 0;
		  for(int i = 0;i < list.size();i++){
			  if(i == 0){
				  list.get(i).setSort(inCreate);
			  }else{
				  // The key is the first seven characters of trade_time before its first space. A
				  // trade_time with no space, or with fewer than seven characters before it,
				  // throws StringIndexOutOfBoundsException.
				  String tempString_current =  list.get(i).getTrade_time().substring(0,list.get(i).getTrade_time().indexOf(" ")).substring(0,7);
				  String tempString_before =  list.get(i-1).getTrade_time().substring(0,list.get(i-1).getTrade_time().indexOf(" ")).substring(0,7);
				  if(tempString_current.equals(tempString_before)){
					  list.get(i).setSort(inCreate);
				  }else{
					  list.get(i).setSort(++inCreate);
				  }
			  }
		  }
	  }
}
