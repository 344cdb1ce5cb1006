/*
 * Shows the car type, car number and two certification statuses from mUserInfo's driver extension,
 * and lets the user change the car type or number. ButterKnife binds the views in onCreate, but
 * texts and listeners are applied in onResume so they follow mUserInfo whenever the screen
 * returns. Edits to type or number are blocked with a toast when is_auth is "1" or "2". Otherwise
 * a car type picked in CarTypeActivity comes back through onActivityResult and is sent to the
 * server. On success it is written into mUserInfo, saved with UserInfo.setUserInfo and announced
 * with a "user_auth_action" broadcast.
 */
package com.beltaro.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltaro.R;
import com.beltaro.auth.ChangeSimplyInfoActivity;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.CarTypeBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.usercenter.certification.CarCertificationActivity;
import com.beltaro.usercenter.certification.OtherCertificationActivity;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import retrofit2.Response;

public class CarInfoActivity extends AppBaseActivity implements View.OnClickListener{

    /**
     * Links startActivityForResult in onClick to the matching branch in onActivityResult; both
     * sides must use this constant.
     */
    private static final int REQUEST_CODE_MODIFY_CAR_TYPE = 1000;
    /**
     * Assigned directly by CarInfoActivity_ViewBinding during ButterKnife.bind, which is why these
     * fields are not private.
     */
    @BindView(R.id.tv_title)
    TextView              tv_title;
    @BindView(R.id.tv_back)
    TextView              tv_back;
    @BindView(R.id.tv_car_type)
    TextView              tv_car_type;
    @BindView(R.id.rl_car_type)
    RelativeLayout        rl_car_type;
    @BindView(R.id.rl_driver_car_num)
    RelativeLayout        rl_driver_car_num;
    @BindView(R.id.tv_driver_car_num)
    TextView              tv_driver_car_num;
    @BindView(R.id.tv_driver_tips)
    TextView              tv_driver_tips;

    @BindView(R.id.rl_car_certification_status) RelativeLayout rl_car_certification_status;
    @BindView(R.id.tv_car_certification_status) TextView       tv_car_certification_status;
    @BindView(R.id.rl_car_certification_other)RelativeLayout rl_car_certification_other;
    @BindView(R.id.tv_car_certification_other)TextView tv_car_certification_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Runs on every resume; setting the listeners again just replaces the earlier ones.
     */
    private void initData() {
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);

        tv_title.setText(R.string.carinfoactivity_title);

        // Without mUserInfo only the title and back button are set up, and the four rows get no
        // click listener.
        if(null != mUserInfo){
            tv_car_type.setText(mUserInfo.getDriver_extend()
                .getCar_type_cn());
            rl_car_type.setOnClickListener(this);

            tv_driver_car_num.setText(mUserInfo.getDriver_extend()
                .getCar_num());
            rl_driver_car_num.setOnClickListener(this);
            rl_car_certification_status.setOnClickListener(this);
            rl_car_certification_other.setOnClickListener(this);

            // 行驶证认证
            switch (mUserInfo.getDriver_extend()
                .getIs_auth()) {
                case "0":
                    tv_car_certification_status.setText(R.string.carinfoactivity_driver_status_2);
                    break;
                case "1":
                    tv_car_certification_status.setText(R.string.carinfoactivity_driver_status_1);
                    tv_driver_tips.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    tv_car_certification_status.setText(R.string.carinfoactivity_driver_status_3);
                    break;
                case "3":
                    tv_car_certification_status.setText(R.string.carinfoactivity_driver_status_4);
                    break;
                default:
                    break;
            }

            // Same mapping as above for cert_auth, without the tips line.
            switch (mUserInfo.getDriver_extend()
                .getCert_auth()) {
                case "0":
                    tv_car_certification_other.setText(R.string.carinfoactivity_driver_status_2);
                    break;
                case "1":
                    tv_car_certification_other.setText(R.string.carinfoactivity_driver_status_1);
                    break;
                case "2":
                    tv_car_certification_other.setText(R.string.carinfoactivity_driver_status_3);
                    break;
                case "3":
                    tv_car_certification_other.setText(R.string.carinfoactivity_driver_status_4);
                    break;
                default:
                    
                    break;
            }

        }
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // is_auth "1" or "2" shows a toast and breaks out before the intent. Any other value,
            // or a null mUserInfo, goes on to open CarTypeActivity.
            case R.id.rl_car_type:
                
