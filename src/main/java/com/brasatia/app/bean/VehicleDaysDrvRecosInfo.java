package com.brasatia.app.bean;

/**
 * One record with a time and an event type, both kept as the text the server sent, with no
 * validation.
 */
public class VehicleDaysDrvRecosInfo {

	private String drv_time;
	private String evt_type;

	/**
	 * @return the drv_time
	 */
	public String getDrv_time() {
		return drv_time;
	}

	/**
	 * @param drv_time
	 *            the drv_time to set
	 */
	public void setDrv_time(String drv_time) {
		this.drv_time = drv_time;
	}

	/**
	 * @return the evt_type
	 */
	public String getEvt_type() {
		return evt_type;
	}

	/**
	 * @param evt_type
	 *            the evt_type to set
	 */
	public void setEvt_type(String evt_type) {
		this.evt_type = evt_type;
	}

}
