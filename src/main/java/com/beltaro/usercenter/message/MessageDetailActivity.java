/*
 * Shows one message in full, with its time, for either of two kinds of entry. Each static
 * startActivity helper puts its bean into the launching Intent under its own extra key, together
 * with a system_notice_flag boolean. initData reads that flag first to choose which key to read
 * and how to format the time. The back label closes the keyboard and finishes the activity.
 */
package com.beltaro.usercenter.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.PushMessageBean;
import com.beltaro.bean.SystemNoticeBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.utils.AppTextUtils;
import com.beltaro.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private PushMessageBean.Entity mMessageInfo;

    private TextView               tv_content;
    private TextView               tv_time;

    /**
     * Marks the launch as a system notice, so initData reads the bean from system_notice and shows
     * its end time as a deadline.
     */
    public static void startActivity(Context context, SystemNoticeBean.SystemNotice entity) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("system_notice", entity);
        intent.putExtra("system_notice_flag", true);
        context.startActivity(intent);
    }

    /**
     * Passes the flag as false so initData falls through to the messageinfo extra.
     */
    public static void startActivity(Context context,
            com.beltaro.bean.PushMessageBean.Entity entity) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("messageinfo", entity);
        intent.putExtra("system_notice_flag", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagedetail);
        // initView must run first, because initData writes into tv_content and tv_time, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);
        tv_title.setText("通知详情");
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    private void initData() {
        boolean systemNoticeFlag = getIntent().getBooleanExtra("system_notice_flag", false);
        if (systemNoticeFlag) {
            SystemNoticeBean.SystemNotice sysNotice = (SystemNoticeBean.SystemNotice) getIntent()
                    .getSerializableExtra("system_notice");
            tv_content.setText(sysNotice.message_info);
            String endTime = AppTextUtils.getSimpleDateTime(sysNotice.end_time);
            tv_time.setText("截止日期: " + endTime);
        } else if (getIntent().getSerializableExtra("messageinfo") != null) {
            mMessageInfo = (PushMessageBean.Entity) getIntent()
                    .getSerializableExtra("messageinfo");
            tv_content.setText(mMessageInfo.getMessage_info());

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String todayTime = dateFormat.format(new Date());
            // The part of push_time before the first space is compared with today's date in
            // yyyy-MM-dd form. When they match, only the part after the space is shown behind the
            // 今天 prefix; otherwise the full push_time string is shown.
            String[] s = mMessageInfo.getPush_time().split(" ");
            if (todayTime.equals(s[0])) {
                tv_time.setText("今天 " + s[1]);
            } else {
                tv_time.setText(mMessageInfo.getPush_time());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                AppUtil.closeKeyboard(this, getCurrentFocus());
                finish();
                break;

            default:
                break;
        }
    }
}
