/*
 * Registers the toolbox request handlers on a Backend. Each handler reads request fields through
 * r.s and answers through ok, fail or page, using the JSON arrays from b.table and the objects in
 * b.db. The handlers exist only once register has run, and register installs the pickup routes
 * first by calling pickups. Quick calls, pickups and test drives are added to or changed in those
 * arrays in place, so later requests see the changes. Ownership checks compare the stored user_id
 * with r.userId(). When a position is given, dealers are sorted by great-circle distance from it,
 * unless the request asks for the user's saved dealers.
 */
package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.now;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.page;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Part of the backend stand-in: the toolbox (rescue numbers, quick calls, dealers, violations,
 * oil prices, driving limits, test drives and the pages of partner services).
 */
class ToolboxRoutes {

	/** Metres between two points given in degrees. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static JSONArray quickCalls(Backend b, String userId) {
		JSONArray list = where(b.table("quick_calls"), "user_id", userId);
		list.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("sort")));
		return list;
	}

	/**
	 * Dealers: the user's saved ones (qry_type 1), those nearest a position when one is given, or
	 * those of a city; a keyword narrows by name.
	 */
	static JSONObject dealers(Backend b, Backend.Req r) {
		JSONArray out = new JSONArray();
		boolean near = !r.s("gps_lat").isEmpty() && !r.s("gps_lng").isEmpty();
		for (Object x : b.table("dealers")) {
			JSONObject d = (JSONObject) x;
			if ("1".equals(r.s("qry_type")) ? !Routes.collected(b, r.userId(), "4", d.getString("dealer_id"))
					: near ? d.getString("gps_lat").isEmpty() : !r.s("city").isEmpty() && !r.s("city").equals(d.getString("city_id"))) {
				continue;
			}
			if (d.getString("dealer_name").contains(r.s("keyval"))) {
				out.add(d);
			}
		}
		if (near && !"1".equals(r.s("qry_type"))) {
			double lat = Double.parseDouble(r.s("gps_lat")), lng = Double.parseDouble(r.s("gps_lng"));
			out.sort(Comparator.comparingDouble(o -> distance(lat, lng, ((JSONObject) o).getDoubleValue("gps_lat"),
					((JSONObject) o).getDoubleValue("gps_lng"))));
		}
		return page(r, out);
	}

	static JSONArray regions(Backend b, String pid) {
		JSONArray out = new JSONArray();
		for (Object x : where(b.table("wz_regions"), "pid", pid)) {
			JSONObject o = new JSONObject(true);
			o.put("regn_code", ((JSONObject) x).getString("regn_code"));
			o.put("regn_name", ((JSONObject) x).getString("regn_name"));
			out.add(o);
		}
		return out;
	}

	/** The province that holds a city of the address data, or null. */
	static JSONObject provinceOf(Backend b, String cityId) {
		for (Object x : b.db.getJSONObject("address").getJSONArray("provinces")) {
			JSONObject p = (JSONObject) x;
			if (find(p.getJSONArray("cities"), "id", cityId) != null || cityId.equals(p.getString("id"))) {
				return p;
			}
		}
		return null;
	}

