/*
 * Receives WeChat Pay results: the activity builds an IWXAPI and hands each launching intent, from
 * onCreate or onNewIntent, to handleIntent, which calls back onReq or onResp. onResp opens the
 * deposit success screen when errCode is 0, otherwise shows a toast, and finishes either way.
 */
package com.beltaro.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltaro.R;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.wallet.cashdeposit.RechargeDepositSuccessActivity;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public static final String TAG = "WXPayEntryActivity";

    /**
     * Set in onCreate, which the activity lifecycle runs before onNewIntent can use it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        LogUtil.d(TAG, "----onCreate---");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning this newest intent instead of the one that created the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(TAG, "----onReq---");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d(TAG, "----onResp---");
        LogUtil.d(TAG, "errCode : " + baseResp.errCode + "  errStr : " + baseResp.errStr);
        LogUtil.d(TAG, "openId: " + baseResp.openId);
        LogUtil.d(TAG, "transaction: " + baseResp.transaction);
        if (baseResp.errCode == 0) {
            Intent intent = new Intent(this, RechargeDepositSuccessActivity.class);
            startActivity(intent);
            finish();
        } else {
            // -2 gets a fixed cancel message; any other nonzero code is shown as its raw number.
            if (baseResp.errCode == -2) {
                ToastUtil.showToast("微信支付结果：用户取消");
            } else {
                ToastUtil.showToast("微信支付结果：" + baseResp.errCode);
            }
            finish();
        }
    }
}
