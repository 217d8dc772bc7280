/*
 * beforeTextChanged records the text before each edit. afterTextChanged puts that text back
 * whenever the new text is not digits with at most one dot.
 */
package com.belsatra.weixiao.controller.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 让输入框只能输入小数：数字加最多一个小数点。输入成别的样子时恢复成上一次的内容。
 */
public class DoubleTextWatcher implements TextWatcher {

	private final EditText editText;
	private String lastValid = "";

	public DoubleTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Every accepted text passes the check, so this snapshot is always a valid value to fall
		// back to.
		lastValid = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Accepts "", "12", "12." and ".5". Rejects "1.2.3", "-1" and "1e5".
		if (text.matches("\\d*\\.?\\d*")) {
			return;
		}
		// The listener is removed first so that setText does not re-enter this method. The cursor
		// is then moved to the end of the restored text.
		editText.removeTextChangedListener(this);
		editText.setText(lastValid);
		editText.setSelection(lastValid.length());
		editText.addTextChangedListener(this);
	}
}
