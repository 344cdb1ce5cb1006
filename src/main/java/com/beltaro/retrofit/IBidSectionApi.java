/*
 * Retrofit declarations for bid sections (tender lots) and the driver's price offers on them. A
 * driver lists sections by district, bid type and car type, then opens one by bid id, or for
 * dedicated lines by transport id placed in the URL path. After that the driver quotes, changes or
 * revokes an offer. Quoting and changing a price identify the offer by bid id plus driver uid,
 * while revoking uses offer_id. List calls page with the p query parameter, and both detail calls
 * parse into BidSectionDetailBean.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidDescBean;
import com.beltaro.bean.BidPriceInfoBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bean.BidSectionDetailBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The form POSTs send every value as a String, including price and the is_save flag, so callers
 * format numbers before the call. loadBidPriceInfo also filters by a type string, and
 * loadBidDriverOffer filters the driver's offered sections by a status string.
 */
public interface IBidSectionApi {

    // 获取标段列表
    @GET("/api/bid/listbyall")
    Call<BaseCallBean<BidSectionBean>> getBidSection(@Query("district_id") String districtId,
                                                     @Query("bid_type") String bidType,
                                                     @Query("car_type") String carType,
                                                     @Query("p") int page);

    // 标段报价详情
    @GET("/api/bid/get")
    Call<BaseCallBean<BidSectionDetailBean>> loadBidSectionDetailByBid(@Query("bid") String bid);

    // 报价
    @FormUrlEncoded
    @POST("/api/offer/create")
    Call<BaseCallBean> quotePrice(@Field("bid") String bid,
                                  @Field("driver_uid") String driverUid,
                                  @Field("price") String price,
                                  @Field("bid_desc") String bidDesc,
                                  @Field("is_save") String isSave);

    // 获取报价信息
    @GET("/api/offer/bid_offer")
    Call<BaseCallBean<BidPriceInfoBean>> loadBidPriceInfo(@Query("bid") String bid,
                                                          @Query("type") String type,
                                                          @Query("p") int page);

    // 撤单
    @FormUrlEncoded
    @POST("/api/offer/revoke")
    Call<BaseCallBean> driverOfferRevoke(@Field("offer_id") String offerId);

    // 按状态获取司机报价的标段列表
    @GET("/api/offer/driver")
    Call<BaseCallBean<BidSectionBean>> loadBidDriverOffer(@Query("status") String status,
                                                          @Query("p") int page);

    // 改价
    @FormUrlEncoded
    @POST("/api/offer/changeprice")
    Call<BaseCallBean> changeQuotePrice(@Field("bid") String bid,
                                        @Field("driver_uid") String driverUid,
                                        @Field("price") String price,
                                        @Field("bid_desc") String bidDesc);

    // 获取报价说明
    @GET("/api/offer/bid_desc")
    Call<BaseCallBean<BidDescBean>> loadBidDesc(@Query("p") int page);


    /*
        专线相关的接口
     */

    // 标段报价详情 - 专线
    @GET("/api/transport/get/tid/{tid}")
    Call<BaseCallBean<BidSectionDetailBean>> loadBidSectionDetailByCapacityId(@Path("tid") String capacityId);

}
