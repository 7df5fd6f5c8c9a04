/*
 * Maps a miles-history JSON response where one class is both the envelope and each record. parse
 * fills the top object. Its data Wrapper holds recordList, and each element of that list is again
 * a UserMilesHis carrying the record fields. getList exposes that list through ListEntity,
 * getPage_info gives null, and toString renders one record as a text line.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class UserMilesHis implements Serializable, ListEntity {

	private static final long serialVersionUID = 5209881137468559707L;

	String description;

	String point_value;

	String loan;

	String point_surplus;

	String his_time;

	Wrapper data;

	@Override
	public String toString() {
		// Joins time, two tabs, description, a verb and point_value. Only loan equal to "1" picks
		// ",获得"; any other value, null included, picks "使用" with no comma. For example,
		// description "X", point_value "10" and loan "1" yield the time followed by
		// "\t\tX,获得10里程.".
		return getHis_time() + "\t\t" + getDescription() + ("1".equals(loan) ? ",获得" : "使用") + getPoint_value() + "里程.";
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPoint_value() {
		return point_value;
	}

	public void setPoint_value(String point_value) {
		this.point_value = point_value;
	}

	public String getLoan() {
		return loan;
	}

	public void setLoan(String loan) {
		this.loan = loan;
	}

	public String getPoint_surplus() {
		return point_surplus;
	}

	public void setPoint_surplus(String point_surplus) {
		this.point_surplus = point_surplus;
	}

	public String getHis_time() {
		return his_time;
	}

	public void setHis_time(String his_time) {
		this.his_time = his_time;
	}

	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}

	/**
	 * Returns the envelope, so read the records through getData or getList rather than from this
	 * object's own fields.
	 */
	public static UserMilesHis parse(String json) {
		return JSON.parseObject(json, UserMilesHis.class);
	}

	public class Wrapper implements Serializable {

		private static final long serialVersionUID = 540433636071041024L;

		List<UserMilesHis> recordList;

		public List<UserMilesHis> getRecordList() {
			return recordList;
		}

		public void setRecordList(List<UserMilesHis> recordList) {
			this.recordList = recordList;
		}

	}

	@Override
	public List<?> getList() {
		return data.getRecordList();
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}

}
