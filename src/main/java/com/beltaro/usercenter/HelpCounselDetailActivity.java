/*
 * Shows one of several help pages, chosen by the integer "arg" extra on the launching intent.
 * onCreate inflates the layout, reads the extra and hands it to init. init wires the back button,
 * then fills the title and either a web view loading a bundled HTML asset or two image views with
 * drawables.
 */
package com.beltaro.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.utils.LogUtil;

public class HelpCounselDetailActivity extends AppBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_counsel_detail);
		// An intent without "arg" gets 1, so it opens the notice page in the web view.
		int arg = getIntent().getIntExtra("arg", 1);
		init(arg);
		// maxMemory is in bytes, so dividing by 1024 logs kilobytes, e.g. 268435456 bytes logs
		// 262144; the value is only logged and plays no part in which page is shown.
		int maxMemory = (int) Runtime.getRuntime().maxMemory()/1024;
		LogUtil.d(getClass().getSimpleName(),"maxMemory = "+maxMemory);
		}
	
	private void init(int flag) {
		final TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_back) {
					// Closing the activity returns to whatever screen launched it.
					HelpCounselDetailActivity.this.finish();
				}
				
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		WebView wv_counselweb = (WebView) findViewById(R.id.wv_counselweb);
		ImageView iv_imageview1 = (ImageView) findViewById(R.id.iv_imageview1);
		ImageView iv_imageview2 = (ImageView) findViewById(R.id.iv_imageview2);
		// Flags 2 to 4 each make both image views visible with a pair of drawables; any other
		// value, e.g. 0 or 5, sets no title and shows neither the web view nor the images.
		switch (flag) {
		
		case 1:
			tv_title.setText(getString(R.string.helpcounsel_driver_notice));
			wv_counselweb.loadUrl("file:///android_asset/agreement.html");
			wv_counselweb.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_title.setText(getString(R.string.helpcounsel_driver_quote_modify_help));
			iv_imageview1.setVisibility(View.VISIBLE);
			iv_imageview1.setImageResource(R.drawable.driver_quote_modify_help_1);
			iv_imageview2.setVisibility(View.VISIBLE);
			iv_imageview2.setImageResource(R.drawable.driver_quote_modify_help_2);
			break;
		case 3:
			tv_title.setText(getString(R.string.helpcounsel_driver_sign_help));
			iv_imageview1.setVisibility(View.VISIBLE);
			iv_imageview1.setImageResource(R.drawable.driver_sign_help_1);
			iv_imageview2.setVisibility(View.VISIBLE);
			iv_imageview2.setImageResource(R.drawable.driver_sign_help_2);
			break;
		case 4:
			tv_title.setText(getString(R.string.helpcounsel_driver_vetify_help));
			iv_imageview1.setVisibility(View.VISIBLE);
			iv_imageview1.setImageResource(R.drawable.driver_vetify_help_1);
			iv_imageview2.setVisibility(View.VISIBLE);
			iv_imageview2.setImageResource(R.drawable.driver_vetify_help_2);
			break;
			
		default:
			break;
		}
		
	}	
}
