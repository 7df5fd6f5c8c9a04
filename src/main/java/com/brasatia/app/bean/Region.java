package com.brasatia.app.bean;

/**
 * Region (county) of a city in the address data.
 */
public class Region implements java.io.Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
