/*
 * Holds one monthly bill as parsed data: its house, month and period, status, total, payment
 * fields and its fee lines in children. getItemType returns 1 for every bill, the code a
 * multi-type list uses to tell this row from others such as Complain, which returns 4.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One monthly bill of a house, the child row of a BillItem.
 */
public class Bill implements MultiItemEntity {
    private int id;
    private int houseId;
    private String monthTime;
    private String beginDate;
    private String endDate;
    private int status;
    /**
     * Boxed, so a missing total stays null, and unboxing it into a double would throw.
     */
    private Double totalFee;
    private List<BillFee> children;
    /**
     * payType and actualFee are boxed, and payTime is a string, so any of them can be null;
     * readers must check before use.
     */
    private Integer payType;
    private Double actualFee;
    private String payTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(Double totalFee) {
        this.totalFee = totalFee;
    }

    public List<BillFee> getChildren() {
        return children;
    }

    public void setChildren(List<BillFee> children) {
        this.children = children;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Double getActualFee() {
        return actualFee;
    }

    public void setActualFee(Double actualFee) {
        this.actualFee = actualFee;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * Always 1, whatever the bill's status or payment state.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
