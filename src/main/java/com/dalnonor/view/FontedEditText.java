package com.dalnonor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the app's font (see FontedTextView).
 */
public class FontedEditText extends EditText {

	public FontedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontedTextView.getFont(context));
	}
}
