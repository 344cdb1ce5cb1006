/*
 * Fetches one page of bid sections by building IBidSectionApi through RetrofitManager and
 * enqueueing getBidSection. enqueue returns at once; the outcome reaches the caller only through
 * the given callback.
 */
package com.beltaro.bid;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;

import retrofit2.Call;

public class BidSectionModelImp implements BidSectionModel {

    @Override
    public void loadBidSection(String districtId, String bidType, String carType, int p, AppCallBack<BaseCallBean<BidSectionBean>> callBack) {
        IBidSectionApi bidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        Call<BaseCallBean<BidSectionBean>> bidSection = bidSectionApi.getBidSection(districtId, bidType, carType, p);
        bidSection.enqueue(callBack);
    }
}
