package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class MilesRule extends Entity{

	private static final long serialVersionUID = 236996901147786178L;
	/**
	 * Rules nest two deep. data is a Wrapper, and each ruleList element is a MilesRule carrying
	 * the rule fields.
	 */
	public Wrapper data;
	
	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}
	
	public static MilesRule parse(String res){
		return JSON.parseObject(res, MilesRule.class);
	}
	
	String rule_desc;

	public String getRule_desc() {
		return rule_desc;
	}

	public void setRule_desc(String rule_desc) {
		this.rule_desc = rule_desc;
	}

	public String getPoint_value() {
		return point_value;
	}

	public void setPoint_value(String point_value) {
		this.point_value = point_value;
	}

	public String getOperation_times() {
		return operation_times;
	}

	public void setOperation_times(String operation_times) {
		this.operation_times = operation_times;
	}

	public String getMax_point() {
		return max_point;
	}

	public void setMax_point(String max_point) {
		this.max_point = max_point;
	}

	/**
	 * point_value, operation_times and max_point are strings. Parse them before any arithmetic.
	 */
	String point_value;
	
	String operation_times;
	
	String max_point;

	/**
	 * Wrapper is a non-static inner class, so each instance is tied to an enclosing MilesRule.
	 */
	public class Wrapper{
		List<MilesRule> ruleList;

		public List<MilesRule> getRuleList() {
			return ruleList;
		}

		public void setRuleList(List<MilesRule> ruleList) {
			this.ruleList = ruleList;
		}
	}
}
