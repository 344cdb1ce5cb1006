/*
 * Retrofit declarations for shared lookups and account helpers. They cover region lists fetched
 * one level at a time by parent id, car and bid type lists (both parsed as CarTypeBean), and SMS
 * or voice verification codes for registration, password reset and phone change. They also cover
 * paged push messages, version checks and paged, typed trade records. The two agreement endpoints
 * return Call<String>, so the Retrofit instance that serves them needs a converter that yields the
 * body as plain text rather than a BaseCallBean.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.CarTypeBean;
import com.beltaro.bean.PushMessageBean;
import com.beltaro.bean.TradeRecordBean;
import com.beltaro.bean.TradeRecordDetailBean;
import com.beltaro.bean.VersionBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each verification-code request sends only the account. That matches the code field which the
 * register, findPassword and changeUserPhone calls in IUserApi send back.
 */
public interface ICommonApi {

    // 获取省、市、区、县列表
    @GET("/api/district/get")
    Call<BaseCallBean<AreaTypeBean>> getCityList(@Query("pid") String pid);

    // 获取车型列表
    @GET("/api/type/car")
    Call<BaseCallBean<CarTypeBean>> getCarType();

    // 获取标段类型列表
    @GET("/api/type/bid")
    Call<BaseCallBean<CarTypeBean>> getBidType();

    // 注册：获取验证码 - 普通
    @FormUrlEncoded
    @POST("/api/user/register_sms")
    Call<BaseCallBean> getRegisterCheckCode(@Field("account") String account);

    // 注册：获取验证码 - 语音
    @FormUrlEncoded
    @POST("/api/user/register_sms/1")
    Call<BaseCallBean> getRegisterYuYinCheckCode(@Field("account") String account);

    // 忘记密码：获取验证码
    @FormUrlEncoded
    @POST("/api/user/forget_pass_sms")
    Call<BaseCallBean> getForgetPasswordCheckCode(@Field("account") String account);

    // 修改登陆名:获取验证码
    @FormUrlEncoded
    @POST("/api/user/change_phone_sms")
    Call<BaseCallBean> getChangePhoneCheckCode(@Field("account") String account);

    // 获取推送消息列表
    @GET("/api/message/get")
    Call<BaseCallBean<PushMessageBean>> getPushMessages(@Query("p") int page);

    // 版本检查
    @GET("/api/version/list")
    Call<BaseCallBean<VersionBean>> checkUpdateVersion();

    // 交易记录
    @GET("/api/trade/list")
    Call<BaseCallBean<TradeRecordBean>> getTradeRecord(@Query("p") int page, @Query("type") String type);

    // 交易明细
    @GET("/api/trade/info")
    Call<BaseCallBean<TradeRecordDetailBean>> getTradeRecordDetailById(@Query("trade_id") String tradeId);

    // 运输管理协议
    @GET("/api/agreement/post_control")
    Call<String> getPostControl();

    // 理赔条例
    @GET("/api/agreement/compensate")
    Call<String> getCompensate();
}
