/*
 * Feeds WXPayEntryActivity the intent that a pay response arrives in and checks how it reacts to
 * each result code. answer fills a PayResp with the code, writes it into a bundle with the SDK's
 * own toBundle, adds the message extras the SDK expects, and builds the activity through setup so
 * that its start-up handles the intent. A paid answer must start the success screen; a cancelled
 * or failed one only shows a toast. The activity finishes in both cases.
 */
package com.beltaro.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.beltaro.testing.AppTestRunner;
import com.beltaro.wallet.cashdeposit.RechargeDepositSuccessActivity;
import com.beltaro.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The payment result that the WeChat app hands to WXPayEntryActivity. */
@RunWith(AppTestRunner.class)
public class WXPayEntryTest {

    /** The intent the WeChat app sends back with a pay response (the SDK's message form). */
    private static WXPayEntryActivity answer(int errCode) {
        // Only errCode is set; every other response field keeps its default.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "pay")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a("pay", 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
        // setup runs the activity through creation and resume, so by the time this returns, the
        // activity has already acted on the response.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void paidOpensTheSuccessScreen() {
        // Result code 0 is the paid case and must open the deposit success screen.
        WXPayEntryActivity entry = answer(0);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(RechargeDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledOrFailedShowsToastOnly() {
        // Code -2 is shown as a user cancel, and no screen is started.
        WXPayEntryActivity entry = answer(-2);
        assertEquals("微信支付结果：用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        // Any other failure code, here -1, is shown as the bare number after the same prefix.
        answer(-1);
        assertEquals("微信支付结果：-1", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
