/*
 * Shows the layout_leave screen under a title bar whose back control finishes the activity.
 * initViews binds nothing.
 */
package com.zenverex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;

public class LeaveActivity extends AppBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_leave);
		
		initTitle();
		initViews();
	}

	
	private void initViews() {
		
	}

	/**
	 * Only the title text is set, from a string resource. The back text keeps the label from the
	 * layout and just finishes the activity.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				LeaveActivity.this.finish();
			}});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_text44));
	}
}
