/*
 * Plain record with public fields; fee is a primitive double defaulting to 0.
 */
package com.talsatro.mgrlock.entity;

public class Fee {

    public int id;
    public String feeKey;
    public String feeName;
    public double fee;
    public String feeUnit;
    public int feeType;
}
