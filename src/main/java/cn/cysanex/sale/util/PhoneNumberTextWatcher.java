/*
 * Regroups an EditText's digits into 3-4-4 blocks after every edit, rewriting the field only when
 * the grouping differs from what is shown.
 */
package cn.cysanex.sale.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入格式化：显示为 "138 1234 5678"
 */
public class PhoneNumberTextWatcher implements TextWatcher {

	private EditText editText;

	public PhoneNumberTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only spaces are stripped; any other characters are kept and grouped too.
		String digits = s.toString().replaceAll(" ", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Example: "13812345678" becomes "138 1234 5678", with spaces before indices 3 and 7.
			if (i == 3 || i == 7) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		if (!formatted.toString().equals(s.toString())) {
			// 重新设置文本会再次回调，此时文本已格式化，不再修改
			editText.setText(formatted);
			// The cursor moves to the end, so an edit in the middle loses its cursor position.
			editText.setSelection(formatted.length());
		}
	}
}
