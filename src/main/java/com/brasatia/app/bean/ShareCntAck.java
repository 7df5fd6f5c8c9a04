/*
 * Reply that adds one ShareCntInfo in data to what AckBase carries.
 */
package com.brasatia.app.bean;

public class ShareCntAck  extends AckBase{
	private ShareCntInfo data ;

	public ShareCntInfo getData() {
		return data;
	}

	public void setData(ShareCntInfo data) {
		this.data = data;
	}

}
