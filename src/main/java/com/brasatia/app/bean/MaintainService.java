package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * The response wrapper and the payload share this type. The vehicle and service lists are filled
 * on the nested data instance.
 */
public class MaintainService extends Entity implements Serializable{
	
	private static final long serialVersionUID = -994218566127081361L;

	/**
	 * data is public and also reachable through getData, so it can be replaced from outside
	 * without the setter.
	 */
	public MaintainService data;
	
	public MaintainService getData() {
		return data;
	}

	public void setData(MaintainService data) {
		this.data = data;
	}	
	
	/**
	 * 车辆信息数据
	 */
	List<Car> vecl_list;
	
	public List<Car> getVecl_list() {
		return vecl_list;
	}

	public void setVecl_list(List<Car> vecl_list) {
		this.vecl_list = vecl_list;
	}

	/**
	 * The list is returned as held, with no copy made. It is null when the response omitted
	 * item_list.
	 */
	public List<ServiceItem> getItem_list() {
		return item_list;
	}

	public void setItem_list(List<MaintainService.ServiceItem> item_list) {
		this.item_list = item_list;
	}

	List<ServiceItem> item_list;
	
	public static MaintainService parse(String json){
		return JSON.parseObject(json, MaintainService.class);
	}
	
	/**
	 * ServiceItem and Car are non-static inner classes, so each instance is tied to an enclosing
	 * MaintainService.
	 */
	public class ServiceItem{
		String item_code;
		
		String item_name;
		
		public String getItem_code() {
			return item_code;
		}

		public void setItem_code(String item_code) {
			this.item_code = item_code;
		}

		public String getItem_name() {
			return item_name;
		}

		public void setItem_name(String item_name) {
			this.item_name = item_name;
		}
	}
	
	public class Car{
		String vecl_models;
		
		String model_image;
		
		String buy_time;
		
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

		public String getBuy_time() {
			return buy_time;
		}

		public void setBuy_time(String buy_time) {
			this.buy_time = buy_time;
		}
		
		String vin_code;
		
		public String getVin_code() {
			return vin_code;
		}

		public void setVin_code(String vin_code) {
			this.vin_code = vin_code;
		}
		
	}

}
