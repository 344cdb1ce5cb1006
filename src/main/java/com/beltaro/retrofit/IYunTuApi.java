/*
 * Retrofit declarations for a cloud map data table: creating or updating a row at a
 * caller-supplied URL, deleting rows by id, and searching with a filter, a limit and a page. Each
 * request carries the table id and an access key as plain fields. Responses parse straight into
 * AMapDataBean or YuntuSearchBean rather than BaseCallBean.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.AMapDataBean;
import com.beltaro.bean.YuntuSearchBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The delete and search paths have no leading slash, so they resolve against the full base URL of
 * this Retrofit instance, path included. Create or update takes its complete URL in the url
 * argument, and delete sends the driver id as ids.
 */
public interface IYunTuApi {

    // 增加 或 修改
    @FormUrlEncoded
    @POST
    Call<AMapDataBean> yunTuCreateOrUpdate(@Url String url,
                                           @Field("tableid") String tableid,
                                           @Field("key") String key,
                                           @Field("data") String data,
                                           @Field("transport_status") String transportStatus);

    // 删除数据
    @POST("datamanage/data/delete")
    @FormUrlEncoded
    Call<AMapDataBean> yunTuDelete(@Field("tableid") String tableId,
                                   @Field("key") String key,
                                   @Field("ids") String driverId);

    // 搜索数据
    @GET("datamanage/data/list")
    Call<YuntuSearchBean> yunTuSearch(@Query("tableid") String tableid,
                                      @Query("filter") String filter,
                                      @Query("limit") int limit,
                                      @Query("page") int page,
                                      @Query("key") String key);

}
