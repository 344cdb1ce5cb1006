/*
 * Carries out the two network requests of the splash screen through Retrofit services that
 * RetrofitManager builds: the launch info from INoticeApi and the image download from
 * IFileDownloadApi. Both only enqueue the call, so results reach the caller's callback
 * asynchronously, and the model keeps no state.
 */
package com.beltaro.framework.model;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IFileDownloadApi;
import com.beltaro.retrofit.INoticeApi;
import com.beltaro.retrofit.RetrofitManager;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class SplashActivityModelImp implements SplashActivityModel {

    @Override
    public void loadLaunchImageUrl(AppCallBack<BaseCallBean<DefaultInfoBean>> callBack) {
        INoticeApi noticeApi = RetrofitManager.create(INoticeApi.class);
        noticeApi.getDefaultInfo().enqueue(callBack);
    }

    @Override
    public void downloadLaunchImage(String url, Callback<ResponseBody> callBack) {
        IFileDownloadApi downloadApi = RetrofitManager.create(IFileDownloadApi.class);
        downloadApi.getImageFile(url).enqueue(callBack);
    }
}
