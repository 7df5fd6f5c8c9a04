/*
 * Pairs each garage endpoint with a Call method and a Parse method. Each Call posts form
 * parameters through ApiHttpClient.postLogged, and each Parse turns the reply JSON into a bean
 * with fastjson. Every Call runs hasInternet first, so offline nothing is posted and the handler
 * receives the 9981 failure instead. Every Parse rethrows any parsing error as a plain Exception
 * whose message holds the raw JSON and the original error message.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.VehicleDayDrvTotal;
import com.brasatia.app.bean.VehicleDaysDrvRecos;
import com.brasatia.app.bean.VehicleDaysEcoDrv;
import com.brasatia.app.bean.VehicleDtl;
import com.brasatia.app.bean.VehicleList;
import com.brasatia.app.bean.VehicleManual;
import com.brasatia.app.bean.VehicleWallpaper;
import com.brasatia.app.utils.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CarApi extends BaseApi {

	/**
	 * Sends the VINs as one comma-joined string in list order. For example, ["A","B","C"] becomes
	 * "A,B,C", and an empty list sends an empty string.
	 */
	public static void vehicleSortCall(List<String> vin_codes, AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();

			StringBuffer sb = new StringBuffer();
			// The flag puts a comma only between items, never before the first one.
			boolean bFirst = true;
			for (String s : vin_codes) {
				if (!bFirst) {
					sb.append(",");
				} else {
					bFirst = false;
				}
				sb.append(s);
			}
			params.put("vin_codes", sb.toString());

			ApiHttpClient.postLogged("garage/vehicleSort", params, response);
		}
	}

	/**
	 * Logs the raw JSON through L.d before parsing. On failure, the new Exception keeps only the
	 * message text, not the original exception object.
	 */
	public static AckBase vehicleSortParse(String json) throws Exception {
		AckBase l = null;
		try {
			L.d(json);
			l = JSON.parseObject(json, AckBase.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}

	/**
	 * Sends an empty parameter set, so the request carries nothing beyond what postLogged adds.
	 */
	public static void vehicleListCall( AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			ApiHttpClient.postLogged("garage/vehicleList", params, response);
		}
	}

	public static VehicleList vehicleListParse(String json) throws Exception {
		VehicleList l = null;
		try {
			L.d(json);
			l = JSON.parseObject(json, VehicleList.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}

	public static void vehicleDtlCall( String vin_code,AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("vin_code",vin_code);
			ApiHttpClient.postLogged("garage/vehicleDtl", params, response);
		}
	}

	/**
	 * Maps a vehicle-detail reply to VehicleDtl without logging the JSON first.
	 */
	public static VehicleDtl vehicleDtlParse(String json) throws Exception {
		VehicleDtl l = null;
		try {
			l = JSON.parseObject(json, VehicleDtl.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}


	/**
	 * Posts the frame number of the vehicle to add; the reply is parsed by vehicleAddParse into
	 * AckBase.
	 */
	public static void vehicleAddCall(String vin_code, AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("vin_code", vin_code);// 车架号
			ApiHttpClient.postLogged("garage/vehicleAdd", params, response);
		}
	}

	public static AckBase vehicleAddParse(String json) throws Exception {
		AckBase l = null;
		try {
			l = JSON.parseObject(json, AckBase.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}


	/**
	 * Requests the manual for the given vecl_models value, passed through unchanged.
	 */
	public static void manualCall(String vecl_models, AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("vecl_models", vecl_models);
			ApiHttpClient.postLogged("garage/manual", params, response);
		}
	}

	public static VehicleManual manualParse(String json) throws Exception {
		VehicleManual l = null;
		try {
			l = JSON.parseObject(json, VehicleManual.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}



	/**
	 * Always asks for page 1 with page size 100, not DEF_PAGE_SIZE, so only that first page is
	 * requested.
	 */
	public static void wallpaperCall(String vecl_models, AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("vecl_models", vecl_models);
			params.put("pageno", 1);
			params.put("pagesize", 100);
			ApiHttpClient.postLogged("garage/wallpaper", params, response);
		}
	}

	public static VehicleWallpaper wallpaperParse(String json) throws Exception {
		VehicleWallpaper l = null;
		try {
			l = JSON.parseObject(json, VehicleWallpaper.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}


	/**
	 * Requests the drive records for one month of one vehicle, again fixed to page 1 with page
	 * size 100.
	 */
	public static void daysDrvRecosCall(String qry_month, String vin_code, AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("qry_month", qry_month);
			params.put("vin_code", vin_code);
			params.put("pageno", 1);
			params.put("pagesize", 100);
			ApiHttpClient.postLogged("garage/daysDrvRecos", params, response);
		}
	}

	public static VehicleDaysDrvRecos daysDrvRecosParse(String json) throws Exception {
		VehicleDaysDrvRecos l = null;
		try {
			l = JSON.parseObject(json, VehicleDaysDrvRecos.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}


	/**
	 * Sends dtls_flag fixed at 0 together with the day and VIN for the daily driving total.
	 */
	public static void dayDrvTotalCall(String day,String vin_code, AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("day", day);
			params.put("vin_code", vin_code);
			params.put("dtls_flag", 0);
			ApiHttpClient.postLogged("garage/dayDrvTotal", params, response);
		}
	}

	public static VehicleDayDrvTotal dayDrvTotalParse(String json) throws Exception {
		VehicleDayDrvTotal l = null;
		try {
			l = JSON.parseObject(json, VehicleDayDrvTotal.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}


	/**
	 * Sends the date range s_date to e_date for one VIN, again fixed to page 1 with page size 100.
	 */
	public static void daysEcoDrvCall(String s_date,String e_date, String vin_code, AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("vin_code", vin_code);
			params.put("s_date", s_date);
			params.put("e_date", e_date);
			params.put("pagesize", 100);
			params.put("pageno", 1);
			ApiHttpClient.postLogged("garage/daysEcoDrv", params, response);
		}
	}

	public static VehicleDaysEcoDrv daysEcoDrvParse(String json) throws Exception {
		VehicleDaysEcoDrv l = null;
		try {
			l = JSON.parseObject(json, VehicleDaysEcoDrv.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}


	/**
	 * Posts to garage/vehicleEdit with the VIN and only the plate number, then logs both values.
	 * The engine-number edit below uses the same endpoint with a different field.
	 */
	public static void vehicleEditPlateNoCall(String vin_code,String plate_no,AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("vin_code", vin_code);// 车架号
			params.put("plate_no", plate_no);// 车牌号

			L.d("vin_code:"+vin_code);
			L.d("plate_no:"+plate_no);
			ApiHttpClient.postLogged("garage/vehicleEdit", params, response);
		}
	}

	/**
	 * Logs the reply and maps it to AckBase, the same as the engine-number edit parser.
	 */
	public static AckBase vehicleEditPlateNoParse(String json) throws Exception {
		AckBase l = null;
		try {
			L.d(json);
			l = JSON.parseObject(json, AckBase.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}

	/**
	 * Posts to garage/vehicleEdit with the VIN and only the engine number, logging both values
	 * first.
	 */
	public static void vehicleEditEngineNoCall(String vin_code,String engine_no,AsyncHttpResponseHandler response) {
		if (hasInternet(response)) {
			RequestParams params = new RequestParams();
			params.put("vin_code", vin_code);// 车架号
			params.put("engine_no", engine_no);// 发动机编号

			L.d("vin_code:"+vin_code);
			L.d("engine_no:"+engine_no);
			ApiHttpClient.postLogged("garage/vehicleEdit", params, response);
		}
	}

	public static AckBase vehicleEditEngineNoParse(String json) throws Exception {
		AckBase l = null;
		try {
			L.d(json);
			l = JSON.parseObject(json, AckBase.class);
		} catch (Exception e) {
			throw new Exception("json解析有误：" + json + "," + e.getMessage());
		}
		return l;
	}
}
