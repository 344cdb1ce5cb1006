/*
 * Connects the splash view to its model. Each request method hands the model a callback that
 * passes the outcome to the view: a success goes to the matching show method and a failure to
 * showError. The constructor rejects a null view or model and then registers itself with the view.
 * start does nothing, so the view has to call loadLaunchImageUrl and downloadLaunchImage itself.
 */
package com.beltaro.framework.presenter;

import com.beltaro.androidlib.utils.Utils;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.framework.model.SplashActivityModel;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.utils.SharedPreferencesUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivityPresenter implements SplashActivityContract.Presenter {
    private SplashActivityContract.View mView;
    private SplashActivityModel mModel;
    private SharedPreferencesUtils mSps;

    public SplashActivityPresenter(SplashActivityContract.View view, SplashActivityModel model, SharedPreferencesUtils sps) {
        Utils.checkNotNull(view, "SplashActivityContract.View view can not null");
        Utils.checkNotNull(model, "SplashActivityModel model can not null");
        mView = view;
        mModel = model;
        mSps = sps;
        // Registers with the view last, so the view can call back into a complete presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadLaunchImageUrl() {
        // On success the whole Response goes to the view unchanged; the presenter does not look at
        // the body or its error code.
        mModel.loadLaunchImageUrl(new AppCallBack<BaseCallBean<DefaultInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<DefaultInfoBean>> response) {
                mView.showLoadLaunchImageUrl(response);
            }

            @Override
            public void onFail(String msg) {
                // A failed launch-info call reaches the view only as AppCallBack's message string.
                mView.showError(msg);
            }
        });
    }

    @Override
    public void downloadLaunchImage(final String url) {
        mModel.downloadLaunchImage(url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mView.showDownloadLaunchImage(response, url);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reaches the view as the Throwable's text, through the same
                // showError as a failed launch-info call.
                mView.showError(t.toString());
            }
        });
    }
}
