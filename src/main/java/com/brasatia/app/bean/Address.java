package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Address data from sys/regn: a version and the provinces, each with its cities and their regions. A query for one level answers with that level's entries as provinces.
 */
public class Address extends AckBase {

	private String version;
	private List<Province> provinces;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<Province> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
	}

	public static Address parserAddress(String json) throws JSONException {
		try {
			com.alibaba.fastjson.JSONObject o = JSON.parseObject(json);
			com.alibaba.fastjson.JSONObject data = o.getJSONObject("data");
			Address address = data == null ? new Address() : JSON.toJavaObject(data, Address.class);
			address.setStatus(o.getIntValue("status"));
			address.setMsg(o.getString("msg"));
			if (address.getProvinces() == null) {
				address.setProvinces(new ArrayList<Province>());
			}
			return address;
		} catch (RuntimeException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * The dealer cities (sys/regn, regn_type 1) come in the same shape.
	 */
	public static Address parserCityAddress(String json) throws JSONException {
		return parserAddress(json);
	}
}