	static void register(final Backend b) {
		pickups(b);
		b.route("toolbox/sos", r -> ok(b.table("sos")));
		b.route("toolbox/quick_call", r -> ok(quickCalls(b, r.userId())));
		b.route("toolbox/quick_call_upload", r -> {
			String title = r.s("title").trim(), phone = r.s("phone").trim();
			if (title.isEmpty() || phone.isEmpty()) {
				return fail(400, "名称和号码不能为空");
			}
			if (!phone.matches("[0-9 +\\-]{3,20}")) {
				return fail(400, "电话号码格式不正确");
			}
			JSONObject qc;
			if (r.s("item_id").isEmpty()) {
				qc = new JSONObject(true);
				qc.put("item_id", b.newId());
				qc.put("user_id", r.userId());
				qc.put("sort", quickCalls(b, r.userId()).size() + 1);
				b.table("quick_calls").add(qc);
			} else {
				qc = find(b.table("quick_calls"), "item_id", r.s("item_id"));
				if (qc == null || !r.userId().equals(qc.getString("user_id"))) {
					return fail(400, "号码不存在");
				}
			}
			qc.put("title", title);
			qc.put("phone", phone);
			return ok(null);
		});
		b.route("toolbox/quick_call_del", r -> {
			JSONObject qc = find(b.table("quick_calls"), "item_id", r.s("item_id"));
			if (qc == null || !r.userId().equals(qc.getString("user_id"))) {
				return fail(400, "号码不存在");
			}
			b.table("quick_calls").remove(qc);
			return ok(null);
		});
		b.route("toolbox/quick_call_sort", r -> {
			String[] ids = r.s("item_ids").isEmpty() ? new String[0] : r.s("item_ids").split(",");
			for (int i = 0; i < ids.length; i++) {
				JSONObject qc = find(b.table("quick_calls"), "item_id", ids[i]);
				if (qc == null || !r.userId().equals(qc.getString("user_id"))) {
					return fail(400, "号码不存在");
				}
				qc.put("sort", i + 1);
			}
			return ok(null);
		});
		b.route("dealer/list", r -> dealers(b, r));
		b.route("wz/cityList", r -> ok(regions(b, r.s("pid"))));
		b.route("wz/list", r -> {
			// The traffic authority's record of the plate, not the garage's, decides.
			JSONObject v = find(b.table("wz_vehicles"), "plate_no", r.s("plate_no"));
			if (v == null || !r.s("engine_no").trim().equalsIgnoreCase(v.getString("engine_no"))) {
				return fail(400, "车辆信息与车牌号、发动机号不符");
			}
			JSONArray list = new JSONArray();
			for (Object x : where(b.table("violations"), "plate_no", r.s("plate_no"))) {
				if (r.s("city_code").equals(((JSONObject) x).getString("city_code"))) {
					list.add(x);
				}
			}
			list.sort(Comparator.comparing(o -> ((JSONObject) o).getString("wz_time")));
			return page(r, list);
		});
		b.route("toolbox/oilPrice", r -> {
			JSONObject p = provinceOf(b, r.s("regn_id"));
			return ok(p == null ? new JSONArray() : where(b.table("oil_prices"), "province_id", p.getString("id")));
		});
		b.route("toolbox/veclLimit", r -> {
			JSONArray list = new JSONArray();
			JSONObject rule = find(b.table("vehicle_limits"), "city_id", r.s("city_id"));
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(r.s("day")));
			String numbers = rule == null ? null
					: rule.getJSONObject("weekdays").getString(String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
			if (numbers != null) {
				JSONObject o = new JSONObject(true);
				o.put("limit_date", r.s("day"));
				o.put("limit_number", numbers);
				list.add(o);
			}
			return ok(list);
		});
		b.route("sys/drop_down", r -> ok(b.db.getJSONObject("drop_down")));
		b.route("toolbox/test_drive", r -> {
			if (r.s("cust_name").trim().isEmpty() || !r.s("cust_mobile").matches("1\\d{10}")) {
				return fail(400, "请填写姓名和正确的手机号");
			}
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "cust_name", "cust_mobile", "cust_email", "city_id", "vecl_models", "drv_time" }) {
				o.put(k, r.s(k));
			}
			o.put("user_id", r.userId());
			o.put("time", now());
			b.table("test_drives").add(o);
			return ok(null);
		});
		b.route("toolbox/getProductUrl", r -> ok(url(b.db.getJSONObject("page_urls").getString("product"))));
		b.route("toolbox/getEDriveUrl", r -> ok(url(b.db.getJSONObject("page_urls").getString("edrive"))));
	}

	/** Airport pickups: a booking, the user's orders (status 0 current, others past), one order and its cancelling. */
	static void pickups(final Backend b) {
		b.route("toolbox/air_pickup", r -> {
			if (r.s("flight_no").trim().isEmpty() || r.s("from_addr").trim().isEmpty() || r.s("to_addr").trim().isEmpty()) {
				return fail(400, "请填写航班号和上下车地点");
			}
			if (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.s("pickup_time")).before(new java.util.Date())) {
				return fail(400, "用车时间已过");
			}
			JSONObject o = new JSONObject(true);
			o.put("pickup_id", b.newId());
			for (String k : new String[] { "serv_type", "flight_no", "from_addr", "to_addr", "pickup_time", "cust_type",
					"cust_name", "cust_mobile", "id_type" }) {
				o.put(k, r.s(k));
			}
			o.put("status", 0);
			o.put("user_id", r.userId());
			b.table("pickups").add(o);
			return ok(null);
		});
		b.route("toolbox/air_pickup_list", r -> {
			JSONArray list = new JSONArray();
			for (Object x : where(b.table("pickups"), "user_id", r.userId())) {
				int status = ((JSONObject) x).getIntValue("status");
				if (r.s("status").isEmpty() || ("0".equals(r.s("status")) == (status == 0))) {
					list.add(x);
				}
			}
			list.sort(Comparator.comparing(o -> ((JSONObject) o).getString("pickup_time")));
			return page(r, list);
		});
		b.route("toolbox/air_pickup_dtl", r -> {
			JSONObject o = find(b.table("pickups"), "pickup_id", r.s("pickup_id"));
			return o == null || !r.userId().equals(o.getString("user_id")) ? fail(400, "订单不存在") : ok(o);
		});
		b.route("toolbox/air_pickup_chg", r -> {
			JSONObject o = find(b.table("pickups"), "pickup_id", r.s("pickup_id"));
			if (o == null || !r.userId().equals(o.getString("user_id")) || o.getIntValue("status") != 0) {
				return fail(400, "该订单不能修改");
			}
			o.put("status", r.i("status", 0));
			return ok(null);
		});
	}

	static JSONObject url(String url) {
		JSONObject o = new JSONObject(true);
		o.put("url", url);
		return o;
	}
}
