/*
 * StepBean is a public-field record tying process, memo and creation time to a jobId.
 */
package com.talsatro.mgrlock.entity;

public class StepBean {
    public int id;
    public int jobId;
    public int process;
    public String memo;
    public String createTime;
}
