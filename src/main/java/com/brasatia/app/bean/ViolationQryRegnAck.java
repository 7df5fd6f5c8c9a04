/*
 * AckBase response carrying a list of ViolationQryRegnInfo code and name pairs; null until setData
 * is called.
 */
package com.brasatia.app.bean;

import java.util.List;

public class ViolationQryRegnAck extends AckBase{
	
	private List<ViolationQryRegnInfo> data;

	public List<ViolationQryRegnInfo> getData() {
		return data;
	}

	public void setData(List<ViolationQryRegnInfo> data) {
		this.data = data;
	}
	
}
