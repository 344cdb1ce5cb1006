/*
 * Pairs a presenter whose loadBidDetail takes no arguments with a view that receives the bid
 * section detail result.
 */
package com.beltaro.bid;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.framework.BasePresenter;
import com.beltaro.framework.BaseView;

public interface BidSectionDetailContract {

    interface Presenter extends  BasePresenter{

        void loadBidDetail();

    }

    interface View extends BaseView<Presenter>{

        void showBidDetail(BaseCallBean<BidSectionDetailBean> result);

    }


}
