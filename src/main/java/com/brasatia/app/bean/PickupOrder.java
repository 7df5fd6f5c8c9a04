/*
 * Holds one pickup order as six strings and an int status with plain getters and setters; it is
 * Serializable but has no parse method of its own.
 */
package com.brasatia.app.bean;

/**
 * One airport pickup or drop-off order.
 */
public class PickupOrder implements java.io.Serializable {

	private String pickup_id;
	/**
	 * Service type kept as a string; this class does not restrict its values.
	 */
	private String serv_type;
	private String cust_name;
	private String from_addr;
	private String to_addr;
	private String pickup_time;
	/**
	 * Status as an int that defaults to 0 when never set; the meaning of each value is not defined
	 * here.
	 */
	private int status;

	public String getPickup_id() {
		return pickup_id;
	}

	public void setPickup_id(String pickup_id) {
		this.pickup_id = pickup_id;
	}

	public String getServ_type() {
		return serv_type;
	}

	public void setServ_type(String serv_type) {
		this.serv_type = serv_type;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getFrom_addr() {
		return from_addr;
	}

	public void setFrom_addr(String from_addr) {
		this.from_addr = from_addr;
	}

	public String getTo_addr() {
		return to_addr;
	}

	public void setTo_addr(String to_addr) {
		this.to_addr = to_addr;
	}

	public String getPickup_time() {
		return pickup_time;
	}

	public void setPickup_time(String pickup_time) {
		this.pickup_time = pickup_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
