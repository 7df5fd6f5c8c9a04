/*
 * Root of the serializable beans, with two shared string constants for subclasses.
 */
package com.brasatia.app.bean;

import java.io.Serializable;

/**
 * 可序列化的实体基类
 */
public abstract class Base implements Serializable {

	/**
	 * Constant for subclasses; nothing shown here reads it.
	 */
	public static final String NODE_ROOT = "oschina";
	public static final String UTF8 = "UTF-8";

	private static final long serialVersionUID = 3888290185725760086L;
}
