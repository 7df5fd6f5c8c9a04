package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * INFINITI见面列表
 * 例：
 	"data": [
	        {
	            "meet_date": "...", 
	            "meet_list": [
	                {
	                    "meet_id": "...", 
	                    "meet_user_id": "...", 
	                    "disp_name": "...", 
	                    "avatar": "...", 
	                    "meet_regards": "...", 
	                    "meet_time": "...", 
	                    "latitude": "...",
	                    "longitude": "...",
	                    "vecl_models": "...",
	                    "model_image": "..."
	                }
	            ]
	        }
	    ], 
	    "status": 200
	}
 */
public class MeetList extends Entity implements ListEntity {

	/**
	 * The top-level instance only uses data. Each element of data uses meet_date and meet_list,
	 * forming one group per date.
	 */
	private static final long serialVersionUID = 6254182508073102085L;

	@Override
	public List<?> getList() {
		
		// This returns the date groups, not the individual meet items. It is null when the
		// response had no data array.
		if (null != getData())
			return getData();
		return null;
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}

	/**
	 * Elements are MeetList objects, and each one holds the meets of a single meet_date.
	 */
	List<MeetList> data;

	String meet_date;

	List<MeetItems> meet_list;

	public List<MeetList> getData() {
		return data;
	}

	public void setData(List<MeetList> data) {
		this.data = data;
	}

	public String getMeet_date() {
		return meet_date;
	}

	public void setMeet_date(String meet_date) {
		this.meet_date = meet_date;
	}

	public List<MeetItems> getMeet_list() {
		return meet_list;
	}

	public void setMeet_list(List<MeetItems> meet_list) {
		this.meet_list = meet_list;
	}

	/**
	 * The groups end up in data. Read them through getData() or getList().
	 */
	public static MeetList parse(String json) {
		return JSON.parseObject(json, MeetList.class);
	}

	/**
	 * MeetItems is a non-static inner class, so each instance is tied to an enclosing MeetList.
	 */
	public class MeetItems extends Entity {
		

		private static final long serialVersionUID = 7519151287884119146L;
		String meet_id;
		
		public String getMeet_id() {
			return meet_id;
		}

		public void setMeet_id(String meet_id) {
			this.meet_id = meet_id;
		}

		public String getMeet_user_id() {
			return meet_user_id;
		}

		public void setMeet_user_id(String meet_user_id) {
			this.meet_user_id = meet_user_id;
		}

		public String getDisp_name() {
			return disp_name;
		}

		public void setDisp_name(String disp_name) {
			this.disp_name = disp_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getMeet_regards() {
			return meet_regards;
		}

		public void setMeet_regards(String meet_regards) {
			this.meet_regards = meet_regards;
		}

		public String getMeet_time() {
			return meet_time;
		}

		public void setMeet_time(String meet_time) {
			this.meet_time = meet_time;
		}

		/**
		 * Latitude and longitude are strings. Parse them to numbers before any distance or map
		 * use.
		 */
		String latitude;
		
		String longitude;
		
		String vecl_models;
		
		String model_image;
		
		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
		
		public String getVecl_models() {
			return vecl_models;
		}

		public void setVecl_models(String vecl_models) {
			this.vecl_models = vecl_models;
		}

		public String getModel_image() {
			return model_image;
		}

		public void setModel_image(String model_image) {
			this.model_image = model_image;
		}

		/**
		 * 回复用Meet_ID，自己的话用用户ID
		 */
		String meet_user_id;

		/**
		 * 用户名
		 */
		String disp_name;

		/**
		 * 头像
		 */
		String avatar;

		/**
		 * 回复内容
		 */
		String meet_regards;

		/**
		 * 时间
		 */
		String meet_time;
	}

}
