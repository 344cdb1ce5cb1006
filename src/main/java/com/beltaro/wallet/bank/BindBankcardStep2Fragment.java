/*
 * Second binding step: collects the holder name, ID number and account region, and checks them. It
 * then posts them, with the card data from step one, to the bind endpoint and opens the success
 * screen when the call succeeds. The region is picked in a popup list that walks down area levels,
 * one server request per level. Each tap requests the children of the tapped area, and the walk
 * ends when the server answers with code -1. mAreaList holds the level on screen and mAdapter
 * renders it. mPickingAddress collects the chosen names until the walk ends, and they are then
 * copied to mAddress.
 */
package com.beltaro.wallet.bank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltaro.R;
import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.BankcardBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.adapter.AreaAdapter;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 绑定银行卡:2/2:绑定银行卡步骤2
 */
public class BindBankcardStep2Fragment extends BaseStepFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    public static final String TAG = "BindBankcardStep2";

    /**
     * 绑定银行卡步骤1，传递过来银行卡信息
     */
    private static final String BANK_INFO_TAG = "bank_info";

    @BindView(R.id.tv_card_type)
    TextView tv_card_type;
    @BindView(R.id.ll_region_root)
    LinearLayout ll_region_root;
    @BindView(R.id.et_card_name)
    EditText et_card_name;
    @BindView(R.id.et_id_num)
    EditText et_id_num;
    @BindView(R.id.tv_region)
    TextView tv_region;


    /**
     * Card data from step one, read from the arguments in initView. The submit handler adds the
     * name, ID number and region to it before posting.
     */
    private BankcardBean mBankcardBean;

    private PopupWindow pw;        // 地区选择界面
    /**
     * Region text that is displayed and submitted. It stays empty until a popup walk reaches its
     * last level, and submit stops while it is empty.
     */
    private String mAddress;
    /**
     * Names picked so far in the current walk, each one prefixed with a space.
     */
    private String mPickingAddress;
    private int mAreaId;

    private List<AreaTypeBean.Entity> mAreaList;
    private AreaAdapter mAdapter;

    /**
     * Stores the step-one bean in the arguments under BANK_INFO_TAG, where initView reads it back.
     */
    public static BindBankcardStep2Fragment getInstance(BankcardBean bankcardBean) {
        BindBankcardStep2Fragment fragment = new BindBankcardStep2Fragment();
        Bundle b = new Bundle();
        b.putSerializable(BANK_INFO_TAG, bankcardBean);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bind_bankcard_step2, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        initView();
        return view;
    }

    @Override
    protected void attachNextButton(Button btn_next) {
        btn_next.setText("提交");
        // Points the shared next button at this fragment's submit handler, replacing step one's
        // listener.
        btn_next.setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.fragment_bind_bankcard_title_2));

        mBankcardBean = (BankcardBean) getArguments().getSerializable(BANK_INFO_TAG);
        tv_card_type.setText(mBankcardBean.bankName);

        mAreaList = new ArrayList<>();
        // Created once and reused by every popup. Each new level is pushed into it with
        // updateAdapter.
        mAdapter = new AreaAdapter(getActivity(), mAreaList);
    }

    @OnClick(R.id.tv_region)
    public void onRegionOnClick() {
        // Region data is loaded from the server, so without a network the popup is not opened and
        // an error toast is shown instead.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            showAreaPopWindow();
        } else {
            Toast.makeText(getActivity(), R.string.common_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击提交按钮
     */
    @Override
    public void onClick(View v) {
        final String cardName = et_card_name.getText().toString();
        final String idNum = et_id_num.getText().toString();

        // Checks run in order and stop at the first failure: empty name, empty ID number, no
        // picked region, then the ID number format.
        if (TextUtils.isEmpty(cardName)) {
            Toast.makeText(getActivity(), "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idNum)) {
            Toast.makeText(getActivity(), "持卡人身份证号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mAddress)) {
            Toast.makeText(getActivity(), "开户地不能为空", Toast.LENGTH_SHORT).show();
        } else if (!idNum.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
            Toast.makeText(getActivity(), "持卡人身份证号格式不对", Toast.LENGTH_SHORT).show();
        } else {

            mBankcardBean.idNum = idNum;
            mBankcardBean.name = cardName;
            mBankcardBean.cardDistrict = mAddress;

            IBankCardApi bankCardApi = RetrofitManager.create(IBankCardApi.class);
            // The fields are passed in the order name, card number, bank name, region, ID number.
            Call<BaseCallBean> call = bankCardApi.bindBankCard(mBankcardBean.name, mBankcardBean.bankcardNum, mBankcardBean.bankName, mBankcardBean.cardDistrict, mBankcardBean.idNum);
            call.enqueue(new AppCallBack<BaseCallBean>() {
                @Override
                public void onSuc(Response<BaseCallBean> response) {
                    if (response.body().errorCode == 0) {
                        LogUtil.d(TAG, "post bind information success ");


                        Intent intent = new Intent(getActivity(), AddBankcardResultActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(response.body().errorMessge);
                    }
                }

                @Override
                public void onFail(String message) {
                    BindBankcardStep2Fragment.this.onRequestFail(message);
                }
            });

        }
    }

    /**
     * Resetting mPickingAddress starts a new path on each open; mAddress keeps the last completed
     * pick until a new path finishes. mAreaId is not reset.
     */
    private void showAreaPopWindow() {
        mPickingAddress = "";
        tv_region.setTextColor(getResources().getColor(R.color.blue_1));
        tv_region.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_pull_down), null);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_area, null);
        // Full-size, focusable popup. Together with the background and outside touch set below, a
        // tap outside it dismisses it, which triggers onDismiss.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_area = (ListView) view.findViewById(R.id.lv_area);

        lv_area.setOnItemClickListener(this);
        lv_area.setAdapter(mAdapter);
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(this);
        pw.showAsDropDown(ll_region_root, 0, 1);

        // 第一次获取省份
        getCityList("0", -1);
    }


    /*
    获取下一个级别数据
     */
    private void getCityList(String pid, final int position) {
        // A progress dialog is shown for each level request, and handleCityListResult closes it.
        BindBankcardStep2Fragment.super.showProgressDialog(R.string.common_hint_obtaining_address);

        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        Call<BaseCallBean<AreaTypeBean>> call = commonApi.getCityList(pid);
        call.enqueue(new AppCallBack<BaseCallBean<AreaTypeBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<AreaTypeBean>> response) {
                BindBankcardStep2Fragment.this.handleCityListResult(response.body(), position);
            }

            @Override
            public void onFail(String message) {
                BindBankcardStep2Fragment.this.onRequestFail(message);
            }
        });
    }

    /**
     * Handles one level response. position is the tap that triggered it, or -1 for the first load;
     * the bounds checks skip -1, so nothing is appended for it. On code 0 the tap is recorded and
     * the list moves down one level. On code -1 the tap is recorded, the popup closes and the path
     * becomes mAddress. Any other code only closes the dialog.
     */
    private void handleCityListResult(BaseCallBean<AreaTypeBean> result, int position) {
        BindBankcardStep2Fragment.super.closeProgressDialog();

        if (result.errorCode == 0) {
            // The tapped entry is read before mAreaList is replaced, because position indexes the
            // list that was on screen. For example, two picks leave mPickingAddress as " A B", with a
            // leading space.
            if (position >= 0 && position < mAreaList.size()) {
                mPickingAddress += " " + mAreaList.get(position).name;
                mAreaId = Integer.valueOf(mAreaList.get(position).id);
            }
            mAreaList = result.data.list;
            mAdapter.updateAdapter(mAreaList);

        } else if (result.errorCode == -1) {
            if (position >= 0 && position < mAreaList.size()) {
                mPickingAddress += " " + mAreaList.get(position).name;
                mAreaId = Integer.valueOf(mAreaList.get(position).id);
            }
            if (pw != null) {
                pw.dismiss();
            }
            // If the first load already returns -1, position is -1, so an empty path is committed
            // and shown, and submit still refuses the empty region.
            mAddress = mPickingAddress;
            tv_region.setText(mAddress);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第二次开始根据ParentId获取数据
        getCityList(mAreaList.get(position).id, position);
    }

    /*
    弹出框关闭时，恢复地区文字颜色和箭头
     */
    @Override
    public void onDismiss() {
        tv_region.setTextColor(getResources().getColor(R.color.gray_text_color));
        tv_region.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_top_gray), null);
    }
}
