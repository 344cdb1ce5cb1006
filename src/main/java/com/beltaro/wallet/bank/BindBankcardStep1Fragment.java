/*
 * First binding step: reads the card number from a formatting edit text, asks the server to check
 * it, and on success moves to step two. The number and the bank name returned by the check are
 * stored in entity, which is passed to step two as its argument. The activity's shared next button
 * is pointed at this fragment, and a click on it starts the check.
 */
package com.beltaro.wallet.bank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltaro.R;
import com.beltaro.bean.BankAddResultBean;
import com.beltaro.bean.BankcardBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.view.DivisionEditText;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 绑定银行卡:1/2:绑定银行卡步骤1，输入银行卡号
 */
public class BindBankcardStep1Fragment extends BaseStepFragment implements View.OnClickListener {

    /**
     * Created once per fragment and refilled after each successful check, so a later check
     * overwrites the number and bank name from an earlier one.
     */
    private BankcardBean entity = new BankcardBean();

    @BindView(R.id.et_bankcard_num)
    DivisionEditText et_bankcard_num;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bind_bankcard_step1, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        setTitle(getString(R.string.fragment_bind_bankcard_title_1));

        return view;
    }

    @Override
    protected void attachNextButton(Button btn_next) {
        // Relabels the shared button and re-targets it. Without setting the listener here, clicks
        // would go to whichever step set it last.
        btn_next.setText("下一步");
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Here only an empty value is rejected, and any non-empty number is sent to the server.
        final String bankcardNum = et_bankcard_num.getContent();
        if (TextUtils.isEmpty(bankcardNum)) {
            Toast.makeText(getActivity(), "银行卡号至少11位", Toast.LENGTH_SHORT).show();
        } else {

            IBankCardApi bankCardApi = RetrofitManager.create(IBankCardApi.class);
            Call<BaseCallBean<BankAddResultBean>> call = bankCardApi.checkBankCard(bankcardNum);
            call.enqueue(new AppCallBack<BaseCallBean<BankAddResultBean>>() {
                @Override
                public void onSuc(Response<BaseCallBean<BankAddResultBean>> response) {

                    BaseCallBean<BankAddResultBean> result = response.body();
                    // Zero is the success code. Any other code shows the server's message and
                    // stays on this step.
                    if (result.errorCode == 0) {
                        entity.bankcardNum = bankcardNum;
                        entity.bankName = result.data.getBank_info().getIss_name();

                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content, BindBankcardStep2Fragment.getInstance(entity));
                        // Adding the transaction to the back stack lets system back return from
                        // step two to this number entry step.
                        ft.addToBackStack(null);
                        ft.commit();

                    } else {
                        ToastUtil.showToast(result.errorMessge);
                    }
                }

                @Override
                public void onFail(String message) {
                    BindBankcardStep1Fragment.this.onRequestFail(message);
                }
            });
        }
    }
}
