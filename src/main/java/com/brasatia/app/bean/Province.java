/*
 * Holds one province as an int id, a name and its list of City entries, which stays null until
 * setCities is called.
 */
package com.brasatia.app.bean;

import java.util.List;

/**
 * Province of the address data, with its cities.
 */
public class Province implements java.io.Serializable {

	private int id;
	private String name;
	private List<City> cities;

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

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

}
