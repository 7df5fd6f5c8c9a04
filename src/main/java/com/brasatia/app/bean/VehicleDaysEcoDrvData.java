package com.brasatia.app.bean;

import java.util.List;

/**
 * Combines the history extremes with a per-day list. The two are set independently, and either one
 * stays null if the server omits it.
 */
public class VehicleDaysEcoDrvData {

	private VehicleDaysEcoDrvDataHistoryInfo history;
	private List<VehicleDaysEcoDrvDataDrvlistInfo> drvlist;
	/**
	 * @return the history
	 */
	public VehicleDaysEcoDrvDataHistoryInfo getHistory() {
		return history;
	}
	/**
	 * @param history the history to set
	 */
	public void setHistory(VehicleDaysEcoDrvDataHistoryInfo history) {
		this.history = history;
	}
	/**
	 * @return the drvlist
	 */
	public List<VehicleDaysEcoDrvDataDrvlistInfo> getDrvlist() {
		return drvlist;
	}
	/**
	 * @param drvlist the drvlist to set
	 */
	public void setDrvlist(List<VehicleDaysEcoDrvDataDrvlistInfo> drvlist) {
		this.drvlist = drvlist;
	}

}
