/*
 * Builds coloured text for Android views. Each instance wraps one SpannableStringBuilder that
 * plain or StyleString pieces are appended to in order. build() returns that same builder, so text
 * appended afterwards also appears in the returned text. The static formatString colours
 * occurrences of a keyword and does not use any instance.
 */
package com.ixvanor.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleStringBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public StyleStringBuilder() {
    }

    public StyleStringBuilder(StyleString styleString) {
        builder.append(styleString.toStyleString());
    }

    public StyleStringBuilder(CharSequence charSequence) {
        builder.append(charSequence);
    }

    public StyleStringBuilder append(CharSequence s) {
        builder.append(s);
        return this;
    }

    public StyleStringBuilder append(StyleString styleString) {
        builder.append(styleString.toStyleString());
        return this;
    }

    public Spanned build() {
        return builder;
    }


    public static CharSequence formatString(Context context, String str, String keyWord, int id) {
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // Pattern.quote makes the keyword match literally, so characters such as '.' or '*'
            // have no regex meaning; a null keyword throws here, and the catch then returns the
            // plain string.
            Pattern pattern = Pattern.compile(Pattern.quote(keyWord));
            Matcher matcher = pattern.matcher(str);
            int start = 0;
            int end = 0;
            while (matcher.find()) {
                // 相邻的匹配合并为同一段高亮
                if (matcher.start()==end){
                    end = matcher.end();
                    continue;
                }
                if (start != end) {
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, id)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //highlight
                }
                start = matcher.start();
                end = matcher.end();
            }
            // The final run is coloured only here, because inside the loop a span is set only when
            // a later match that is not adjacent is found.
            if (start != end) {
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, id)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //highlight
            }
            return style;
        } catch (Exception e) {
            return str;
        }
    }

}
