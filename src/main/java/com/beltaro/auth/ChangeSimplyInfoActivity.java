/*
 * Edits one field of the signed-in driver's profile: the name, ID number, car number, licence
 * number, backup phone or self-introduction, chosen by the "type" int extra. onCreate binds the
 * views, attaches a watcher to the single-line field and then configures the screen for that type,
 * prefilled from the inherited mUserInfo. Pressing save runs checkCommit, checks the network and
 * calls changeUserInfo, which shows mProgressHUD and sends the request. handleChangeUserInfoResult
 * then dismisses the HUD. On success it copies the trimmed input into mUserInfo, stores it under
 * "user_info", broadcasts "user_auth_action", returns result code 5 and finishes.
 */
package com.beltaro.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.view.MyTextWatcher;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.UserInfo;

import java.util.Calendar;

import retrofit2.Response;

public class ChangeSimplyInfoActivity extends AppBaseActivity implements View.OnClickListener{

    /**
     * Values accepted in the "type" extra; mType holds one of them and every switch in the class
     * branches on it. A value outside 1 to 6 matches no case: title and hint stay unset and
     * checkCommit returns true.
     */
    public static final int CHANGE_NAME                  = 1;
    public static final int CHANGE_IDENTITY_CARD         = 2;
    public static final int CHANGE_BUS_NUM               = 3;
    public static final int CHANGE_DRIVE_LICENSE         = 4;
    public static final int CHANGE_STAND_BY_PHONE_NUM    = 5;
    public static final int CHANGE_SELF_INTRODUCE        = 6;                   // 自我介绍


    private LinearLayout ll_simpleInfo;                                         // 修改名字、身份证、公交车牌号、驾驶证布局
    private LinearLayout ll_selfIntroduce;                                      // 自我介绍
    private TextView tv_title;
    private EditText et_content;
    private ImageView iv_clear;
    private EditText et_selfIntroduce;

    /**
     * Set once in initData and read again by checkCommit, changeUserInfo and
     * handleChangeUserInfoResult, so all three act on the same field.
     */
    private int mType;                                                          // 修改信息类型的type值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changesimplyinfo);

