/*
 * Groups the two push list types as static nested classes; OfficialPush itself holds nothing.
 * Notice and Info each act as both reply wrapper and list element: parse reads a whole reply with
 * fastjson, the list lands in data, and getList from ListEntity hands it out. Neither type keeps
 * paging, so both return null from getPage_info.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Official pushes: notices (push/getMoreNotices) and pushed articles (push/getPushMessages), each
 * list under data.
 */
public class OfficialPush {

	/**
	 * A notice; push_type "3" is a gift notice that asks for a delivery address.
	 */
	public static class Notice extends Entity implements ListEntity {
		/**
		 * Holds the notices on the wrapper object read by parse; each element is a Notice too.
		 */
		private List<Notice> data;
		private String content_id;
		private String title;
		private String subTitle;
		private String push_time;
		private String push_type;

		public static Notice parse(String json) {
			return JSON.parseObject(json, Notice.class);
		}

		@Override
		public List<Notice> getList() {
			// Creates and stores an empty list the first time data is null, so repeated calls and
			// later getData calls see the same list, and items added through it are kept.
			if (data == null) {
				data = new ArrayList<Notice>();
			}
			return data;
		}

		@Override
		public PageInfo getPage_info() {
			// Always null, so these lists carry no paging block; any ListEntity caller reading it
			// gets null here.
			return null;
		}

		public List<Notice> getData() {
			return data;
		}

		public void setData(List<Notice> data) {
			this.data = data;
		}

		public String getContent_id() {
			return content_id;
		}

		public void setContent_id(String content_id) {
			this.content_id = content_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getPush_time() {
			return push_time;
		}

		public void setPush_time(String push_time) {
			this.push_time = push_time;
		}

		public String getPush_type() {
			return push_type;
		}

		public void setPush_type(String push_type) {
			this.push_type = push_type;
		}
	}

	/**
	 * A pushed article with its cover picture.
	 */
	public static class Info extends Entity implements ListEntity {
		private List<Info> data;
		private String content_id;
		private String title;
		/**
		 * Named subtitle here but subTitle in Notice; renaming either changes which JSON key fills
		 * it.
		 */
		private String subtitle;
		private String cover_pic;
		private String push_time;
		private String push_type;

		public static Info parse(String json) {
			return JSON.parseObject(json, Info.class);
		}

		@Override
		public List<Info> getList() {
			// Same lazy creation as in Notice: an Info parsed from a reply without data still
			// yields an empty list, stored and shared by later calls.
			if (data == null) {
				data = new ArrayList<Info>();
			}
			return data;
		}

		@Override
		public PageInfo getPage_info() {
			return null;
		}

		public List<Info> getData() {
			return data;
		}

		public void setData(List<Info> data) {
			this.data = data;
		}

		public String getContent_id() {
			return content_id;
		}

		public void setContent_id(String content_id) {
			this.content_id = content_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getCover_pic() {
			return cover_pic;
		}

		public void setCover_pic(String cover_pic) {
			this.cover_pic = cover_pic;
		}

		public String getPush_time() {
			return push_time;
		}

		public void setPush_time(String push_time) {
			this.push_time = push_time;
		}

		public String getPush_type() {
			return push_type;
		}

		public void setPush_type(String push_type) {
			this.push_type = push_type;
		}
	}
}
