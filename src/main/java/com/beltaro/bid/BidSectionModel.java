/*
 * Contract for loading one page of bid sections, with the result delivered to a callback.
 */
package com.beltaro.bid;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.retrofit.AppCallBack;

public interface BidSectionModel {

    void loadBidSection(String districtId, String bidType, String carType, int p, AppCallBack<BaseCallBean<BidSectionBean>> callBack);

}
