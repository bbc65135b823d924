/*
 * An EditText whose font is replaced by one of four TTF files under assets/fonts, chosen by the
 * requested style. The constructors only pass through to EditText, so the font changes only when
 * the two-argument setTypeface runs; the inherited one-argument form is left as it is.
 */
package com.velribex.vehiclelogbook.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class NewFontEditText extends EditText {
	/**
	 * All three constructors only delegate and set no font themselves.
	 */
	public NewFontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewFontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewFontEditText(Context context) {
		super(context);
	}

	/**
	 * The passed Typeface is ignored and only style picks the asset, loaded anew on every call.
	 * Other styles fall back to GOTHIC.TTF.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		// Each branch calls the one-argument super.setTypeface, which does not route back into
		// this override, so no recursion occurs.
		switch (style) {
		case Typeface.BOLD:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHICB.TTF"));
			break;

		case Typeface.ITALIC:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHICI.TTF"));
			break;
		case Typeface.BOLD_ITALIC:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHICBI.TTF"));
			break;

		case Typeface.NORMAL:
		default:
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GOTHIC.TTF"));
			break;
		}
	}

}
