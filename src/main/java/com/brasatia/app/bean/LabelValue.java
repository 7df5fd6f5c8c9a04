package com.brasatia.app.bean;

/**
 * One choice of a picker: the text shown and the value sent.
 */
public class LabelValue implements java.io.Serializable {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
