/*
 * Pairs the bid section view and presenter. loadBidSection takes a load-more flag, server URL,
 * type, user ID and page number; the view receives the data with that flag, or an error message.
 */
package com.beltaro.bid;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.framework.BasePresenter;
import com.beltaro.framework.BaseView;

public interface BidSectionContract {

    interface View extends BaseView<Presenter>{

        void showBidSection(BaseCallBean<BidSectionBean> data, boolean isLoadMore);//加载竞标路段的数据

        void showError(String msg);

    }

    interface Presenter extends BasePresenter{

        void loadBidSection(boolean isLoadMore, String server_url, String type, String userId, int mCurrentPage);//加载竞标路段的数据

    }

}
