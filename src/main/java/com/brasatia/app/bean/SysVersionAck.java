/*
 * Version reply that adds a list of SysVersionInfo entries in data to AckBase.
 */
package com.brasatia.app.bean;

import java.util.List;

public class SysVersionAck extends AckBase{
	private List<SysVersionInfo> data;


    public List<SysVersionInfo> getData() {
        return data;
    }

    public void setData(List<SysVersionInfo> data) {
        this.data = data;
    }

}
