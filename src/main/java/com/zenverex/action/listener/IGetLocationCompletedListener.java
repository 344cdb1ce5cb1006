/*
 * A callback that delivers coordinates, an address string and a city code.
 */
package com.zenverex.action.listener;

public interface IGetLocationCompletedListener {
	public void onLocationCompleted(double lat,double lng,String address,String cityCode);
}
