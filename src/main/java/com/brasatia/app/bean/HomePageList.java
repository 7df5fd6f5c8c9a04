package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brasatia.app.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部滚动活动或新闻的所有对象集合
 */
public class HomePageList extends Entity implements ListEntity {

	private static final long serialVersionUID = 1067118838408833363L;

	private List<HpTopInfo> topList = new ArrayList<HpTopInfo>();

	private List<HpDispInfo> dispList = new ArrayList<HpDispInfo>();

	public List<HpTopInfo> getTopList() {
		return topList;
	}

	public void setHpTopList(List<HpTopInfo> topList) {
		this.topList = topList;
	}

	public List<HpDispInfo> getHpDispList() {
		return dispList;
	}

	public void setHpDispList(List<HpDispInfo> dispList) {
		this.dispList = dispList;
	}

	/**
	 * 返回“首页滚动列表”集合--》以滚动及列表方式显示图片 <br/>
	 * result 为返回的JSON数据格式
 	 *{
	    "data": {
	        "top_infos": [
	            {
	                "disp_time": "2014-11-17 11:36:18", 
	                "group_id": "25", 
	                "group_name": "Q50L中文站", 
	                "content_id": "20141105213016", 
	                "is_news": "1", 
	                "top_infos_id": "30"
	            }
	        ], 
	        "disp_infos": []
	    }, 
	    "status": 200
	   }
	 */
	public static HomePageList parse(String result) throws IOException {
		// The result is returned even when status is not 200. In that case topList and dispList
		// stay the empty lists set at field initialisation.
		HomePageList list = new HomePageList();
		JSONObject jsonObject = JSONObject.parseObject(result);
		list.setStatus(jsonObject.getInteger("status"));
		// The response must carry a numeric status, because this comparison unboxes the Integer.
		if (jsonObject.getInteger("status") == 200) {
			JSONObject data = jsonObject.getJSONObject("data");

			// When status is 200, both arrays must be present. Each one is turned back into text
			// and then parsed into a typed list.
			JSONArray topArr = data.getJSONArray("top_infos");
			List<HpTopInfo> topList = JSON.parseArray(topArr.toJSONString(),
					HpTopInfo.class);

			JSONArray dispArr = data.getJSONArray("disp_infos");
			List<HpDispInfo> dispList = JSON.parseArray(dispArr.toJSONString(),
					HpDispInfo.class);

			L.i("首页顶部滚动的活动或新闻个数：" + topList.size());
			L.i("首页下部滚动的活动或新闻个数：" + dispList.size());

			// A successful parse replaces the initial empty lists with the parsed ones.
			list.setHpTopList(topList);
			list.setHpDispList(dispList);
		} else {
			L.e(jsonObject.getString("msg"));
		}

		return list;
	}

	/**
	 * 因为所有需要的对象都在topList和dispList中了，所以暂时不需要实现此方法
	 */
	@Override
	public List<?> getList() {
		return null;
	}

	@Override
	public PageInfo getPage_info() {
		return null;
	}

}
