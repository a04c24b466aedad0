/*
 * Wraps a string and a color int; toStyleString builds a new SpannableString colored over its
 * whole length.
 */
package com.ixvanor.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

// A piece of text in one colour, for StyleStringBuilder
public class StyleString {

    private final String text;
    private final int color;

    public StyleString(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public CharSequence toStyleString() {
        SpannableString s = new SpannableString(text);
        // The span is exclusive at both ends, so text later inserted at either edge of an editable
        // copy stays uncolored.
        s.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
