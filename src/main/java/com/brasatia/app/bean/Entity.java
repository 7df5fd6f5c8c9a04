package com.brasatia.app.bean;

/**
 * Base of the list and detail beans; carries the reply head of AckBase.
 */
public class Entity extends AckBase {


	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
