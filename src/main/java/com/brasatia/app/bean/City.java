package com.brasatia.app.bean;

import java.util.List;

/**
 * City of a province in the address data, with its regions.
 */
public class City implements java.io.Serializable {

	private int id;
	private String name;
	private List<Region> regions;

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

	public List<Region> getRegions() {
		return regions;
	}

	public void setRegions(List<Region> regions) {
		this.regions = regions;
	}

}
