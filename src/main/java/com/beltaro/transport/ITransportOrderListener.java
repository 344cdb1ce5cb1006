/*
 * Callbacks through which an order's TransportOrderBean.Entity reaches a listener for one of four
 * actions, each named by its method.
 */
package com.beltaro.transport;

import com.beltaro.bean.TransportOrderBean;

public interface ITransportOrderListener {
	public void confirmDelivery(TransportOrderBean.Entity data);
	public void confirmAddRun(TransportOrderBean.Entity data);
	public void cancelAddRun(TransportOrderBean.Entity data);
	public void leaveOrQuit(TransportOrderBean.Entity data);
}
