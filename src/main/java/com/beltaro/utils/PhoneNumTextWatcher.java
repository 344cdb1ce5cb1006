/*
 * Formats a phone number while it is typed into groups of three, four and four digits.
 * beforeTextChanged records the old length, and afterTextChanged inserts a space when the text
 * grew or trims a trailing one when it shrank.
 */
package com.beltaro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 电话号码输入，有空格的格式
 */
public class PhoneNumTextWatcher implements TextWatcher {

	private EditText mEditText;

	private int beforeLen;

	public PhoneNumTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeLen = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		int afterLen = s.length();
		if (afterLen > beforeLen) {
			// Example: typing "1381" gives "138 1"; at nine characters "138 12345" becomes "138
			// 1234 5".
			if ((str.length() == 4) || (str.length() == 9)) {
				String telNum = new StringBuffer(str).insert(str.length() - 1,
						" ").toString();
				// setText re-enters this watcher, but the new length of 5 or 10 matches neither
				// check, so it stops there.
				mEditText.setText(telNum);
				mEditText.setSelection(telNum.length());
			}
		} else {
			// Deleting back to "138 " trims it to "138".
			if (str.endsWith(" ")) {
				mEditText.setText(str.trim());
				mEditText.setSelection(str.trim().length());
			}
		}
	}

}
