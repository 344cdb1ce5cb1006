/*
 * Retrofit declarations for a driver's transport orders. They list orders by day or by extra-work
 * type, confirm arrival and delivery with coordinates and an address, accept or cancel extra work,
 * and take leave or resign from a bid. All of them use GET with query parameters, including the
 * calls that change state, so every value travels in the URL.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.TransportOrderBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Leave and resign send the same three keys (bid id, offer id and the original date-time) and
 * differ only by path. Arrival and signing send lng and lat as doubles, which Retrofit writes with
 * toString, so 121.5 becomes "121.5"; signing also adds a sign_type string. The extra-work list
 * filters by an int type and the driver's duid.
 */
public interface ITransportApi {

    // 按日期获取指定时间的运输单
    @GET("/api/transport/listbyday")
    Call<BaseCallBean<TransportOrderBean>> getTransportOrderListByDay(@Query("day") String day,
                                                                      @Query("p") int page);

    // 司机离岗
    @GET("/api/leave/off")
    Call<BaseCallBean> transportLeave(@Query("bid_id") String bidId,
                                      @Query("bid_offer_id") String bidOfferId,
                                      @Query("date_time_origin") String dateTimeOrigin);

    // 司机辞职
    @GET("/api/leave/resign")
    Call<BaseCallBean> transportQuit(@Query("bid_id") String bidId,
                                     @Query("bid_offer_id") String bidOfferId,
                                     @Query("date_time_origin") String dateTimeOrigin);

    // 司机到达后的确认
    @GET("/api/transport/confirm_arrive")
    Call<BaseCallBean> transportConfirmArrive(@Query("transport_id") String transportId,
                                              @Query("lng") double lng,
                                              @Query("lat") double lat,
                                              @Query("addr") String addr);

    // 按类型获取司机额外工作的运输单
    @GET("/api/transport/listbyextrawork")
    Call<BaseCallBean<TransportOrderBean>> getTransportOrderExtraWork(@Query("type") int orderType,
                                                                      @Query("duid") String duid,
                                                                      @Query("p") int page);

    // 司机确认额外工作
    @GET("/api/transport/confirm_extwork")
    Call<BaseCallBean> transportConfirmExtraWork(@Query("transport_id") String transportId);

    // 司机取消额外工作
    @GET("/api/transport/cancel_extwork")
    Call<BaseCallBean> transportCallExtraWork(@Query("transport_id") String transportId);

    // 司机确认送达 - 签收
    @GET("/api/transport/signed")
    Call<BaseCallBean> transportSign(@Query("transport_id") String transportId,
                                     @Query("lng") double lng,
                                     @Query("lat") double lat,
                                     @Query("addr") String addr,
                                     @Query("sign_type") String signType);

}
