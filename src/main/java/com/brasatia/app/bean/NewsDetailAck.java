/*
 * Detail reply that adds one News article in data to what AckBase carries.
 */
package com.brasatia.app.bean;

public class NewsDetailAck extends AckBase {
	private News data ;

	public News getData() {
		return data;
	}

	public void setData(News data) {
		this.data = data;
	}

}
