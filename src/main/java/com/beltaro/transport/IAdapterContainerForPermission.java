/*
 * One callback, call, through which a list hands its host a number.
 */
package com.beltaro.transport;

/**
 * 列表的宿主：按权限检测拨打电话
 */
public interface IAdapterContainerForPermission {
    void call(String phoneNum);
}
