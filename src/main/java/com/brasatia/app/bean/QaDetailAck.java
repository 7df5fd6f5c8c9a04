/*
 * Detail reply that adds one QaListInfo in data to what AckBase carries.
 */
package com.brasatia.app.bean;

public class QaDetailAck extends AckBase{
	private QaListInfo data ;

	public QaListInfo getData() {
		return data;
	}

	public void setData(QaListInfo data) {
		this.data = data;
	}
	

}
