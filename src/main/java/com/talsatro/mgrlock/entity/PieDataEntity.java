package com.talsatro.mgrlock.entity;

/**
 * One segment of a bar chart: its value and its colour.
 */
public class PieDataEntity {
    private float value;
    private int color;

    public PieDataEntity(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
