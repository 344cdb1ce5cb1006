package com.beltaro.dialog;

/**
 * Implementers must supply both the flag-taking and the no-argument form of each callback.
 */
public interface IDialogClickListener {

	/**
	 * 设置回调时，可获取到当前弹出的窗口，后续可以根据条件关闭弹出窗口
	 * @param isCloseDialog 是否关闭弹出窗口
	 * */
	void onConfirm(boolean isCloseDialog);

	/**
	 * 设置回调时，可获取到当前弹出的窗口，后续可以根据条件关闭弹出窗口
	 * @param isCloseDialog 是否关闭弹出窗口
	 * */
	void onCancel(boolean isCloseDialog);

	void onConfirm();

	void onCancel();

}
