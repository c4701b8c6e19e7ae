/*
 * Attached as a TextWatcher, it acts only after each change; the two other callbacks do nothing.
 */
package com.quaviro.sled.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps an EditText to at most maxLen characters: what is typed beyond is cut off and the tip is
 * shown.
 */
public class EditTextWatch implements TextWatcher {
	private Context context;
	private EditText editText;
	private int maxLen;
	private String tip;

	public EditTextWatch(Context context, EditText editText, int maxLen, String tip) {
		this.context = context;
		this.editText = editText;
		this.maxLen = maxLen;
		this.tip = tip;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts the characters in the Editable. For example, pasting 30 characters under a limit
		// of 20 keeps the first 20.
		if (s.length() > maxLen) {
			// Editing the Editable calls this watcher again, now within the limit.
			s.delete(maxLen, s.length());
			// The cursor is moved to the end, since it may now lie past the shortened text.
			editText.setSelection(s.length());
			// The tip shows once per cut, because the call fired by the delete sees text within
			// the limit and does nothing.
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}
}
