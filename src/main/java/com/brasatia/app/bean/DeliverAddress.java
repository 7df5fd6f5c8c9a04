/*
 * Describes one delivery address and also the whole getReceiveAddressList reply. parse reads the
 * reply into a DeliverAddress whose data field is another DeliverAddress holding addressList, so
 * the list is reached through getData().getAddressList(). Each list entry uses the address fields:
 * id, receiver name and phone, city id and name, street address, and is_default kept as a string.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import java.util.List;

/**
 * A delivery address; address/getReceiveAddressList answers with the list under data.addressList.
 */
public class DeliverAddress extends Entity {

	private DeliverAddress data;
	private List<DeliverAddress> addressList;
	private String address_id;
	private String rec_name;
	private String rec_phone;
	private String city_id;
	private String city;
	private String address;
	private String is_default;

	public DeliverAddress getData() {
		return data;
	}

	public void setData(DeliverAddress data) {
		this.data = data;
	}

	public List<DeliverAddress> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<DeliverAddress> addressList) {
		this.addressList = addressList;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getRec_name() {
		return rec_name;
	}

	public void setRec_name(String rec_name) {
		this.rec_name = rec_name;
	}

	public String getRec_phone() {
		return rec_phone;
	}

	public void setRec_phone(String rec_phone) {
		this.rec_phone = rec_phone;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	/**
	 * Unlike Dealer.parseDealer, this does not catch a parse failure, so fastjson's exception
	 * reaches the caller.
	 */
	public static DeliverAddress parse(String json) {
		return JSON.parseObject(json, DeliverAddress.class);
	}
}
