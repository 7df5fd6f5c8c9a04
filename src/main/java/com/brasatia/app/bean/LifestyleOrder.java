/*
 * Serves as both the reply wrapper and the element type of an order-history reply. parse reads the
 * whole JSON with fastjson, the outer object keeps the orders in data, and each element fills the
 * order fields. Callers read the orders through getList, which never returns null.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.List;

/**
 * A lifestyle product order; product/getOrderHistory answers with the list under data.
 */
public class LifestyleOrder extends Entity {

	/**
	 * Holds the orders on the outer object; each order in it is a LifestyleOrder too, whose own
	 * data stays unset unless the JSON nests a list there.
	 */
	private List<LifestyleOrder> data;
	private String order_id;
	private String order_time;
	private String product_code;
	private String product_name;
	private String product_img;
	private String dealer_name;
	private String dealer_short_name;
	private String vin_code;

	public List<LifestyleOrder> getData() {
		return data;
	}

	public void setData(List<LifestyleOrder> data) {
		this.data = data;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public String getDealer_name() {
		return dealer_name;
	}

	public void setDealer_name(String dealer_name) {
		this.dealer_name = dealer_name;
	}

	public String getDealer_short_name() {
		return dealer_short_name;
	}

	public void setDealer_short_name(String dealer_short_name) {
		this.dealer_short_name = dealer_short_name;
	}

	public String getVin_code() {
		return vin_code;
	}

	public void setVin_code(String vin_code) {
		this.vin_code = vin_code;
	}

	/**
	 * When data is null this returns a fresh empty list without storing it, so items added to that
	 * list are not kept; unlike getData it never gives null.
	 */
	public List<LifestyleOrder> getList() {
		return data == null ? new ArrayList<LifestyleOrder>() : data;
	}

	/**
	 * fastjson fills each property from the JSON key of the same name, e.g. order_id through
	 * setOrder_id; keys with no matching property are ignored.
	 */
	public static LifestyleOrder parse(String json) {
		return JSON.parseObject(json, LifestyleOrder.class);
	}
}
