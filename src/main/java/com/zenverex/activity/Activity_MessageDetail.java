/*
 * Shows one push notification passed in as the serializable extra "messageinfo", with its text and
 * push time. A notification from today shows "今天" plus its time instead of the full timestamp. The
 * back button closes the keyboard and finishes the screen.
 */
package com.zenverex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenverex.model.PushMessageInfo;
import com.zenverex.utils.AppUtil;
import com.beltaro.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送消息详情
 */
public class Activity_MessageDetail extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private TextView tv_title;
	private PushMessageInfo messageInfo;
	private TextView tv_content;
	private TextView tv_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagedetail);
		
		initView();
		initData();
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_back.setVisibility(View.VISIBLE);
		
		tv_back.setText("返回");
		tv_back.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_arrow_back), null, null, null);
		tv_back.setOnClickListener(this);
		tv_title.setText("通知详情");
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_time=(TextView) findViewById(R.id.tv_time);
		
	}

	/**
	 * 初始设置数据
	 */
	private void initData() {
		// Without the extra, the content and time views keep whatever text the layout gives them.
		if(getIntent().getSerializableExtra("messageinfo")!=null){
			messageInfo=(PushMessageInfo) getIntent().getSerializableExtra("messageinfo");
			tv_content.setText(messageInfo.getMessage_info());
			
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			String todayTime=dateFormat.format(new Date());
			// push_time is split on a space, and its first part is compared with today formatted
			// as yyyy-MM-dd. When they are equal, "今天 " is shown followed by the second part;
			// otherwise the whole string is shown.
			String[] s=messageInfo.getPush_time().split(" ");
			if(todayTime.equals(s[0])){ //如果是今天的通知
				tv_time.setText("今天 "+s[1]);
			}else{
				tv_time.setText(messageInfo.getPush_time());
			}
		}
	}

	//返回键
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			// The keyboard is closed before the screen finishes.
			AppUtil.colseKeyboard(this, getCurrentFocus());
			finish();
			break;
		}
	}
	

}
