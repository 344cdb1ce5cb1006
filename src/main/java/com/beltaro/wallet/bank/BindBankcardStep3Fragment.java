/*
 * Shows the third step of binding a bank card. It reads the card passed in through its arguments,
 * relabels the shared next button as a submit button and runs a 60-second countdown on the
 * send-code button. Create it with getInstance, because initView reads the card from the arguments
 * bundle during onCreateView. The countdown runs on a Timer thread and posts each text change to
 * the UI thread through the hosting activity.
 */
package com.beltaro.wallet.bank;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.bean.BankcardBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定银行卡
 */
public class BindBankcardStep3Fragment extends BaseStepFragment  implements View.OnClickListener{
    /**
     * getInstance stores the card under this key and initView reads it back with it, so both must
     * use the same key.
     */
    private final static String BANK_INFO_TAG = "bank_info";

    @BindView(R.id.btn_send_code)
    Button btn_send_code;
    @BindView(R.id.et_check_code)
    EditText et_check_code;
    private BankcardBean mBankcardBean;//银行卡信息

    /**
     * Puts the card into the fragment's arguments Bundle as a Serializable, which is where
     * initView looks for it.
     */
    public static BindBankcardStep3Fragment getInstance(BankcardBean bankcardBean){
        BindBankcardStep3Fragment fragment = new BindBankcardStep3Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BANK_INFO_TAG, bankcardBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bind_bankcard_step3,container,false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        setTitle(getString(R.string.fragment_bind_bankcard_title_3));
        // Reads back the card that getInstance stored in the arguments.
        mBankcardBean = (BankcardBean) getArguments().getSerializable(BANK_INFO_TAG);

    }

    @Override
    protected void attachNextButton(Button btn_next) {
        btn_next.setText("提交");
        btn_next.setOnClickListener(this);
    }

    @OnClick(R.id.btn_send_code)
    public void onSendCodeOnClicked() {
        // Keeps the button from being tapped until the countdown ends, so repeated taps cannot
        // start several timers at once.
        btn_send_code.setClickable(false);
        // Captures the label the button had before the countdown, so it can be put back when times
        // reaches zero.
        final CharSequence label = btn_send_code.getText();
        final Timer timer = new Timer();
        // Runs the first tick at once and then one tick every 1000 ms, with times counting down
        // from 60. Each tick above zero posts a seconds label. The tick that finds times at zero
        // cancels the timer and restores the label and clickability.
        timer.schedule(new TimerTask() {
             int times = 60;
             @Override
             public void run() {
                final Activity activity = getActivity();
                // Once the fragment is detached there is no activity to post UI work to, so the
                // timer stops itself.
                if (activity == null) {
                    timer.cancel();
                    return;
                }
                if(times > 0 ){
                   activity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           btn_send_code.setText( times + "秒");
                       }
                   });
                    } else {
                   timer.cancel();
                   activity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           btn_send_code.setText(label);
                           btn_send_code.setClickable(true);
                       }
                   });
                   // Returning here skips the decrement, so times stays at zero after the timer is
                   // cancelled.
                   return;
                    }
                   times--;
             }
         },0,1000);
    }

    @Override
    public void onClick(View view) {

    }
}
