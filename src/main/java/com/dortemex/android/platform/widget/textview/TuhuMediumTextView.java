/*
 * A text view that swaps its typeface for a font loaded from the app's assets. Every constructor
 * calls init. init takes the font from a static field that is filled on first use, so all
 * instances share one loaded Typeface.
 */
package com.dortemex.android.platform.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TuhuMediumTextView extends AppCompatTextView {

	public TuhuMediumTextView(Context context) {
		super(context);
		init(context);
	}

	public TuhuMediumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TuhuMediumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		Typeface typeface = IconFontTypeFace.getTypeface(context);
		setTypeface(typeface);
	}

	static class IconFontTypeFace {
		private static Typeface ttfTypeface;

		/**
		 * Synchronized, so threads that arrive together on first use load the asset once. If
		 * loading throws, the field stays null, null is returned, and the next call tries the
		 * asset again.
		 */
		public synchronized static Typeface getTypeface(Context context) {
			if (ttfTypeface == null) {
				try {
					ttfTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tuhumedium.otf");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return ttfTypeface;
		}
	}
}
