package com.beltaro.framework.model;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.retrofit.AppCallBack;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public interface SplashActivityModel {

    /**
     * Asks the server for the launch info (start image, version, deposit rule).
     */
    void loadLaunchImageUrl(AppCallBack<BaseCallBean<DefaultInfoBean>> callBack);

    /**
     * Downloads the file at url; the body is read by the callback.
     */
    void downloadLaunchImage(String url, Callback<ResponseBody> callBack);
}