        // Order matters: the other two methods use fields assigned here. The watcher is attached
        // before initData so that prefilling et_content fires it and shows iv_clear for an
        // existing value.
        initView();
        initTextWatcher();
        initData();
    }


    private void initView(){
        ll_simpleInfo = (LinearLayout) findViewById(R.id.ll_simpleinfo);
        ll_selfIntroduce = (LinearLayout) findViewById(R.id.ll_selfintroduce);

        // 左侧
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("取消");
        // Clearing all compound drawables leaves the shared header's back button as plain "cancel"
        // text with no icon.
        tv_back.setCompoundDrawables(null, null, null, null);
        tv_back.setOnClickListener(this);

        // 中间
        tv_title = (TextView) findViewById(R.id.tv_title);

        // 右侧
        TextView tv_save = (TextView) findViewById(R.id.tv_right_item1);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");
        tv_save.setOnClickListener(this);

        // 内容区域
        et_content = (EditText) findViewById(R.id.et_content);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        // INVISIBLE rather than GONE keeps the icon's space, so the input does not change width
        // when the icon appears.
        iv_clear.setVisibility(View.INVISIBLE);
        iv_clear.setOnClickListener(this);

        et_selfIntroduce = (EditText) findViewById(R.id.et_selfintroduce);
    }

    private void initTextWatcher(){
        et_content .addTextChangedListener(new MyTextWatcher() {

            // Shows the clear icon only while et_content holds at least one character, including
            // text set from code.
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (TextUtils.isEmpty(s)) {
                    iv_clear.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData(){
        // A missing extra falls back to CHANGE_NAME, so the screen then edits the name.
        mType = getIntent().getIntExtra("type", CHANGE_NAME);
        switch (mType){
            case CHANGE_NAME:
                tv_title.setText("修改姓名");
                et_content.setInputType(InputType.TYPE_CLASS_TEXT);
                // setFilters replaces any earlier filters, so this caps input at 10 characters.
                // The ID and phone cases cap it at 18 and 12 in the same way, and the introduction
                // at 500.
                InputFilter[] nameFilters = {new InputFilter.LengthFilter(10)};

                et_content.setFilters(nameFilters);
                et_content.setHint("姓名");

                LogUtil.d("ChangeSimplyInfoActivity", mUserInfo.getDriver_extend().getTrue_name());
                // Prefills only when a stored value exists, so an empty field shows the hint
                // instead.
                if (!TextUtils.isEmpty(mUserInfo.getDriver_extend().getTrue_name())){
                    et_content.setText(mUserInfo.getDriver_extend().getTrue_name());
                }
                ll_simpleInfo.setVisibility(View.VISIBLE);
                ll_selfIntroduce.setVisibility(View.GONE);

                break;

            case CHANGE_IDENTITY_CARD:
                tv_title.setText("填写身份证");

                // 设置输入的值
                et_content.setKeyListener(new NumberKeyListener() {
                    protected char[] getAcceptedChars() {
                        char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8',
                                '9', '0', 'x', 'X'};
                        return numberChars;
                    }

                    public int getInputType() {
                        return InputType.TYPE_CLASS_TEXT;
                    }
                });
                et_content.setHint("身份证号");
                InputFilter[] cardFilters = {new InputFilter.LengthFilter(18)};
                et_content.setFilters(cardFilters);

                if (!TextUtils.isEmpty(mUserInfo.getDriver_extend().getId_num())){
                    et_content.setText(mUserInfo.getDriver_extend().getId_num());
                }

                ll_simpleInfo.setVisibility(View.VISIBLE);
                ll_selfIntroduce.setVisibility(View.GONE);

                break;

            case CHANGE_BUS_NUM:
                tv_title.setText("车牌号");
                et_content.setHint("车牌号");

                ll_simpleInfo.setVisibility(View.VISIBLE);
                ll_selfIntroduce.setVisibility(View.GONE);
                break;
            case CHANGE_DRIVE_LICENSE:
                tv_title.setText("驾驶证号");
                et_content.setHint("驾驶证号");

                ll_simpleInfo.setVisibility(View.VISIBLE);
                ll_selfIntroduce.setVisibility(View.GONE);
                break;
            case CHANGE_STAND_BY_PHONE_NUM:
                tv_title.setText("备用电话");
                et_content.setInputType(InputType.TYPE_CLASS_PHONE);

                // Limits the backup phone to the ten digit characters, with the length capped at
                // 12 below.
                et_content.setKeyListener(new NumberKeyListener() {
                    protected char[] getAcceptedChars() {
                        char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8',
                                '9', '0'};
                        return numberChars;
                    }

                    public int getInputType() {
                        return InputType.TYPE_CLASS_NUMBER;
                    }
                });
                et_content.setHint("备用电话");
                InputFilter[] phoneFilters = {new InputFilter.LengthFilter(12)};
                et_content.setFilters(phoneFilters);

                if (!TextUtils.isEmpty(mUserInfo.getAlternate_phone())){
                    et_content.setText(mUserInfo.getAlternate_phone());
                }

                ll_simpleInfo.setVisibility(View.VISIBLE);
                ll_selfIntroduce.setVisibility(View.GONE);

                break;

            case CHANGE_SELF_INTRODUCE:
                tv_title.setText("自我介绍");
                InputFilter[] introduceFilters = {new InputFilter.LengthFilter(500)};
                et_selfIntroduce.setFilters(introduceFilters);

                // The self-introduction uses the multi-line et_selfIntroduce; the single-line
                // layout is hidden for this type only.
                if (!TextUtils.isEmpty(mUserInfo.getDriver_extend().getCurriculum_vitae())){
                    et_selfIntroduce.setText(mUserInfo.getDriver_extend().getCurriculum_vitae());
                }

                ll_simpleInfo.setVisibility(View.GONE);
                ll_selfIntroduce.setVisibility(View.VISIBLE);

                break;

        }
    }


    @Override
    public void onClick(View v) {
        // Clear, cancel and save are wired to this one listener in initView and told apart by view
        // id.
        switch (v.getId()){
            case R.id.iv_clear:
                et_content.setText("");
                break;

            case R.id.tv_back:
                // The keyboard is closed against the focused view before finishing, so it does not
                // stay on screen over the previous activity.
                AppUtil.closeKeyboard(ChangeSimplyInfoActivity.this, getCurrentFocus());
                finish();
                break;

            case R.id.tv_right_item1:
                AppUtil.closeKeyboard(ChangeSimplyInfoActivity.this, getCurrentFocus());
                // Validation runs before the network check, so invalid input gets its own toast
                // even when offline.
                if (checkCommit()) {

                    if (AppUtil.isNetworkAvailable(ChangeSimplyInfoActivity.this)) {
                        changeUserInfo();
                    } else {
                        Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * 检查输入信息是否合格
     * @return
     */
    private boolean checkCommit(){
        // Returns false after showing a toast on the first failing check, and true otherwise. For
        // most types the checks run as not empty, then a format check where there is one, then
        // different from the stored value.
        switch (mType){
            case CHANGE_NAME:
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Comparison is on trimmed text, so "Ann " against a stored "Ann" counts as
                // unchanged. A null stored value never equals the input, so that check passes.
                if (et_content.getText().toString().trim().equals(mUserInfo.getDriver_extend().getTrue_name())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_change, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case CHANGE_IDENTITY_CARD:
                if (TextUtils.isEmpty(et_content.getText().toString().trim())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (!AppUtil.checkIdNum(et_content.getText().toString().trim())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_id_format_wrong, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (et_content.getText().toString().trim().equals(mUserInfo.getDriver_extend().getId_num())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_change, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case CHANGE_BUS_NUM:
                String carNum = et_content.getText().toString().trim();
                // No separate empty check here; the result rests entirely on AppUtil.checkCarNum.
                if (!AppUtil.checkCarNum(carNum)) {
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_car_id_wrong, Toast.LENGTH_SHORT).show();
                    return false;
                }

                break;
            case CHANGE_DRIVE_LICENSE:
                // The licence number has no checks, so any input, even empty, passes.
                break;
            case CHANGE_STAND_BY_PHONE_NUM:
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (!AppUtil.checkPhoneNum(et_content.getText().toString().trim())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (et_content.getText().toString().trim().equals(mUserInfo.getAlternate_phone())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_change, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            case CHANGE_SELF_INTRODUCE:
                if (TextUtils.isEmpty(et_selfIntroduce.getText().toString().trim())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (et_selfIntroduce.getText().toString().trim().equals(mUserInfo.getDriver_extend().getCurriculum_vitae())){
                    Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_content_not_change, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

        }


        return true;
    }

    /**
     * 开始上传用户修改信息
     */
    private void changeUserInfo(){
        // 发送请求
        mProgressHUD = ProgressHUD.show(this, getString(R.string.common_hint_changing), false, true, null);

        switch (mType){
            case CHANGE_NAME:

                break;
            case CHANGE_IDENTITY_CARD:
                break;
            case CHANGE_BUS_NUM:
                // The car number is re-read and trimmed from et_content; the same text is saved
                // locally on success.
                String carNum = et_content.getText().toString().trim();
                IUserApi changeUserApi = RetrofitManager.create(IUserApi.class);
                changeUserApi.changeUserInfoOfCarType(null, carNum)
                        .enqueue(new AppCallBack<BaseCallBean>() {
                            @Override
                            public void onSuc(Response<BaseCallBean> response) {
                                // A null body reaches the handler the same way as onFail and shows
                                // the generic failure toast.
                                handleChangeUserInfoResult(response.body());
                            }

                            @Override
                            public void onFail(String message) {
                                handleChangeUserInfoResult(null);
                            }
                        });

                break;
            case CHANGE_DRIVE_LICENSE:
                break;
            case CHANGE_SELF_INTRODUCE:
                break;
        }
    }

    /**
     * 处理用户信息变更之后的结果
     * @param result
     */
    private void handleChangeUserInfoResult(BaseCallBean result){
        // The HUD is dismissed before any branch, so it closes on success, server error and
        // transport failure alike.
        if (mProgressHUD!=null && mProgressHUD.isShowing()){
            mProgressHUD.dismiss();
        }

        // null means no parsed response. A non-zero errorCode shows the server's errorMessge. In
        // both cases the activity stays open so the user can edit and save again.
        if (result!=null){
            if (result.errorCode==0){
                switch (mType){
                    case CHANGE_NAME:
                        mUserInfo.getDriver_extend().setTrue_name(et_content.getText().toString().trim());
                        break;
                    case CHANGE_IDENTITY_CARD:
                        String id_num = et_content.getText().toString().trim();
                        mUserInfo.getDriver_extend().setId_num(id_num);
                        // The stored age is derived from the same ID number that was just saved,
                        // so the two stay consistent. getAge expects a 15-character ID or one of
                        // at least 10 characters.
                        mUserInfo.getDriver_extend().setAge(getAge(id_num));
                        break;
                    case CHANGE_BUS_NUM:
                        String carNum = et_content.getText().toString().trim();
                        mUserInfo.getDriver_extend().setCar_num(carNum);

                        // 非常重要!!!
                        UserInfo.setUserInfo(mUserInfo);
                        break;
                    case CHANGE_DRIVE_LICENSE:
                        break;
                    case CHANGE_STAND_BY_PHONE_NUM:
                        String phoneNum = et_content.getText().toString().trim();
                        mUserInfo.setAlternate_phone(phoneNum);
                        break;
                    case CHANGE_SELF_INTRODUCE:
                        String introduce = et_selfIntroduce.getText().toString().trim();
                        mUserInfo.getDriver_extend().setCurriculum_vitae(introduce);
                        break;
                }

                //protection sp
                mSps.setObject("user_info", mUserInfo);

                //notify auth activity to change user info
                sendBroadcast(new Intent("user_auth_action"));

                Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_change_successful, Toast.LENGTH_SHORT).show();
                // Result code 5 tells the caller that a change was saved; the error paths set no
                // result.
                setResult(5);
                finish();

            }else {
                Toast.makeText(ChangeSimplyInfoActivity.this, result.errorMessge, Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(ChangeSimplyInfoActivity.this, R.string.common_hint_change_failed, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 根据身份证号返回年龄
     * @param id_num
     * @return
     */
    private String getAge(String id_num){
        // The age is the current year minus the birth year, plus one, returned as a String.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String age = "";
        // 15-character IDs carry a two-digit year at positions 6 and 7, read as 1900 plus those
        // digits. The expression simplifies to year minus (1900 + yy) plus one, so digits 85 give
        // year minus 1985 plus one.
        if (id_num.length() == 15) {
            age = (year - 2000 + 100 + 1 - Integer.valueOf(id_num.substring(6, 8)))+"";
        } else {
            // Other IDs take a four-digit year from positions 6 to 9. The expression simplifies to
            // year minus that year plus one, so 1990 gives year minus 1990 plus one.
            // Integer.valueOf throws if those characters are not digits.
            age = (year - 2000 + 1 + 2000 - Integer.valueOf(id_num.substring(6, 10)))+"";
        }

        return age;
    }

}
