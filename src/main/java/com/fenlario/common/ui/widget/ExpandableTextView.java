/*
 * A TextView that keeps the full text in fullText and shows a shortened copy ending in "....."
 * once the text passes maxLength characters.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public class ExpandableTextView extends TextView {
	private int maxLength;
	private BufferType bufferType;
	private boolean trim = true;
	private CharSequence fullText;
	private CharSequence displayText;


	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		// Styleable index 1 gives the limit, or 200 when the attribute is absent.
		maxLength = attributes.getInt(1, 200);
		attributes.recycle();
	}


	/**
	 * Works from fullText, which setText assigns just before calling this. With a limit of 200, a
	 * 250-char text becomes its first 201 chars plus ".....", while text within the limit, or
	 * null, passes through unchanged.
	 */
	private CharSequence ellipsize(final CharSequence text) {
		int size = maxLength;
		if (fullText != null && fullText.length() > size) {
			return new SpannableStringBuilder(fullText, 0, size + 1).append(".....");
		}
		return fullText;
	}

	private void updateText() {
		super.setText(getDisplayableText(), bufferType);
	}

	private CharSequence getDisplayableText() {
		// trim is never changed here, so the shortened text is the one shown.
		return trim ? displayText : fullText;
	}


	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		fullText = text;
		displayText = ellipsize(text);
		bufferType = type;
		updateText();
	}

	public boolean getTrim(){
		return trim;
	}
}
