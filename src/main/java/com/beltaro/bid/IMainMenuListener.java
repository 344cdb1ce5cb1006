/*
 * Callback that reports the network status as a boolean.
 */
package com.beltaro.bid;

public interface IMainMenuListener {

    /**
     * 获取网络状态
     */
    boolean getNetWorkStatus();

}
