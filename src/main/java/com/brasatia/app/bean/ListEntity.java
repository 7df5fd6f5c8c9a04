package com.brasatia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 数据列表
 */
public interface ListEntity extends Serializable {

	/**
	 * Some implementations return null here, so callers must check before iterating.
	 */
	public List<?> getList();
	
	public PageInfo getPage_info();
	
}
