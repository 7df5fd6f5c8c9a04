/*
 * Holds a list of CareActivity entries plus page size, count and catalog values, and exposes the
 * list through ListEntity. The static parse method is the only code here that fills the list: it
 * creates a fresh instance and appends twenty-one CareActivity objects built from fixed values, so
 * its argument does not change the result. getActivitylist and getList return the same list
 * object, so an addition made through one is seen through the other. pageSize, activityCount and
 * catalog have no setters and are not assigned here, so they read as 0, and no paging information
 * is provided.
 */
package com.brasatia.app.bean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CareActivityList extends Entity implements ListEntity{
	 
	/**
	 * Catalog codes 1 to 3. getCatalog on an instance made by parse returns 0, which matches none
	 * of them.
	 */
	public final static int CATALOG_ALL = 1;
	public final static int CATALOG_INTEGRATION = 2;
	public final static int CATALOG_SOFTWARE = 3;
	
	private static final long serialVersionUID = 1067118838408833363L;
	
	/**
	 * These three are read-only from outside because there are no setters, and parse leaves them
	 * at the int default of 0.
	 */
	private int pageSize;
	private int activityCount;
	private int catalog;
 
	/**
	 * Created when the object is built, so parse and callers can append without a null check.
	 * getActivitylist hands out this same mutable list, not a copy.
	 */
	private List<CareActivity> activitylist = new ArrayList<CareActivity>();

	public int getCatalog() {
		return catalog;
	}
	
	public int getActivityCount() {
		return activityCount;
	}

	public List<CareActivity> getActivitylist() {
		return activitylist;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * Returns the same list as getActivitylist, typed with a wildcard so generic ListEntity code
	 * can consume it.
	 */
	@Override
	public List<?> getList() {
		return activitylist;
	}
	
	
	/**
	 * Nothing in the body reads res. Every call returns a new instance with the same twenty-one
	 * entries in the same order, and index 0 is the only entry whose hasDot is "false".
	 */
	public static CareActivityList parse(String res) throws IOException
	{
		CareActivityList acList = new CareActivityList();
		// Each entry is a separate object, so changing one entry's fields later does not affect
		// the others.
		CareActivity ac = new CareActivity();
		ac.setActivityName("俱乐部名称");
		// hasDot is passed as a string rather than a boolean. This first entry uses "false" and
		// all later entries use "true".
		ac.setHasDot("false");
		ac.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac.setUpdateTime("1天前");
		ac.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		// Appending through the getter works because it returns the live field.
		acList.getActivitylist().add(ac);
		
		// From here on, each block repeats the same five values with hasDot "true". The variable
		// suffix matches the list position: ac1 lands at index 1 and ac20 at index 20.
		CareActivity ac1 = new CareActivity();
		ac1.setActivityName("俱乐部名称");
		ac1.setHasDot("true");
		ac1.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac1.setUpdateTime("1天前");
		ac1.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac1);
		
		CareActivity ac2 = new CareActivity();
		ac2.setActivityName("俱乐部名称");
		ac2.setHasDot("true");
		ac2.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac2.setUpdateTime("1天前");
		ac2.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac2);
		
		CareActivity ac3 = new CareActivity();
		ac3.setActivityName("俱乐部名称");
		ac3.setHasDot("true");
		ac3.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac3.setUpdateTime("1天前");
		ac3.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac3);
		
		CareActivity ac4 = new CareActivity();
		ac4.setActivityName("俱乐部名称");
		ac4.setHasDot("true");
		ac4.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac4.setUpdateTime("1天前");
		ac4.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac4);
		
		CareActivity ac5 = new CareActivity();
		ac5.setActivityName("俱乐部名称");
		ac5.setHasDot("true");
		ac5.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac5.setUpdateTime("1天前");
		ac5.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac5);
		
		CareActivity ac6 = new CareActivity();
		ac6.setActivityName("俱乐部名称");
		ac6.setHasDot("true");
		ac6.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac6.setUpdateTime("1天前");
		ac6.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac6);
		
		CareActivity ac7 = new CareActivity();
		ac7.setActivityName("俱乐部名称");
		ac7.setHasDot("true");
		ac7.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac7.setUpdateTime("1天前");
		ac7.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac7);
		
		CareActivity ac8 = new CareActivity();
		ac8.setActivityName("俱乐部名称");
		ac8.setHasDot("true");
		ac8.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac8.setUpdateTime("1天前");
		ac8.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac8);
		
		CareActivity ac9 = new CareActivity();
		ac9.setActivityName("俱乐部名称");
		ac9.setHasDot("true");
		ac9.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac9.setUpdateTime("1天前");
		ac9.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac9);
		
		CareActivity ac10 = new CareActivity();
		ac10.setActivityName("俱乐部名称");
		ac10.setHasDot("true");
		ac10.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac10.setUpdateTime("1天前");
		ac10.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac10);
		
		
		// The entries continue unchanged from here; the blank lines between blocks have no effect
		// on order.
		CareActivity ac11 = new CareActivity();
		ac11.setActivityName("俱乐部名称");
		ac11.setHasDot("true");
		ac11.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac11.setUpdateTime("1天前");
		ac11.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac11);
		
		
		CareActivity ac12 = new CareActivity();
		ac12.setActivityName("俱乐部名称");
		ac12.setHasDot("true");
		ac12.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac12.setUpdateTime("1天前");
		ac12.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac12);
		
		
		CareActivity ac13 = new CareActivity();
		ac13.setActivityName("俱乐部名称");
		ac13.setHasDot("true");
		ac13.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac13.setUpdateTime("1天前");
		ac13.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac13);
		
		
		CareActivity ac14 = new CareActivity();
		ac14.setActivityName("俱乐部名称");
		ac14.setHasDot("true");
		ac14.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac14.setUpdateTime("1天前");
		ac14.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac14);
		
		
		CareActivity ac15 = new CareActivity();
		ac15.setActivityName("俱乐部名称");
		ac15.setHasDot("true");
		ac15.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac15.setUpdateTime("1天前");
		ac15.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac15);
		
		
		CareActivity ac16 = new CareActivity();
		ac16.setActivityName("俱乐部名称");
		ac16.setHasDot("true");
		ac16.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac16.setUpdateTime("1天前");
		ac16.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac16);
		
		
		CareActivity ac17 = new CareActivity();
		ac17.setActivityName("俱乐部名称");
		ac17.setHasDot("true");
		ac17.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac17.setUpdateTime("1天前");
		ac17.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac17);
		
		
		CareActivity ac18 = new CareActivity();
		ac18.setActivityName("俱乐部名称");
		ac18.setHasDot("true");
		ac18.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac18.setUpdateTime("1天前");
		ac18.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac18);
		
		
		CareActivity ac19 = new CareActivity();
		ac19.setActivityName("俱乐部名称");
		ac19.setHasDot("true");
		ac19.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac19.setUpdateTime("1天前");
		ac19.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac19);
		
		
		// This is the last entry. After the add below, the list holds 21 items at indices 0
		// through 20.
		CareActivity ac20 = new CareActivity();
		ac20.setActivityName("俱乐部名称");
		ac20.setHasDot("true");
		ac20.setOutline("Amet，consectetuer adipiscing elit sed diam nonummy nibh.");
		ac20.setUpdateTime("1天前");
		ac20.setImgUrl("http://www.car-brand.example/etc/medialib/china/2014new_version/qx50.Par.94666.Image.direct.jpg");
		acList.getActivitylist().add(ac20);
		
		
		// Returned with pageSize, activityCount and catalog still at 0.
		return acList;
	}

	/**
	 * Always returns null, so callers of this list must handle a missing page info.
	 */
	@Override
	public PageInfo getPage_info() {
		return null;
	}

 
}
