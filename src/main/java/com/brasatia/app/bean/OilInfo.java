/*
 * Plain holder for one oil entry: code, type and price, all Strings, with no parsing of its own.
 */
package com.brasatia.app.bean;

public class OilInfo {
    //编号
    private String oil_code;
    //类型
    private String oil_type;
    //价格
    private String oil_price;

    public String getOil_code() {
        return oil_code;
    }

    public void setOil_code(String oil_code) {
        this.oil_code = oil_code;
    }

    public String getOil_type() {
        return oil_type;
    }

    public void setOil_type(String oil_type) {
        this.oil_type = oil_type;
    }

    /**
     * Price stays a String, so convert it before doing arithmetic with it.
     */
    public String getOil_price() {
        return oil_price;
    }

    public void setOil_price(String oil_price) {
        this.oil_price = oil_price;
    }
}
