package com.talsatro.mgrlock.chart;

import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

/**
 * Draws rate lines into a LineChart: one line per series over shared x positions.
 */
public class LineChartManager {
    private final LineChart lineChart;

    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
    }

    /**
     * Series i of yValues is drawn in colors[i]; xLabels[j] is written under xValues[j]. names are
     * the series' names; the chart shows no legend, so they are not drawn.
     */
    public void showLineChart(List<Float> xValues, List<List<Float>> yValues, List<String> names,
                              List<Integer> colors, List<String> xLabels) {
        lineChart.setData(xValues, yValues, colors, xLabels);
    }

    /** The y axis runs from min to max with labelCount evenly spaced labels. */
    public void setYAxis(float max, float min, int labelCount) {
        lineChart.setYAxis(max, min, labelCount);
    }
}
