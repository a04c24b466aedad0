/*
 * Builds its two children in code: a vertical, centered LinearLayout holding the ImageView above
 * the TextView, both wrap_content. The setters return the view itself, so new
 * EmptyView(c).setImage(id).setEmptyText(s) configures it in one expression.
 */
package com.ixvanor.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Empty/error view of the lists: an image above a line of text
public class EmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        // Centers each line of a multi-line message under the image.
        textView.setGravity(Gravity.CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EmptyView setEmptyText(String text) {
        textView.setText(text);
        return this;
    }

    public EmptyView setImage(int resId) {
        imageView.setImageResource(resId);
        return this;
    }
}
