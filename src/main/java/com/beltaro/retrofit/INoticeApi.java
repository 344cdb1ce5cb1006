/*
 * Parameterless Retrofit GETs for the system notice, default app info and fill text;
 * MockDataManager holds a canned reply for the fill-text path.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.bean.FillTextBean;
import com.beltaro.bean.SystemNoticeBean;

import retrofit2.Call;
import retrofit2.http.GET;

public interface INoticeApi {

    // 获取系统公告内容
    @GET("/api/message/sys_notice")
    Call<BaseCallBean<SystemNoticeBean>> getSystemNotice();

    // 获取默认信息
    @GET("/api/version/default_info")
    Call<BaseCallBean<DefaultInfoBean>> getDefaultInfo();

    // 获取填充文本
    @GET("/api/message/fill_text")
    Call<BaseCallBean<FillTextBean>> getFillText();
}
