/*
 * Two-button callback for confirm and cancel actions.
 */
package com.beltaro.dialog;

public interface IDialogClickListener2 {

	//确定
	void onConfirm();

	//取消
	void onCancel();

}
