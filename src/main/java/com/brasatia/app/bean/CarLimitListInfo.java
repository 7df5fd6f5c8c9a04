/*
 * One driving-restriction entry, a date and the restricted plate numbers, both kept as the strings
 * the server sends. It has no base class, so it is not Serializable like the Entity beans.
 */
package com.brasatia.app.bean;

/**
 * 限行信息
 */
public class CarLimitListInfo {

    /**
     * 限行日期
     */
    private String limit_date;

    /**
     * 限行号码
     */
    private String limit_number;

    /**
     * The date exactly as received; this class does no parsing or checks.
     */
    public String getLimit_date() {
        return limit_date;
    }

    public void setLimit_date(String limit_date) {
        this.limit_date = limit_date;
    }

    public String getLimit_number() {
        return limit_number;
    }

    public void setLimit_number(String limit_number) {
        this.limit_number = limit_number;
    }
}
