package com.beltaro.framework.presenter;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.framework.BasePresenter;
import com.beltaro.framework.BaseView;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * MVP contract for the splash screen. The presenter asks for the launch info and downloads the
 * launch image; the view stores and shows them.
 */
public interface SplashActivityContract {

    interface View extends BaseView<Presenter> {

        void showError(String message);

        void showLoadLaunchImageUrl(Response<BaseCallBean<DefaultInfoBean>> info);//启动信息，含闪屏图片地址

        void showDownloadLaunchImage(Response<ResponseBody> response, String url);//下载的闪屏图片
    }

    interface Presenter extends BasePresenter {

        void loadLaunchImageUrl();

        void downloadLaunchImage(String url);
    }
}
