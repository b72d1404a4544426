/*
 * Text input field built with a fixed input type; getMessage returns its current text as a String.
 */
package com.EditText;

import android.content.Context;
import android.widget.EditText;

public class EditTextFree extends EditText {
	public EditTextFree(Context context, int type) {
		super(context);
		setInputType(type);
	}

	public String getMessage() {
		return getText().toString();
	}
}
