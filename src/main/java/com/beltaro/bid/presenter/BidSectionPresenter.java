/*
 * Presenter that sends bid-section list requests through the model and passes the results or
 * errors to the view. Each request gets a number from a counter. A reply is shown only if no newer
 * request has started since then, so an old reply that arrives late cannot overwrite the results
 * of a newer query.
 */
package com.beltaro.bid.presenter;

import com.beltaro.androidlib.utils.Utils;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bid.BidSectionContract;
import com.beltaro.bid.BidSectionModel;
import com.beltaro.retrofit.AppCallBack;

import retrofit2.Response;

public class BidSectionPresenter implements BidSectionContract.Presenter {
    private BidSectionContract.View mView;
    private BidSectionModel mModel;
    /**
     * Number of the most recent loadBidSection call; callbacks compare their captured number
     * against it.
     */
    private int mRequestSeq = 0;

    public BidSectionPresenter(BidSectionContract.View view, BidSectionModel model) {
        Utils.checkNotNull(view, "BidSectionContract.View  view can not null");
        Utils.checkNotNull(model, "BidSectionModel model can not null");
        mView = view;
        mModel = model;
        // Registers this presenter with the view once both dependencies have passed their null
        // checks.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadBidSection(final boolean toTop, String districtId, String bidType, String carType, int page) {
        // Example: three quick calls capture 1, 2 and 3. If reply 1 arrives after call 3, then 1
        // != 3, so it is dropped.
        final int requestSeq = ++mRequestSeq;

        AppCallBack<BaseCallBean<BidSectionBean>> callBack = new AppCallBack<BaseCallBean<BidSectionBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<BidSectionBean>> response) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                mView.showBidSection(response.body(), toTop);
            }

            @Override
            public void onFail(String message) {
                // Failures are filtered the same way, so an error from a superseded request shows
                // no message.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                mView.showError(message);
            }
        };

        mModel.loadBidSection(districtId, bidType, carType, page, callBack);
    }
}
