/*
 * Lets a driver submit a price quote for a bid section whose details arrive in the "entry" intent
 * extra, with an optional starting price in "price". onCreate binds the title bar and form views
 * first, because fillData writes into those views. Pressing confirm runs preparedQuote, which
 * checks the price and the limitation rule and then starts a background task calling
 * BidUtils.requestQuotePrice. On success a dialog appears, and either of its plain buttons leads
 * to enterMain. That posts a list-refresh event and returns to MainActivity.
 */
package com.zenverex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.EventAction;
import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.logic.BidUtils;
import com.zenverex.model.BidSectionDetailEntry;
import com.zenverex.model.ResulrEntry;
import com.zenverex.utils.AlertUtils;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import de.greenrobot.event.EventBus;

public class QuotePriceActivity extends BaseActivity {
	private static final String TAG = QuotePriceActivity.class.getSimpleName();
	/**
	 * Deserialized from the launching intent; may be null, in which case fillData shows nothing
	 * and confirm does nothing.
	 */
	private BidSectionDetailEntry detailEntry;
	private TextView tv_work_date;
	private CheckBox cb_limit_line_dispach;
	private EditText et_driver_price, et_bid_option;
	private CheckBox cb_agreement;
	private BidSectionDetailEntry.Data.Info info;
	private TextView tv_limit_notice;
	/**
	 * Suggested price from the intent; the default 0 means no prefill.
	 */
	private int mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quote_price);

		this.detailEntry = (BidSectionDetailEntry) getIntent().getSerializableExtra("entry");
		this.mp = getIntent().getIntExtra("price", 0);
		initTitle();
		initViews();
		fillData();

	}

	private void fillData() {
		if (detailEntry != null && detailEntry.data != null) {
			if (detailEntry.data.info != null) {
				info = detailEntry.data.info;
				tv_work_date.setText(info.work_start_date);
				// Limitation is a string flag: "0" unchecks and hides the notice, "1" checks and
				// shows it, and any other value leaves the layout's defaults.
				if ("0".equals(info.limitation)) {
					cb_limit_line_dispach.setChecked(false);
					tv_limit_notice.setVisibility(View.GONE);
					
				} else if ("1".equals(info.limitation)) {
					cb_limit_line_dispach.setChecked(true);
					tv_limit_notice.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private TextView tv_back, tv_title;
	private Button bt_confirm;

	private void initViews() {
		tv_work_date = (TextView) findViewById(R.id.tv_work_date);
		cb_limit_line_dispach = (CheckBox) findViewById(R.id.cb_limit_line_dispach);
		et_driver_price = (EditText) findViewById(R.id.et_driver_price);
		et_bid_option = (EditText) findViewById(R.id.et_bid_option);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);

		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				preparedQuote();
			}
		});

		tv_limit_notice = (TextView) findViewById(R.id.tv_limit_notice);
		// Registered before fillData runs, so the programmatic setChecked there also fires this
		// listener and keeps the notice in step with the box.
		cb_limit_line_dispach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tv_limit_notice.setVisibility(View.VISIBLE);
				} else {
					tv_limit_notice.setVisibility(View.GONE);
				}
			}
		});

		// Only positive values are prefilled, e.g. price=250 puts "250" in the field while 0
		// leaves it empty.
		if(mp > 0){
		et_driver_price.setText(String.valueOf(mp));
		}
	}

	private void initTitle() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AppUtil.colseKeyboard(QuotePriceActivity.this, getCurrentFocus());
				
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_text8));
	}

	private void preparedQuote() {
		if (detailEntry != null && detailEntry.data != null && detailEntry.data.info != null) {

			BidSectionDetailEntry.Data.Info info = detailEntry.data.info;

			String bid = info.id;
			// userInfo is inherited from BaseActivity and supplies the quoting driver's id.
			String driver_uid = userInfo.getUid();

			String price = et_driver_price.getText().toString();
			String bid_desc = et_bid_option.getText().toString();

			// The leading-zero check rejects "0" and "012"; blank or all-space input is rejected
			// too.
			if("".equals(price.trim()) || price.trim().startsWith("0")){
				Toast.makeText(mContext, getString(R.string.st_message1), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Parses the untrimmed text, so "12 " passes the trimmed check above but fails here.
			// Values past Integer.MAX_VALUE such as "3000000000", and non-digits, also fail and
			// show the same message.
			try {
				Integer.parseInt(price);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.st_message1), Toast.LENGTH_SHORT).show();
				return;
			}
		

			// When the section demands limited-line dispatch, the driver must keep that box
			// checked before quoting.
			if ("1".equals(info.limitation)) {
				if (!cb_limit_line_dispach.isChecked()) {
					Toast.makeText(mContext, getString(R.string.st_message7), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// Arguments are positional and must match doInBackground: params[0]=bid id, [1]=driver
			// uid, [2]=price, [3]=description.
			new LoadBidSecitonDetailTask() {

			}.execute(bid, driver_uid, price, bid_desc);
		}

	}

	/**
	 * Runs the quote request off the UI thread, with a progress HUD shown from onPreExecute until
	 * onPostExecute.
	 */
	private class LoadBidSecitonDetailTask extends AsyncTask<String, Void, ResulrEntry> {
		private ProgressHUD _pdPUD;

		@Override
		protected ResulrEntry doInBackground(String... params) {
			return BidUtils.requestQuotePrice(params[0], params[1], params[2], params[3]);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		};

		@Override
		protected void onPostExecute(ResulrEntry result) {
			super.onPostExecute(result);

			if (_pdPUD != null && _pdPUD.isShowing()) {
				_pdPUD.dismiss();
			}

			// A null result means the request produced no response (st_message2). A non-zero
			// errorCode shows the server's errorMessge. Zero means success.
			if (result != null) {
				if (result.errorCode == 0) {

					// Falls back to the st_message3 text when the server sends no success message
					// or an empty one.
					if (result.successMessge != null && !"".equals(result.successMessge)) {
						Toast.makeText(mContext, result.successMessge, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, getString(R.string.st_message3), Toast.LENGTH_SHORT).show();
					}

					AlertUtils.showQuotePriceSuccessDialog((Activity) mContext, new IDialogClickListener() {

						@Override
						public void onConfirm() {
							enterMain();
						}

						@Override
						public void onCancel() {
							// Cancel also posts an event asking other screens to search for
							// sections already bid on, besides the refresh that enterMain posts.
							enterMain();
							EventBus.getDefault().post(new EventAction(null, "e_message_search_has_bid_section"));
						}

						@Override
						public void onCancel(boolean mCheck) {
							
						}

						@Override
						public void onConfirm(boolean mCheck) {
							
						}
					});

				} else {
					Toast.makeText(mContext, result.errorMessge, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, getString(R.string.st_message2), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void enterMain() {
		EventBus.getDefault().post(new EventAction(null, "e_message_refresh_bid_section_list"));
		Intent intent = new Intent(mContext, MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the back stack, the activities above it,
		// including this one, are removed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		enterActivityWithoutFinish(intent);
	}

}
