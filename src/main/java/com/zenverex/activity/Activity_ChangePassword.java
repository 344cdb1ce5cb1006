/*
 * Lets a logged-in user change their password through three password fields, each with a clear
 * icon, plus a header back button and a header submit button. The text watchers show a field's
 * clear icon only while that field has text, and initData hides all three at start. Submitting
 * closes the keyboard, runs checkCommit, checks the network and then runs ChangePasswordAsync.
 * That task shows a progress dialog, posts the account with the old and new passwords in the
 * background, and on the UI thread either finishes the page or shows the returned error message.
 */
package com.zenverex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.MyTextWatcher;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AppUtil;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.Map;

/**
 * 修改密码页面
 */

public class Activity_ChangePassword extends BaseActivity implements
        View.OnClickListener {

    // 头部
    private TextView tv_back;
    private TextView tv_title;
    /**
     * Header right-hand item used as the submit button; its id tv_right_item1 is the case onClick
     * switches on to start submission.
     */
    private TextView tv_right;

    // 输入内容
    private EditText et_currentPassword;
    private EditText et_newPassword;
    private EditText et_newPasswordAgain;
    // 清除按钮
    private ImageView iv_clearCurrentPassword;
    private ImageView iv_clearNewPassword;
    private ImageView iv_clearNewPasswordAgain;

    /**
     * initView must run first because initTextWatcher and initData use the views it looks up;
     * initData runs last so the clear icons start hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        initView();
        initTextWatcher();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改密码");

        tv_right = (TextView) findViewById(R.id.tv_right_item1);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        tv_right.setOnClickListener(this);

        et_currentPassword = (EditText) findViewById(R.id.et_currentpassword);
        iv_clearCurrentPassword = (ImageView) findViewById(R.id.iv_currentpasswordclear);
        iv_clearCurrentPassword.setOnClickListener(this);

        et_newPassword = (EditText) findViewById(R.id.et_inputnewpassword);
        iv_clearNewPassword = (ImageView) findViewById(R.id.iv_inputnewpasswordclear);
        iv_clearNewPassword.setOnClickListener(this);

        et_newPasswordAgain = (EditText) findViewById(R.id.et_inputnewpasswordagain);
        iv_clearNewPasswordAgain = (ImageView) findViewById(R.id.iv_inputnewpasswordagainclear);
        iv_clearNewPasswordAgain.setOnClickListener(this);

    }

    /**
     * 监听输入框
     */
    private void initTextWatcher() {
        // Each watcher toggles only its own clear icon after every edit, so tapping a clear icon
        // sets the text to empty and hides that icon again.
        et_currentPassword.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clearCurrentPassword.setVisibility(View.INVISIBLE);
                } else {
                    iv_clearCurrentPassword.setVisibility(View.VISIBLE);
                }
            }

        });

        et_newPassword.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clearNewPassword.setVisibility(View.INVISIBLE);
                } else {
                    iv_clearNewPassword.setVisibility(View.VISIBLE);
                }
            }

        });

        et_newPasswordAgain.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clearNewPasswordAgain.setVisibility(View.INVISIBLE);
                } else {
                    iv_clearNewPasswordAgain.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The watchers react only to edits, so without this the icons would keep their layout
        // visibility until the first keystroke.
        iv_clearCurrentPassword.setVisibility(View.INVISIBLE);
        iv_clearNewPassword.setVisibility(View.INVISIBLE);
        iv_clearNewPasswordAgain.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_currentpasswordclear:
                et_currentPassword.setText("");
                break;
            case R.id.iv_inputnewpasswordclear:
                et_newPassword.setText("");
                break;
            case R.id.iv_inputnewpasswordagainclear:
                et_newPasswordAgain.setText("");
                break;
            // Back closes the soft keyboard for the focused view and finishes, with no
            // confirmation and nothing sent.
            case R.id.tv_back:
                AppUtil.colseKeyboard(Activity_ChangePassword.this,
                        getCurrentFocus());
                finish();
                break;

            case R.id.tv_right_item1:
                AppUtil.colseKeyboard(Activity_ChangePassword.this,
                        getCurrentFocus());
                // Nothing is sent unless every check in checkCommit passes; with no network a
                // toast is shown and the task is not started.
                if (checkCommit()) {
                    if (AppUtil.isNetworkAvaiable(this) == true) {
                        new ChangePasswordAsync().execute();
                    } else {
                        Toast.makeText(Activity_ChangePassword.this,
                                "网络不可用，请检查网络!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查输入条件
     */
    private boolean checkCommit() {
        boolean valid = false;
        // Checks run in a fixed order and only the first failing one shows its toast, so an empty
        // current password is reported before anything about the new ones. All checks use trimmed
        // text.
        if (TextUtils
                .isEmpty(et_currentPassword.getText().toString().trim()) == true) {
            Toast.makeText(Activity_ChangePassword.this, "当前密码不能为空!",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_newPassword.getText().toString().trim()) == true) {
            Toast.makeText(Activity_ChangePassword.this, "新密码不能为空!",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_newPasswordAgain.getText().toString().trim()) == true) {
            Toast.makeText(Activity_ChangePassword.this, "再次输入新密码不能为空!",
                    Toast.LENGTH_SHORT).show();
        } else if (et_newPassword.getText().toString().trim().length() < 6) {
            // Rejects a trimmed new password shorter than 6 characters, e.g. "abc12" (5) fails
            // here while "abc123" moves on to the match check.
            Toast.makeText(Activity_ChangePassword.this, "密码为6-16位数字、字母或符号!",
                    Toast.LENGTH_SHORT).show();
        } else if (et_newPassword.getText().toString().trim()
                .equals(et_newPasswordAgain.getText().toString().trim()) != true) {
            // Trimmed values are compared, so "abc123 " and "abc123" count as equal, while
            // "abc123" and "abc124" stop here.
            Toast.makeText(Activity_ChangePassword.this, "两次输入的新密码不一致!",
                    Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 修改密码
     */
    class ChangePasswordAsync extends
            AsyncTask<Void, Void, Map<String, Object>> {

        /**
         * Progress dialog created in onPreExecute on the UI thread and dismissed in onPostExecute
         * once the request returns.
         */
        ProgressHUD progressHud;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud = ProgressHUD.show(Activity_ChangePassword.this,
                    "正在修改...", false, true, null);
        }

        @Override
        protected Map<String, Object> doInBackground(
                Void... params) {

            // Reads the fields again at send time and sends trimmed values, matching what
            // checkCommit validated; the repeat-entry field is not sent.
            String old_password = et_currentPassword.getText().toString()
                    .trim();
            String new_password = et_newPassword.getText().toString().trim();
            return UserRequestUtils.changePasswordPost(
                    userInfo.getAccount(), old_password, new_password);
        }

        @Override
        protected void onPostExecute(
                Map<String, Object> result) {
            super.onPostExecute(result);
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
            // A null result is reported as a generic failure; otherwise the map's "error" entry
            // decides: code 0 shows success and closes the page, any other code shows the server's
            // message and leaves the fields for another try.
            if (result != null) {
                ErrorBean error = (ErrorBean) result.get("error");
                if (error.getErrorCode() == 0) {
                    Toast.makeText(Activity_ChangePassword.this, "修改成功!",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(Activity_ChangePassword.this,
                            error.getErrorMessge(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Activity_ChangePassword.this, "修改失败!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
