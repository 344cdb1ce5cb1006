/*
 * Declares one callback that hands a transport order entity to its receiver.
 */
package com.zenverex.action.listener;

import com.beltaro.bean.TransportOrderBean;

/**
 * 历史运力订单页点击事件监听
 */
public interface ICapacityHistoryOrderListener{
	public void confirmDeliery(TransportOrderBean.Entity data);
}
