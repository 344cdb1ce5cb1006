/*
 * Retrofit declarations for the driver's deposit (margin): fetching prepared WeChat Pay or Alipay
 * parameters, reporting the payment result back, listing deposit logs and requesting a refund.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DepositRecordBean;
import com.beltaro.bean.PayBean;
import com.beltaro.bean.WeChatPayOrderInfoBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Only notifyPayResult takes an argument, the result string sent as notify_info.
 */
public interface IMarginPay {

    //获取准备好的微信支付参数
    @GET("/api/margin/pre_wxpay")
    Call<BaseCallBean<WeChatPayOrderInfoBean>> getPreWeChatPay();

    // 通知保证金支付结果
    @FormUrlEncoded
    @POST("/api/margin/notify_activer_alipay")
    Call<BaseCallBean> notifyPayResult(@Field("notify_info") String notifyInfo);

    // 获取保证金支付宝支付参数
    @GET("/api/margin/pre_alipay")
    Call<BaseCallBean<PayBean>> getMarginPreAlipay();

    // 获取保证金缴纳、退款等纪录
    @GET("/api/margin/logs")
    Call<BaseCallBean<DepositRecordBean>> loadDepositRecord();

    // 保证金退款
    @POST("/api/margin/refund")
    Call<BaseCallBean> marginRefund();

}