                if (mUserInfo != null) {
                    if ("1".equals(mUserInfo.getDriver_extend()
                            .getIs_auth())) {
                        Toast.makeText(this, R.string.carinfoactivity_toast_hint_1, Toast.LENGTH_LONG)
                                .show();
                        break;
                    } else if("2".equals(mUserInfo.getDriver_extend()
                            .getIs_auth())){
                        Toast.makeText(this, R.string.carinfoactivity_toast_hint_2, Toast.LENGTH_LONG)
                                .show();
                        break;
                    }
                }

                Intent intent2 = new Intent(CarInfoActivity.this, CarTypeActivity.class);  
                // Passes the label currently shown so CarTypeActivity can mark the matching entry;
                // trimming keeps surrounding whitespace from spoiling that equals match.
                intent2.putExtra(CarTypeActivity.PARAS_TAG, tv_car_type.getText().toString().trim());
                startActivityForResult(intent2, REQUEST_CODE_MODIFY_CAR_TYPE);
                
                break;
            case R.id.rl_driver_car_num:
                if (mUserInfo != null) {
                    if ("1".equals(mUserInfo.getDriver_extend()
                            .getIs_auth())) {
                        Toast.makeText(this, R.string.carinfoactivity_toast_hint_3, Toast.LENGTH_LONG)
                                .show();
                        break;
                    } else if("2".equals(mUserInfo.getDriver_extend()
                            .getIs_auth())){
                        Toast.makeText(this, R.string.carinfoactivity_toast_hint_4, Toast.LENGTH_LONG)
                                .show();
                        break;
                    }
                }
                Intent intent4 = new Intent(CarInfoActivity.this, ChangeSimplyInfoActivity.class);
                // Started without a result; the number shown here is read again from mUserInfo in
                // onResume.
                intent4.putExtra("type", ChangeSimplyInfoActivity.CHANGE_BUS_NUM);
                startActivity(intent4);
                break;
            case R.id.rl_car_certification_status:
                Intent intent5 = new Intent(CarInfoActivity.this, CarCertificationActivity.class);
                startActivity(intent5);
                break;
            case R.id.rl_car_certification_other:
                Intent intent6= new Intent(CarInfoActivity.this, OtherCertificationActivity.class);
                startActivity(intent6);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaving CarTypeActivity with back sets no result, so the code is not RESULT_OK and
        // nothing changes here.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_MODIFY_CAR_TYPE:
                    // The chosen entity arrives as a Serializable extra under the same PARAS_TAG
                    // key CarTypeActivity used; a null value skips the server request.
                    CarTypeBean.Entity menuType = (CarTypeBean.Entity) data.getSerializableExtra(CarTypeActivity.PARAS_TAG);
                    if (menuType != null) {
                        changeCarType(menuType);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends only the chosen id, with null as the second argument. carType is kept in the closure
     * so the result handler can update local state without another lookup.
     */
    private void changeCarType(final CarTypeBean.Entity carType) {
        super.showProgressDialog(R.string.common_hint_changing);
        
        IUserApi userApi = RetrofitManager.create(IUserApi.class);
        userApi.changeUserInfoOfCarType(carType.getId(), null).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleChangeCarTypeResult(response.body(), carType);
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * On errorCode 0, updates the label and both the id and display name in mUserInfo, persists it
     * and broadcasts "user_auth_action". On any other code it toasts the server message and leaves
     * mUserInfo unchanged.
     */
    private void handleChangeCarTypeResult(final BaseCallBean result, final CarTypeBean.Entity carType) {
        super.closeProgressDialog();
        
        if (result.errorCode == 0) {
            tv_car_type.setText(carType.getData_value());

            // The name is stored as well as the id because the label passed to CarTypeActivity is
            // matched by name.
            mUserInfo.getDriver_extend()
                    .setCar_type(carType.getId());
            mUserInfo.getDriver_extend()
                    .setCar_type_cn(carType.getData_value());
            UserInfo.setUserInfo(mUserInfo);
            
            sendBroadcast(new Intent("user_auth_action"));

            ToastUtil.showToast(R.string.common_hint_change_successful);
        } else {
            ToastUtil.showToast(result.errorMessge);
        }
    }
}
