package com.dalnonor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font, fonts/Roboto-Regular.ttf from the assets.
 */
public class FontedTextView extends TextView {

	public FontedTextView(Context context) {
		super(context);
		setTypeface(getFont(context));
	}

	public FontedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(getFont(context));
	}

	/**
	 * Shared by the fonted views; Typeface caches what it loads from an asset path.
	 */
	static Typeface getFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
	}
}
