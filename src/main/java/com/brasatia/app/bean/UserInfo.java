/*
 * Reads a profile reply into one UserInfo. parser maps the data object through fastjson onto the
 * profile fields, including the nested vecl_list of Vehicle entries, then sets the reply's status
 * and msg through the Entity setters. Neither the result nor its vehicle list is ever null, so
 * callers can read both without checks.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile of the signed-in user as user/getInfos sends it under data, with the user's vehicles.
 */
public class UserInfo extends Entity {

	private String disp_name;
	private String name_cn;
	private String email;
	private String mobile;
	private String avatar;
	private String sex;
	/**
	 * Birth date kept as text; no date parsing happens here.
	 */
	private String birth_date;
	/**
	 * Career id and career name are separate fields; setting one does not update the other.
	 */
	private String career_id;
	private String career_name;
	private String industry_name;
	/**
	 * City name and city_id are likewise stored separately and must be kept matching by whoever
	 * sets them.
	 */
	private String city;
	private String city_id;
	private String addr;
	/**
	 * Three contact slots, numbered 1 to 3, each a name and phone pair; a slot that is never
	 * filled stays null.
	 */
	private String link_name1;
	private String link_phone1;
	private String link_name2;
	private String link_phone2;
	private String link_name3;
	private String link_phone3;
	/**
	 * Filled by fastjson from a JSON array of vehicle objects; parser replaces a null list with an
	 * empty one.
	 */
	private List<Vehicle> vecl_list;

	public String getDisp_name() {
		return disp_name;
	}

	public void setDisp_name(String disp_name) {
		this.disp_name = disp_name;
	}

	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth_date() {
		return birth_date;
	}

	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}

	public String getCareer_id() {
		return career_id;
	}

	public void setCareer_id(String career_id) {
		this.career_id = career_id;
	}

	public String getCareer_name() {
		return career_name;
	}

	public void setCareer_name(String career_name) {
		this.career_name = career_name;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLink_name1() {
		return link_name1;
	}

	public void setLink_name1(String link_name1) {
		this.link_name1 = link_name1;
	}

	public String getLink_phone1() {
		return link_phone1;
	}

	public void setLink_phone1(String link_phone1) {
		this.link_phone1 = link_phone1;
	}

	public String getLink_name2() {
		return link_name2;
	}

	public void setLink_name2(String link_name2) {
		this.link_name2 = link_name2;
	}

	public String getLink_phone2() {
		return link_phone2;
	}

	public void setLink_phone2(String link_phone2) {
		this.link_phone2 = link_phone2;
	}

	public String getLink_name3() {
		return link_name3;
	}

	public void setLink_name3(String link_name3) {
		this.link_name3 = link_name3;
	}

	public String getLink_phone3() {
		return link_phone3;
	}

	public void setLink_phone3(String link_phone3) {
		this.link_phone3 = link_phone3;
	}

	public List<Vehicle> getVecl_list() {
		return vecl_list;
	}

	public void setVecl_list(List<Vehicle> vecl_list) {
		this.vecl_list = vecl_list;
	}

	public static UserInfo parser(String json) {
		JSONObject o = JSON.parseObject(json);
		// A null result from this conversion is replaced just below by an empty UserInfo, so
		// status and msg can still be set.
		UserInfo info = JSON.toJavaObject(o.getJSONObject("data"), UserInfo.class);
		if (info == null) {
			info = new UserInfo();
		}
		// The reply's own status and msg are set after the conversion, so they override any
		// same-named keys copied from data; a missing status becomes 0.
		info.setStatus(o.getIntValue("status"));
		info.setMsg(o.getString("msg"));
		// For example, a profile with no vecl_list key ends with an empty list, so a loop over
		// getVecl_list runs zero times instead of failing on null.
		if (info.getVecl_list() == null) {
			info.setVecl_list(new ArrayList<Vehicle>());
		}
		return info;
	}

	/**
	 * A vehicle of the user, with the date its insurance ends.
	 */
	public static class Vehicle implements java.io.Serializable {
		private String vin_code;
		private String vecl_models;
		/**
		 * End date of the insurance as a string; comparing or formatting it is left to the caller.
		 */
		private String insurance_date;

		public String getVin_code() {
			return vin_code;
		}

		public void setVin_code(String vin_code) {
			this.vin_code = vin_code;
		}

		public String getVecl_models() {
			return vecl_models;
		}

		public void setVecl_models(String vecl_models) {
			this.vecl_models = vecl_models;
		}

		public String getInsurance_date() {
			return insurance_date;
		}

		public void setInsurance_date(String insurance_date) {
			this.insurance_date = insurance_date;
		}
	}
}
