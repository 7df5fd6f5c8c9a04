/*
 * One class covers three levels of a gift-page reply. parseVipGift reads the outer reply with
 * fastjson; its data is another VipGift holding newsList and giftList, and each entry of giftList
 * is a VipGift filled only in code, name, gift_name and gift_img. Readers therefore call getData
 * first, then getGiftList or getNewsList.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import java.util.List;

/**
 * The VIP gift page from wsGift/getGiftPage: the banner news and the gifts under data; each gift has its code, level name and picture.
 */
public class VipGift extends Entity {

	/**
	 * Null when the reply has no data key, so getData must be checked before reading the lists.
	 */
	private VipGift data;
	private List<ScrollNews> newsList;
	/**
	 * Entries use the same class; their own data, newsList and giftList stay null unless the JSON
	 * nests them.
	 */
	private List<VipGift> giftList;
	private String code;
	private String name;
	private String gift_name;
	private String gift_img;

	public VipGift getData() {
		return data;
	}

	public void setData(VipGift data) {
		this.data = data;
	}

	public List<ScrollNews> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<ScrollNews> newsList) {
		this.newsList = newsList;
	}

	public List<VipGift> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<VipGift> giftList) {
		this.giftList = giftList;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_img() {
		return gift_img;
	}

	public void setGift_img(String gift_img) {
		this.gift_img = gift_img;
	}

	public static VipGift parseVipGift(String json) {
		return JSON.parseObject(json, VipGift.class);
	}

	/**
	 * A banner entry: the news it opens and its cover picture.
	 */
	public static class ScrollNews implements java.io.Serializable {
		private String content_id;
		private String act_cover_pic;

		public String getContent_id() {
			return content_id;
		}

		public void setContent_id(String content_id) {
			this.content_id = content_id;
		}

		public String getAct_cover_pic() {
			return act_cover_pic;
		}

		public void setAct_cover_pic(String act_cover_pic) {
			this.act_cover_pic = act_cover_pic;
		}
	}
}
