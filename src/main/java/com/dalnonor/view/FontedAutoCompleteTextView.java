package com.dalnonor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView in the app's font (see FontedTextView).
 */
public class FontedAutoCompleteTextView extends AutoCompleteTextView {

	public FontedAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontedTextView.getFont(context));
	}
}
