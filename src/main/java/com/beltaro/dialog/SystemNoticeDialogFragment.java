/*
 * Shows a system notice's text in a dialog that counts down and closes itself, with a detail link
 * that marks the stored notice read and opens its detail screen. newInstance stores the notice in
 * the arguments, and onCreateDialog reads it back and starts a countdown from 5 whose messages
 * reach mIHandler. The handler saves each remaining value in count, so onResume can restart the
 * timer from that point after onPause cancelled it. A message with what of 0 or less dismisses the
 * dialog.
 */
package com.beltaro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.SystemNoticeBean;
import com.beltaro.usercenter.message.MessageDetailActivity;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.SharedPreferencesUtils;

import java.util.Timer;

public class SystemNoticeDialogFragment extends DialogFragment {
    private static final String SYSTEM_NOTICE_CONTENT = "content";
    private Timer mTimer;
    private TextView tv_count_down;
    /**
     * Last remaining value received by the handler; it stays 0 until the first tick, so the first
     * onResume starts no second timer and the one from onCreateDialog keeps running.
     */
    private int count = 0;

    public static SystemNoticeDialogFragment newInstance(SystemNoticeBean.SystemNotice entry) {
        SystemNoticeDialogFragment myDialogFragment = new SystemNoticeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SYSTEM_NOTICE_CONTENT, entry);
        myDialogFragment.setArguments(bundle);
        return myDialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: paused with count 3, resume restarts the timer from 3 instead of 5.
        if (count > 0) {
            mTimer = AppUtil.showCheckCodeTimer(mIHandler, count);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on newInstance having set the arguments under this key.
        SystemNoticeBean.SystemNotice sysNotice = (SystemNoticeBean.SystemNotice) getArguments().getSerializable(SYSTEM_NOTICE_CONTENT);
        String content = sysNotice.message_info;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_system_notice, null, false);
        tv_count_down = (TextView) view.findViewById(R.id.tv_count_down);
        TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
        TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        tv_content.setText(content);
        mTimer = AppUtil.showCheckCodeTimer(mIHandler, 5);
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // The detail path reloads the notice from preferences under "system_notice" rather
                // than using the argument, then writes it back with hasRead set so the read flag
                // persists.
                SharedPreferencesUtils sps = new SharedPreferencesUtils(getActivity(), "beltaro");
                SystemNoticeBean.SystemNotice sysNotice = sps.getObject("system_notice", SystemNoticeBean.SystemNotice.class);
                sysNotice.hasRead = true;
                sps.setObject("system_notice", sysNotice);
                MessageDetailActivity.startActivity(getActivity(), sysNotice);
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the timer so no further ticks are posted to the handler once the fragment is
        // destroyed.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    private Handler mIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: a message with what 3 sets count to 3 and fills the count-down text with
            // "3"; what 0 dismisses the dialog.
            if (msg.what > 0) {
                count = msg.what;
                tv_count_down.setText(getActivity().getString(R.string.dialog_system_notice_count_down, "" + msg.what));
            } else {
                dismiss();
            }
        }

    };

}
