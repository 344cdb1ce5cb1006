package com.zenverex.action.listener;

import com.zenverex.model.CapacityOrderEentry;

public interface ICapacityOrderListener {
	public void confirmDeliery(CapacityOrderEentry.Data.Entry data);
	public void confirmAddRun(CapacityOrderEentry.Data.Entry data);
	public void cancelAddRun(CapacityOrderEentry.Data.Entry data);
}
