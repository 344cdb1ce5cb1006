/*
 * Shows the first step of unbinding a bank card. It fills the detail text views from the
 * BankInfoBean that getInstance put in its arguments. Pressing the shared next button replaces
 * this step with the SMS verification step. When the card's status is not "binded", it hides the
 * details panel and shows the add-card button instead.
 */
package com.beltaro.wallet.bank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltaro.R;
import com.beltaro.bean.BankInfoBean;

/**
 * 解绑银行卡
 */
public class UnBindBankcardStep1Fragment extends BaseStepFragment implements View.OnClickListener{
    /**
     * getInstance stores the BankInfoBean under this key and initView reads it back with it.
     */
    private final static String BANK_INFO_TAG = "bank_info";

    @BindView(R.id.tv_bankcard_name)
    TextView tv_bankcard_name;
    @BindView(R.id.tv_bankcard_num)
    TextView tv_bankcard_num;
    @BindView(R.id.tv_card_type)
    TextView tv_card_type;
    @BindView(R.id.tv_card_district)
    TextView tv_card_district;
    @BindView(R.id.tv_id_num)
    TextView tv_id_num;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.btn_add_bankcard)
    Button btn_add_bankcard;
    @BindView(R.id.ll_bank_card_info)
    LinearLayout ll_bank_card_info;

    private BankInfoBean mBankInfo;//银行卡信息

    public static UnBindBankcardStep1Fragment getInstance(BankInfoBean entity){
        UnBindBankcardStep1Fragment fragment = new UnBindBankcardStep1Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BANK_INFO_TAG, entity);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_unbind_bankcard_step1,container,false);
        // Stores the returned Unbinder in the mUnbinder field inherited from the base class.
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    protected void attachNextButton(Button btn_next) {
        btn_next.setText(R.string.fragment_unbind_bankcard_step1_text11);
        btn_next.setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.fragment_unbind_bankcard_step1_title));
        mBankInfo = (BankInfoBean) getArguments().getSerializable(BANK_INFO_TAG);
        // With no card in the arguments, the text views keep their layout defaults and both views
        // keep their inflated visibility.
        if(mBankInfo!=null){
            BankInfoBean.Info info = mBankInfo.info;
            tv_card_type.setText(info.getCard_bank());
            tv_bankcard_num.setText(info.getCard_num());
            tv_bankcard_name.setText(info.getCard_name());
            tv_id_num.setText(info.getId_num());
            tv_phone_num.setText(info.getReserve_phone());
            tv_card_district.setText(info.getCard_district());
            // Only the exact status string "binded" counts as bound. Calling equals on the literal
            // means a null status is treated as unbound instead of throwing. Any other status
            // hides the card panel and shows the add-card button.
            if("binded".equals(info.getCard_status())){//已绑定银行卡
                btn_add_bankcard.setVisibility(View.GONE);
            }else{
                btn_add_bankcard.setVisibility(View.VISIBLE);
                ll_bank_card_info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {//进入短信验证
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Swaps step 2 into the content container and adds the change to the back stack, so
        // pressing back returns to this step. Nothing about the card is passed forward.
        transaction.replace(R.id.content, UnBindBankcardStep2Fragment.getInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
