/*
 * Shows the layout_d screen with an empty title and a back control that finishes the activity.
 * initViews binds nothing.
 */
package com.zenverex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;

public class DActivity extends AppBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_d);

		initTitle();
		initViews();
	}
	private void initViews() {
	}
	/**
	 * The back text is only made visible and wired to finish. Its label is left as the layout
	 * defines it.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				DActivity.this.finish();
			}});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("");
	}

}
