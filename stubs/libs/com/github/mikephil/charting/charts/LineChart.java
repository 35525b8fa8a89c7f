/*
 * Stand-in for MPAndroidChart's LineChart (not served by any registry here): draws what the app's
 * chart.LineChartManager hands it: one coloured line per series over the x positions, the x labels
 * under their points, and a y axis with evenly spaced labels and grid lines (from setYAxis).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChart extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Float> xValues = new ArrayList<>();
    private List<List<Float>> yValues = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private List<String> xLabels = new ArrayList<>();
    private float yMax;
    private float yMin;
    private int yLabelCount = 5;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        linePaint.setStrokeWidth(2 * density);
    }

    /**
     * Series s joins the points (xValues[i], yValues[s][i]) in colors[s]; xLabels[i] is written
     * under xValues[i].
     */
    public void setData(List<Float> xValues, List<List<Float>> yValues, List<Integer> colors, List<String> xLabels) {
        // Plain lists stand in for the LineData of LineDataSets that MPAndroidChart's setData
        // takes.
        this.xValues = xValues;
        this.yValues = yValues;
        this.colors = colors;
        this.xLabels = xLabels;
        invalidate();
    }

    /** The y axis runs from min to max with labelCount evenly spaced labels. */
    public void setYAxis(float max, float min, int labelCount) {
        // MPAndroidChart's chart has no such method; there the range and label count are set on
        // the YAxis returned by getAxisLeft().
        yMax = max;
        yMin = min;
        yLabelCount = labelCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing at all is drawn, whereas MPAndroidChart draws a no-data message in
        // the chart's place.
        if (xValues.isEmpty()) {
            return;
        }
        float top = getPaddingTop() + 8 * density;
        float bottom = getHeight() - getPaddingBottom() - 20 * density;
        float left = getPaddingLeft() + 32 * density;
        float right = getWidth() - getPaddingRight() - 12 * density;
        float max = yMax;
        float min = yMin;
        if (max <= min) {
            max = min + 1;
        }
        float xMin = Collections.min(xValues);
        float xSpan = Math.max(Collections.max(xValues) - xMin, 1e-6f);

        int labels = Math.max(yLabelCount, 2);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < labels; i++) {
            float value = min + i * (max - min) / (labels - 1);
            float y = bottom - (value - min) / (max - min) * (bottom - top);
            canvas.drawLine(left, y, right, y, gridPaint);
            String label = value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
            canvas.drawText(label, left - 4 * density, y + textPaint.getTextSize() / 3, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < Math.min(xValues.size(), xLabels.size()); i++) {
            float x = left + (xValues.get(i) - xMin) / xSpan * (right - left);
            canvas.drawText(xLabels.get(i), x, bottom + 14 * density, textPaint);
        }

        for (int s = 0; s < yValues.size(); s++) {
            List<Float> series = yValues.get(s);
            linePaint.setColor(colors.isEmpty() ? Color.BLUE : colors.get(s % colors.size()));
            Path path = new Path();
            for (int i = 0; i < Math.min(xValues.size(), series.size()); i++) {
                float x = left + (xValues.get(i) - xMin) / xSpan * (right - left);
                float y = bottom - (series.get(i) - min) / (max - min) * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, 3 * density, linePaint);
            }
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, linePaint);
        }
    }
}
