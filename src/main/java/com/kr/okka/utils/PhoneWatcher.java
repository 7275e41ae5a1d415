/*
 * Reformats an EditText as a phone number while the user types. onTextChanged keeps only the
 * digits, lays them into the mask and works out the new cursor; afterTextChanged then writes text
 * and cursor back. The two flags stop the setText call from running the formatting again through
 * this same watcher.
 */
package com.kr.okka.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneWatcher implements TextWatcher {

	private static final String PHONE_MASK = "+# (###) ###-##-##";
	private final char[] PHONE_MASK_ARRAY = PHONE_MASK.toCharArray();

	private boolean isInTextChanged;
	private boolean isInAfterTextChanged;
	private int shiftCursor;
	private EditText editText;
	private String text;
	private int cursor;

	public PhoneWatcher(EditText editText) {
		this.editText = editText;
		isInTextChanged = false;
		isInAfterTextChanged = false;
	}

	@Override
	public synchronized void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		// Positive after an insertion, negative after a deletion; the sign picks which way the
		// cursor is moved.
		shiftCursor = after - count;

	}

	@Override
	public synchronized void onTextChanged(CharSequence s, int start,
			int before, int count) {
		if (!isInTextChanged) {
			isInTextChanged = true;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char symbol = s.charAt(i);
				if (symbol >= '0' && symbol <= '9') {
					sb.append(symbol);
				}
			}
			String digits = sb.toString();
			sb.setLength(0);
			char digit;
			// Each digit first copies mask literals up to the next '#' slot; e.g. digits 7123 give
			// "+7 (123". Once the mask is used up, further digits are dropped.
			for (int i = 0, j=0; i < digits.length();) {
				digit = digits.charAt(i);
				for (;j<PHONE_MASK_ARRAY.length;j++) {
					if (PHONE_MASK_ARRAY[j] == '#') {
						sb.append(digit);
						j++;
						break;
					}
					else{
						sb.append(PHONE_MASK_ARRAY[j]);
					}
				}
				i++;
			}
			cursor = editText.getSelectionStart();
			text = sb.toString();
			// On insertion the cursor skips forward over literals so it sits just after a digit
			// slot.
			if (shiftCursor > 0) {
				if (cursor <= text.length()) {
					while (cursor < PHONE_MASK_ARRAY.length
							&& (PHONE_MASK_ARRAY[cursor - 1] != '#')) {
						cursor++;
					}
				} else {
					cursor = text.length();
				}
			} else if (shiftCursor < 0) {
				while (cursor > 0 && (PHONE_MASK_ARRAY[cursor - 1] != '#')) {
					cursor--;
				}
			}
			// setSelection needs a position within the new text.
			cursor = Math.min(cursor, text.length());

		}
	}

	@Override
	public synchronized void afterTextChanged(Editable s) {
		if (!isInAfterTextChanged) {
			isInAfterTextChanged = true;
			editText.setText(text);
			editText.setSelection(cursor);
			isInTextChanged = false;
			isInAfterTextChanged = false;
		}
	}
}
