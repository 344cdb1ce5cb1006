// Stand-in (stubs/): Alipay payment service, not served; always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment task, which no registry serves: a payment service that
 * takes no money, so every payment comes back unpaid. An order with no order string fails (4000);
 * any other ends as cancelled by the user (6001). Never the paid status 9000.
 */
public class PayTask {

    /** The activity that the payment screen would show over; this service shows none. */
    public PayTask(Activity activity) {
    }

    /** Runs the payment of the signed order string; blocks until it ends, as the app expects. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.length() == 0) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
