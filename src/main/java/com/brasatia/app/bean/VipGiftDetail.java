/*
 * parse reads the whole reply with fastjson. The gift itself is the VipGiftDetail in data, so
 * readers go through getData. The outer object's gift fields stay null unless the reply also has
 * them at the top level.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import java.util.List;

/**
 * A VIP gift with its pictures; wsGift/getGiftDetail answers with one under data.
 */
public class VipGiftDetail extends Entity {

	private VipGiftDetail data;
	private String gift_name;
	private String name;
	private String gift_desc;
	/**
	 * Picture addresses of the gift in reply order; null when the key is absent.
	 */
	private List<String> img_list;

	public VipGiftDetail getData() {
		return data;
	}

	public void setData(VipGiftDetail data) {
		this.data = data;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGift_desc() {
		return gift_desc;
	}

	public void setGift_desc(String gift_desc) {
		this.gift_desc = gift_desc;
	}

	public List<String> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}

	public static VipGiftDetail parse(String json) {
		return JSON.parseObject(json, VipGiftDetail.class);
	}
}
