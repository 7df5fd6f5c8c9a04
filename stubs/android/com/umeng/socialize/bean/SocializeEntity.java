package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): what was shared, as handed back to the listener.
 */
public class SocializeEntity {

	public final String descriptor;
	public final String content;

	public SocializeEntity(String descriptor, String content) {
		this.descriptor = descriptor;
		this.content = content;
	}
}
