// Stand-in for com.teaanddogdog:mpandroidchartutil PieChartFixCover (an MPAndroidChart PieChart): draws the given shares as a ring with a legend.
package com.teaanddogdog.mpandroidchartutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws a static ring with no touch rotation, highlighting or animation, which the MPAndroidChart
 * PieChart it imitates offers.
 */
public class PieChartFixCover extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> labels = new ArrayList<>();
    private List<Float> values = new ArrayList<>();
    private int[] colors = new int[]{Color.GRAY};
    private String centerText = "";
    private boolean showPercent;

    public PieChartFixCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Labels and values pair up by index; colors repeat when there are fewer of them. */
    public void setData(List<String> labels, List<Float> values, int[] colors, String centerText, boolean showPercent) {
        this.labels = labels;
        this.values = values;
        this.colors = colors;
        this.centerText = centerText;
        this.showPercent = showPercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (Float v : values) total += v;
        if (total <= 0) return;

        float density = getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth() / 2f, getHeight());
        float pad = 8 * density;
        RectF oval = new RectF(pad, pad, size - pad, size - pad);
        float textSize = 12 * density;
        paint.setTextSize(textSize);

        float start = -90;
        for (int i = 0; i < values.size(); i++) {
            float sweep = values.get(i) / total * 360f;
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;

            float y = pad + i * textSize * 1.6f;
            canvas.drawRect(size, y, size + textSize, y + textSize, paint);
            paint.setColor(Color.DKGRAY);
            String label = labels.get(i);
            if (showPercent) label += String.format(Locale.US, " %.1f%%", values.get(i) / total * 100f);
            canvas.drawText(label, size + textSize * 1.5f, y + textSize * 0.9f, paint);
        }

        paint.setColor(Color.WHITE);
        canvas.drawCircle(oval.centerX(), oval.centerY(), oval.width() / 4f, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText, oval.centerX(), oval.centerY() + textSize / 3f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
