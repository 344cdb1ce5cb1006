package com.zenverex.action.listener;

import com.zenverex.model.CapacityOrderEentry;

/**
 * 历史运力订单页点击事件监听
 */
public interface ICapacityHistoryOrderListener{
	public void confirmDeliery(CapacityOrderEentry.Data.Entry data);
}
