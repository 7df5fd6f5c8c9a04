/*
 * Pairs a region code with its display name; both are plain text, unchecked, and null until set.
 */
package com.brasatia.app.bean;

public class ViolationQryRegnInfo {
	
	private String regn_code;
	private String regn_name;
	public String getRegn_code() {
		return regn_code;
	}
	public void setRegn_code(String regn_code) {
		this.regn_code = regn_code;
	}
	public String getRegn_name() {
		return regn_name;
	}
	public void setRegn_name(String regn_name) {
		this.regn_name = regn_name;
	}

}
