/*
 * Implements the bid-section detail presenter contract, but both of its methods have empty bodies,
 * so calling them does nothing.
 */
package com.beltaro.bid.presenter;

import com.beltaro.bid.BidSectionDetailContract;

public class BidSectionDetailPresenter implements BidSectionDetailContract.Presenter {

    @Override
    public void start() {

    }

    @Override
    public void loadBidDetail() {

    }
}
