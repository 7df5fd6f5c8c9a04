package com.brasatia.app.bean;

/**
 * Common reply head: the status code and the message the server sends with every answer.
 */
public class AckBase extends Base {

	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
