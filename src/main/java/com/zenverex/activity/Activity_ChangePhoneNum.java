/*
 * Lets a logged-in user move their account to a new phone number confirmed by a check code.
 * Requesting a code validates the number, starts GetCheckCodeAsync, and at the same time starts a
 * 60-second timer through AppUtil.showCheckCodeTimer, handing it the Handler built in initData.
 * That Handler locks the request button with a countdown and unlocks it at zero. If the code
 * request fails, GetCheckCodeAsync unlocks the button and cancels the timer early. Submitting runs
 * checkCommit and ChangePhoneAsync; on success the new number replaces the account in userInfo, is
 * stored under "userinfo", a "user_auth_action" broadcast is sent and the page closes.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.action.listener.MyTextWatcher;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AlertUtils;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.Map;
import java.util.Timer;

/**
 * 更换手机号页面
 */

public class Activity_ChangePhoneNum extends BaseActivity implements
        View.OnClickListener {

    // 头部
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_right;

    // 手机号
    private EditText et_phoneNum;
    // 验证码
    private EditText et_checkCode;

    // 清除按钮
    private ImageView iv_clearPhoneNum;

    private ImageView iv_clearCheckCode;

    // 获取验证码
    private TextView tv_getCheckCode;

    /**
     * Countdown timer returned by AppUtil.showCheckCodeTimer; it is cancelled and set to null by
     * the handler at zero, by a failed code request, or by onDestroy.
     */
    private Timer timer;
    /**
     * Created in initData on the UI thread, so its handleMessage can update tv_getCheckCode
     * directly.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephonenum);
        initView();
        initTextWatcher();
        initData();

    }

    /**
     * 初始化布局
     */
    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("更换手机号");

        tv_right = (TextView) findViewById(R.id.tv_right_item1);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        tv_right.setOnClickListener(this);

        // Phone number field; its trimmed text is compared with the current account when
        // requesting a code and captured by ChangePhoneAsync when submitting.
        et_phoneNum = (EditText) findViewById(R.id.et_loginphonenum);
        iv_clearPhoneNum = (ImageView) findViewById(R.id.iv_phonenumclear);
        iv_clearPhoneNum.setOnClickListener(this);

        et_checkCode = (EditText) findViewById(R.id.et_checkcode);
        iv_clearCheckCode = (ImageView) findViewById(R.id.iv_checkcodeclear);
        iv_clearCheckCode.setOnClickListener(this);

        tv_getCheckCode = (TextView) findViewById(R.id.tv_getcheckcode);
        tv_getCheckCode.setOnClickListener(this);

    }

    private void initTextWatcher() {
        et_phoneNum.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clearPhoneNum.setVisibility(View.INVISIBLE);
                } else {
                    iv_clearPhoneNum.setVisibility(View.VISIBLE);
                }
            }

        });

        et_checkCode.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clearCheckCode.setVisibility(View.INVISIBLE);
                } else {
                    iv_clearCheckCode.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    /**
     * Hides both clear icons until the watchers see text, then builds the countdown handler.
     */
    private void initData() {
        iv_clearPhoneNum.setVisibility(View.INVISIBLE);
        iv_clearCheckCode.setVisibility(View.INVISIBLE);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what 为剩余秒数
                if (msg.what > 0) {
                    // While seconds remain, e.g. what = 45, the button shows the remaining-seconds
                    // text with 45 and turns grey and unclickable, so a second code request cannot
                    // start mid-countdown.
                    tv_getCheckCode.setClickable(false);
                    tv_getCheckCode.setText("还剩" + msg.what + "秒");
                    tv_getCheckCode
                            .setBackgroundResource(R.drawable.shape_graysolid);
                }
                // At zero the button returns to its blue, clickable request state and the timer is
                // cancelled and dropped, so the next request starts a fresh one.
                if (msg.what == 0) {
                    tv_getCheckCode.setClickable(true);
                    tv_getCheckCode
                            .setBackgroundResource(R.drawable.shape_bluesolid);
                    tv_getCheckCode.setText("获取验证码");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                }

            }

        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from being scheduled after the page is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phonenumclear:
                et_phoneNum.setText("");
                break;
            case R.id.tv_getcheckcode:
                // A code request needs a non-empty, well-formed number that differs from the
                // current account; each failed check shows its own toast and starts nothing.
                if (TextUtils.isEmpty(et_phoneNum.getText().toString()) == true) {
                    Toast.makeText(Activity_ChangePhoneNum.this, "请填写手机号!",
                            Toast.LENGTH_SHORT).show();
                } else if (AppUtil.checkPhoneNum(et_phoneNum.getText()
                        .toString().trim()) == false) {
                    Toast.makeText(Activity_ChangePhoneNum.this, "手机号格式不正确!",
                            Toast.LENGTH_SHORT).show();
                } else if (et_phoneNum.getText().toString().trim()
                        .equals(userInfo.getAccount())) {
                    Toast.makeText(Activity_ChangePhoneNum.this, "请输入新的手机号!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtil.isNetworkAvaiable(Activity_ChangePhoneNum.this) == true) {
                        new GetCheckCodeAsync().execute();
                        // The countdown starts as soon as the request is sent, not when it
                        // succeeds, locking the button at once; GetCheckCodeAsync rolls this back
                        // if the request fails.
                        timer = AppUtil.showCheckCodeTimer(handler, 60);
                    } else {
                        Toast.makeText(Activity_ChangePhoneNum.this,
                                "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_checkcodeclear:
                et_checkCode.setText("");
                break;

            case R.id.tv_back:
                // Back asks for confirmation first; only the no-argument onConfirm closes the
                // page, and the other three callbacks do nothing, so cancelling keeps the user
                // here.
                AlertUtils.showConfirmDialog(Activity_ChangePhoneNum.this,
                        new IDialogClickListener() {

                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(boolean check) {

                            }

                            @Override
                            public void onCancel(boolean check) {

                            }
                        }, "确定放弃此操作吗?", "确定");

                break;

            case R.id.tv_right_item1:
                AppUtil.colseKeyboard(Activity_ChangePhoneNum.this,
                        getCurrentFocus());
                // Submission requires checkCommit to pass and the network to be available;
                // otherwise a toast is shown and nothing is sent.
                if (checkCommit()) {
                    if (AppUtil.isNetworkAvaiable(this) == true) {
                        new ChangePhoneAsync().execute();
                    } else {
                        Toast.makeText(Activity_ChangePhoneNum.this,
                                "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查输入是否符合规范
     */
    private boolean checkCommit() {
        boolean valid = false;
        // Checks run in order and stop at the first failure: empty number, bad number format,
        // empty code, then code length.
        if (TextUtils.isEmpty(et_phoneNum.getText().toString().trim()) == true) {
            Toast.makeText(Activity_ChangePhoneNum.this, "请输入手机号!",
                    Toast.LENGTH_SHORT).show();
        } else if (!AppUtil.checkPhoneNum(et_phoneNum.getText().toString()
                .trim())) {
            Toast.makeText(Activity_ChangePhoneNum.this, "手机号格式不正确!",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_checkCode.getText().toString().trim()) == true) {
            Toast.makeText(Activity_ChangePhoneNum.this, "请输入验证码!",
                    Toast.LENGTH_SHORT).show();
        } else if (et_checkCode.getText().toString().trim().length() < 4) {
            // Trimmed codes shorter than 4 characters are rejected, e.g. "123" fails while "1234"
            // passes; longer codes are not rejected here.
            Toast.makeText(Activity_ChangePhoneNum.this, "验证码长度为4位!",
                    Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 修改绑定手机号
     */
    class ChangePhoneAsync extends
            AsyncTask<Void, Void, Map<String, Object>> {

        /**
         * New number captured once on the UI thread in onPreExecute, so the value sent to the
         * server is the same one later written into userInfo.
         */
        String phoneNum;

        ProgressHUD progressHud;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud = ProgressHUD.show(Activity_ChangePhoneNum.this,
                    "修改中...", false, true, null);
            phoneNum = et_phoneNum.getText().toString().trim();
        }

        @Override
        protected Map<String, Object> doInBackground(
                Void... params) {
            // The check code is read and trimmed at send time; the current account identifies the
            // user and phoneNum is the requested new number.
            String code = et_checkCode.getText().toString().trim();
            return UserRequestUtils.changePhonePost(
                    userInfo.getAccount(), phoneNum, code);
        }

        @Override
        protected void onPostExecute(
                Map<String, Object> result) {
            super.onPostExecute(result);
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
            // A null result shows a generic failure toast; otherwise the "error" entry's code
            // decides between success and showing the server's message.
            if (result != null) {
                ErrorBean error = (ErrorBean) result.get("error");
                if (error.getErrorCode() == 0) {
                    // 修改userinfo中的手机号
                    userInfo.setAccount(phoneNum);
                    // The in-memory userInfo is updated first and then stored through sps under
                    // "userinfo", so both hold the new number before the broadcast is sent and the
                    // page closes.
                    sps.setObject("userinfo", userInfo);
                    // 发送广播通知用户信息变更
                    sendBroadcast(new Intent("user_auth_action"));
                    finish();
                } else {
                    Toast.makeText(Activity_ChangePhoneNum.this,
                            error.getErrorMessge(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Activity_ChangePhoneNum.this, "修改失败!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取验证码
     */
    class GetCheckCodeAsync extends
            AsyncTask<Void, Void, Map<String, Object>> {

        ProgressHUD progressHud;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud = ProgressHUD.show(Activity_ChangePhoneNum.this, "",
                    false, true, null);
        }

        @Override
        protected Map<String, Object> doInBackground(
                Void... params) {
            // Runs two requests in sequence on the background thread: the number is first checked
            // with checkPhoneExitPost, and only an error code of 0 from that check leads to
            // requesting the code.
            String account = et_phoneNum.getText().toString().trim();
            Map<String, Object> checkResult = UserRequestUtils
                    .checkPhoneExitPost(account);
            // 手机号检查通过才获取验证码，否则返回检查结果
            if (checkResult != null) {
                ErrorBean error = (ErrorBean) checkResult.get("error");
                if (error.getErrorCode() == 0) {
                    checkResult = UserRequestUtils.getCheckCodeGet(account);
                }
            }
            // Returns either the code response or, when the check failed or returned null, the
            // check result itself, so onPostExecute handles both with the same "error" logic.
            return checkResult;

        }

        @Override
        protected void onPostExecute(
                Map<String, Object> result) {
            super.onPostExecute(result);
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
            if (result != null) {
                ErrorBean error = (ErrorBean) result.get("error");
                // On success the server's message is shown and the countdown keeps running.
                if (error.getErrorCode() == 0) {
                    Toast.makeText(Activity_ChangePhoneNum.this,
                            error.getErrorMessge(), Toast.LENGTH_SHORT).show();
                } else {
                    // On a server error the button is restored and the timer cancelled right away,
                    // so the user can retry without waiting out the 60 seconds.
                    tv_getCheckCode.setClickable(true);
                    tv_getCheckCode
                            .setBackgroundResource(R.drawable.shape_bluesolid);
                    tv_getCheckCode.setText("获取验证码");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    Toast.makeText(Activity_ChangePhoneNum.this,
                            error.getErrorMessge(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result gets the same rollback as a server error, with a generic failure
                // toast in place of a server message.
                tv_getCheckCode.setClickable(true);
                tv_getCheckCode
                        .setBackgroundResource(R.drawable.shape_bluesolid);
                tv_getCheckCode.setText("获取验证码");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                Toast.makeText(Activity_ChangePhoneNum.this, "获取失败!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
