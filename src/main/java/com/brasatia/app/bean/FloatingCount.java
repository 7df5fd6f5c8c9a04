package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * 获取浮层提醒
 */
public class FloatingCount extends Entity implements Serializable,ListEntity{

	private static final long serialVersionUID = 8086138277319098300L;
	
	/**
	 * 我的消息未读个数
	 */
	String letter_unread;
	
	/**
	 * 见面未读个数
	 */
	String meet_unread;
	
	/**
	 * 提醒保养的未读个数
	 */
	String maintenance_unread;
	
	/**
	 * 提醒保险的未读个数
	 */
	String insurance_unread;
	
	/**
	 * 提醒里程的未读个数
	 */
	String miles_unread;
	
	/**
	 * 咫尺提醒的未读个数
	 */
	String near_unread;
	
	/**
	 * 系统消息的推送列表
	 */
	List<SystemPush> pushList;
	
	/**
	 * 上述这些字段其实全在这个data对象中
	 */
	FloatingCount data;

	public FloatingCount getData() {
		return data;
	}

	public void setData(FloatingCount data) {
		this.data = data;
	}

	
	/**
	 * Unread counts are kept as the strings the response carries. Parse them before doing any
	 * arithmetic or comparison.
	 */
	public String getLetter_unread() {
		return letter_unread;
	}

	public void setLetter_unread(String letter_unread) {
		this.letter_unread = letter_unread;
	}

	public String getMeet_unread() {
		return meet_unread;
	}

	public void setMeet_unread(String meet_unread) {
		this.meet_unread = meet_unread;
	}

	public String getMaintenance_unread() {
		return maintenance_unread;
	}

	public void setMaintenance_unread(String maintenance_unread) {
		this.maintenance_unread = maintenance_unread;
	}

	public String getInsurance_unread() {
		return insurance_unread;
	}

	public void setInsurance_unread(String insurance_unread) {
		this.insurance_unread = insurance_unread;
	}

	public String getMiles_unread() {
		return miles_unread;
	}

	public void setMiles_unread(String miles_unread) {
		this.miles_unread = miles_unread;
	}

	public String getNear_unread() {
		return near_unread;
	}

	public void setNear_unread(String near_unread) {
		this.near_unread = near_unread;
	}

	public List<SystemPush> getPushList() {
		return pushList;
	}

	public void setPushList(List<SystemPush> pushList) {
		this.pushList = pushList;
	}

	/**
	 * The payload sits under the response's data key, so the counts and pushList land on the
	 * nested data instance, not on the returned object. Read them through getData().
	 */
	public static FloatingCount parse(String json){
		return JSON.parseObject(json, FloatingCount.class);
	}

	/**
	 * This reads pushList from data, not from this object's own field, so data must be set, as it
	 * is after parsing a full response. The list is returned as held.
	 */
	@Override
	public List<?> getList() {
		return data.pushList;
	}
	
	/**
	 * SystemPush is a non-static inner class, so each instance is tied to an enclosing
	 * FloatingCount.
	 */
	public class SystemPush extends Entity{
		private static final long serialVersionUID = -4984692495242078404L;
		/**
		 * 数据ID
		 */
		String content_id;

		/**
		 * 推送消息ID
		 */
		String push_msg_id;

		public String getContent_id() {
			return content_id;
		}

		public String getPush_msg_id() {
			return push_msg_id;
		}

		public void setPush_msg_id(String push_msg_id) {
			this.push_msg_id = push_msg_id;
		}

		/**
		 * 主标题
		 */
		String title;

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

		/**
		 * 子标题
		 */
		String subtitle;

		public void setContent_id(String content_id) {
			this.content_id = content_id;
		}
		
		/**
		 * 推送类型：*
		 * 1 活动
		 * 2 新闻
		 * 3 咨询回复
		 * 101 见面提醒
				此时Content_id 为INFINITI车友会成员用户id
		 * 102 保养提醒
				此时Content_id 为没用
		 * 103 保险提醒
				此时Content_id 为没用
		 * 104 里程提醒
				此时Content_id 为没用
		 */
		String push_type;

		/**
		 * push_type is a string code, so compare it as text, for example "101". content_id only
		 * means a user id for type 101.
		 */
		public String getPush_type() {
			return push_type;
		}

		public void setPush_type(String push_type) {
			this.push_type = push_type;
		}
		
		/**
		 *推送描述
		 */
		String push_desc;

		public String getPush_desc() {
			return push_desc;
		}

		public void setPush_desc(String push_desc) {
			this.push_desc = push_desc;
		}

		/**"推送时间"*/
		String push_time;
		
		public String getPush_time() {
			return push_time;
		}

		public void setPush_time(String push_time) {
			this.push_time = push_time;
		}

		String cover_pic;

		public String getCover_pic() {
			return cover_pic;
		}

		public void setCover_pic(String cover_pic) {
			this.cover_pic = cover_pic;
		}
		
		
	}

	/**
	 * This list has no paging, so the method always returns null.
	 */
	@Override
	public PageInfo getPage_info() {
		return null;
	}

	

}
