package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.now;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.offset;
import static com.brasatia.server.Backend.page;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend stand-in: the user's garage (vehicles, their manuals, wallpapers and
 * driving data). Driving data is worked out from the recorded trips of a vehicle.
 */
class GarageRoutes {

	/** Litres of fuel are priced at 8 yuan, as the app says. */
	static final double FUEL_PRICE = 8;

	static JSONArray vehicles(Backend b, String userId) {
		JSONArray list = where(b.table("vehicles"), "user_id", userId);
		list.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("sort")));
		return list;
	}

	static JSONObject own(Backend b, Backend.Req r) {
		JSONObject v = find(b.table("vehicles"), "vin_code", r.s("vin_code"));
		return v != null && r.userId().equals(v.getString("user_id")) ? v : null;
	}

	/** A date as the app sends it ("2026-12-5" or "2026-12-05") in the form yyyy-MM-dd. */
	static String day(String s) {
		String[] p = s.trim().split("[- ]");
		return p.length < 3 ? s : String.format(Locale.US, "%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	static String num(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The trips of a vehicle by day (yyyy-MM-dd), days in order. */
	static TreeMap<String, List<JSONObject>> days(Backend b, String vin) {
		TreeMap<String, List<JSONObject>> days = new TreeMap<String, List<JSONObject>>();
		for (Object x : where(b.table("trips"), "vin_code", vin)) {
			JSONObject t = (JSONObject) x;
			String d = t.getString("start").substring(0, 10);
			if (!days.containsKey(d)) {
				days.put(d, new ArrayList<JSONObject>());
			}
			days.get(d).add(t);
		}
		return days;
	}

	static double sum(List<JSONObject> trips, String key) {
		double s = 0;
		for (JSONObject t : trips) {
			s += t.getDoubleValue(key);
		}
		return s;
	}

	static int point(List<JSONObject> trips) {
		return (int) Math.round(sum(trips, "point") / trips.size());
	}

	/** "1" when the value rose against the day before, "2" when it fell, else "0". */
	static String compare(double today, Double before) {
		return before == null || today == before ? "0" : today > before ? "1" : "2";
	}

	static JSONObject dayTotal(TreeMap<String, List<JSONObject>> days, String day) {
		List<JSONObject> trips = days.get(day);
		double km = sum(trips, "km"), fuel = sum(trips, "fuel"), minutes = sum(trips, "minutes");
		double warmFuel = sum(trips, "warm_fuel"), accFuel = sum(trips, "acc_fuel");
		Map.Entry<String, List<JSONObject>> before = days.lowerEntry(day);
		JSONObject o = new JSONObject(true);
		o.put("day_trip_mileage", num(km));
		o.put("day_trip_fuel", num(fuel));
		o.put("day_fuel_cost_kml", num(fuel * 100 / km));
		o.put("day_fee_cost", num(fuel * FUEL_PRICE));
		o.put("day_warm_time", num(sum(trips, "warm_time")));
		o.put("day_warm_fuel", num(warmFuel));
		o.put("day_accelerate_time", num(sum(trips, "acc_time")));
		o.put("day_accelerate_fuel", num(accFuel));
		o.put("day_fuel_saving", num(warmFuel + accFuel));
		o.put("day_fee_saving", num((warmFuel + accFuel) * FUEL_PRICE));
		o.put("day_total_point", String.valueOf(point(trips)));
		o.put("day_comp_lastday_point", compare(point(trips), before == null ? null : (double) point(before.getValue())));
		o.put("day_trip_advice", warmFuel == 0 && accFuel == 0 ? "今日驾驶习惯良好，请继续保持。"
				: warmFuel >= accFuel ? "原地暖车耗油较多，建议启动后低速行驶暖车。" : "急加速耗油较多，建议平稳加速。");
		// Arcs of the fuel ring (330 degrees in all) and of the warm-up and acceleration times.
		int warmArc = (int) Math.round(330 * warmFuel / fuel), accArc = (int) Math.round(330 * accFuel / fuel);
		o.put("day_trip_fuel_arc", String.valueOf(330 - warmArc - accArc));
		o.put("day_warm_fuel_arc", String.valueOf(warmArc));
		o.put("day_accelerate_fuel_arc", String.valueOf(accArc));
		o.put("day_warm_time_arc", String.valueOf(Math.round(360 * sum(trips, "warm_time") / minutes)));
		o.put("day_accelerate_time_arc", String.valueOf(Math.round(360 * sum(trips, "acc_time") / minutes)));
		JSONArray list = new JSONArray();
		for (JSONObject t : trips) {
			JSONObject i = new JSONObject(true);
			i.put("trip_datetime", t.getString("start"));
			i.put("trip_time_length", t.getString("minutes") + "分钟");
			i.put("trip_mileage_km", num(t.getDoubleValue("km")));
			i.put("fuel_cost_kml", num(t.getDoubleValue("fuel") * 100 / t.getDoubleValue("km")));
			list.add(i);
		}
		o.put("day_list", list);
		return o;
	}

	/** One day's eco figures: points and average fuel (litres per 100 km) against the day before. */
	static JSONObject ecoDay(TreeMap<String, List<JSONObject>> days, String day) {
		List<JSONObject> trips = days.get(day);
		Map.Entry<String, List<JSONObject>> before = days.lowerEntry(day);
		double avg = sum(trips, "fuel") * 100 / sum(trips, "km");
		JSONObject o = new JSONObject(true);
		o.put("drv_date", day);
		o.put("avg_fuel_cost", num(avg));
		o.put("trip_fuel_cost", num(sum(trips, "fuel")));
		o.put("trip_mileage", num(sum(trips, "km")));
		o.put("total_point", String.valueOf(point(trips)));
		o.put("comp_lastday_point", compare(point(trips), before == null ? null : (double) point(before.getValue())));
		o.put("comp_lastday_avg_fuel", compare(avg, before == null ? null
				: sum(before.getValue(), "fuel") * 100 / sum(before.getValue(), "km")));
		return o;
	}

	/** Highest and lowest of a figure over some days: {max value, max day, min value, min day}. */
	static String[] extremes(List<JSONObject> eco, String key) {
		JSONObject max = null, min = null;
		for (JSONObject o : eco) {
			if (max == null || o.getDoubleValue(key) > max.getDoubleValue(key)) {
				max = o;
			}
			if (min == null || o.getDoubleValue(key) < min.getDoubleValue(key)) {
				min = o;
			}
		}
		return max == null ? new String[4]
				: new String[] { max.getString(key), max.getString("drv_date"), min.getString(key), min.getString("drv_date") };
	}

	static JSONObject eco(Backend b, Backend.Req r, JSONObject v) throws Exception {
		TreeMap<String, List<JSONObject>> days = days(b, v.getString("vin_code"));
		String from = day(r.s("s_date")), to = day(r.s("e_date"));
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(from));
		c.add(Calendar.MONTH, -1);
		String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		List<JSONObject> all = new ArrayList<JSONObject>(), inRange = new ArrayList<JSONObject>(), last = new ArrayList<JSONObject>();
		for (String d : days.keySet()) {
			JSONObject e = ecoDay(days, d);
			all.add(e);
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
				inRange.add(e);
			}
			if (d.startsWith(lastMonth)) {
				last.add(e);
			}
		}
		String[] points = extremes(all, "total_point"), fuel = extremes(all, "avg_fuel_cost");
		String[] lastPoints = extremes(last, "total_point"), lastFuel = extremes(last, "avg_fuel_cost");
		JSONObject h = new JSONObject(true);
		h.put("h_max_point_val", points[0]);
		h.put("h_max_point_date", points[1]);
		h.put("h_min_point_val", points[2]);
		h.put("h_min_point_date", points[3]);
		h.put("h_max_avg_fuel_val", fuel[0]);
		h.put("h_max_avg_fuel_date", fuel[1]);
		h.put("h_min_avg_fuel_val", fuel[2]);
		h.put("h_min_avg_fuel_date", fuel[3]);
		h.put("last_m_max_point", lastPoints[0]);
		h.put("last_m_max_point_date", lastPoints[1]);
		h.put("last_m_min_avg_fuel", lastFuel[2]);
		h.put("last_m_min_avg_fuel_date", lastFuel[3]);
		JSONObject data = new JSONObject(true);
		data.put("history", h);
		JSONArray list = new JSONArray();
		list.addAll(inRange);
		data.put("drvlist", page(r, list).get("data"));
		return ok(data);
	}

	/** Users by their average daily eco points over all their vehicles' trips, best first. */
	static JSONArray ranking(Backend b) {
		JSONArray out = new JSONArray();
		for (Object x : b.table("users")) {
			JSONObject u = (JSONObject) x;
			double points = 0;
			int n = 0;
			String models = "";
			for (Object y : vehicles(b, u.getString("user_id"))) {
				TreeMap<String, List<JSONObject>> days = days(b, ((JSONObject) y).getString("vin_code"));
				for (List<JSONObject> trips : days.values()) {
					points += point(trips);
					n++;
				}
				models = models.isEmpty() ? ((JSONObject) y).getString("vecl_models") : models;
			}
			if (n > 0) {
				JSONObject o = new JSONObject(true);
				o.put("user_id", u.getString("user_id"));
				o.put("avatar", u.getString("avatar"));
				o.put("disp_name", u.getString("disp_name"));
				o.put("point", String.valueOf(Math.round(points / n)));
				o.put("vecl_models", models);
				out.add(o);
			}
		}
		out.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("point")));
		return out;
	}

	static void register(final Backend b) {
		b.route("garage/vehicleList", r -> ok(vehicles(b, r.userId())));
		b.route("user/getVeclList", r -> {
			JSONArray list = new JSONArray();
			for (Object x : vehicles(b, r.userId())) {
				JSONObject v = (JSONObject) ((JSONObject) x).clone();
				JSONObject beacon = find(b.table("beacons"), "vin_code", v.getString("vin_code"));
				v.put("beacon_binding_time", beacon == null ? "" : beacon.getString("beacon_binding_time"));
				list.add(v);
			}
			return ok(list);
		});
		b.route("garage/manual", r -> ok(where(b.table("manuals"), "vecl_models", r.s("vecl_models"))));
		b.route("vehicleAssistant/readManual", r -> {
			JSONObject read = new JSONObject(true);
			read.put("user_id", r.userId());
			read.put("read_time", now());
			b.table("manual_reads").add(read);
			return ok(null);
		});
		b.route("garage/wallpaper", r -> page(r, where(b.table("wallpapers"), "vecl_models", r.s("vecl_models"))));
		b.route("garage/vehicleDtl", r -> {
			JSONObject v = own(b, r);
			if (v == null) {
				return fail(400, "车辆不存在");
			}
			JSONObject dealer = find(b.table("dealers"), "dealer_id", v.getString("dealer_id"));
			JSONObject o = new JSONObject(true);
			o.put("vin_code", v.getString("vin_code"));
			o.put("vecl_models", v.getString("vecl_models"));
			o.put("vecl_owner_name", r.user.getString("name_cn"));
			o.put("vecl_desc", v.getString("vecl_desc"));
			o.put("vecl_pic", v.getString("vecl_pic"));
			o.put("plate_no", v.getString("plate_number"));
			o.put("engine_no", v.getString("engine_no"));
			o.put("dicm_id", v.getString("dicm_id"));
			o.put("navi_id", v.getString("navi_id"));
			o.put("buy_time", v.getString("buy_time"));
			o.put("if_reg_conn", v.getString("if_reg_conn"));
			o.put("dealer_id", v.getString("dealer_id"));
			o.put("dealer_name", dealer == null ? "" : dealer.getString("dealer_name"));
			o.put("dealer_short_name", dealer == null ? "" : dealer.getString("dealer_short_name"));
			return ok(o);
		});
		b.route("dealer/dtl", r -> {
			JSONObject d = find(b.table("dealers"), "dealer_id", r.s("dealer_id"));
			return d == null ? fail(400, "经销商不存在") : ok(d);
		});
		b.route("garage/vehicleEdit", r -> {
			JSONObject v = own(b, r);
			if (v == null) {
				return fail(400, "车辆不存在");
			}
			if (r.p.containsKey("plate_no")) {
				String plate = r.s("plate_no").trim();
				if (plate.length() < 2) {
					return fail(400, "车牌号格式不正确");
				}
				v.put("plate_number", plate);
				v.put("models_head_text", plate.substring(0, 1));
				v.put("models_foot_text", plate.substring(1));
			}
			if (r.p.containsKey("engine_no")) {
				if (r.s("engine_no").trim().isEmpty()) {
					return fail(400, "发动机号不能为空");
				}
				v.put("engine_no", r.s("engine_no").trim());
			}
			return ok(null);
		});
		b.route("garage/vehicleSort", r -> {
			String[] vins = r.s("vin_codes").split(",");
			for (String vin : vins) {
				JSONObject v = find(b.table("vehicles"), "vin_code", vin);
				if (v == null || !r.userId().equals(v.getString("user_id"))) {
					return fail(400, "车辆" + vin + "不在您的车库中");
				}
			}
			for (int i = 0; i < vins.length; i++) {
				find(b.table("vehicles"), "vin_code", vins[i]).put("sort", i + 1);
			}
			return ok(null);
		});
		b.route("garage/vehicleAdd", r -> {
			JSONObject v = find(b.table("vehicles"), "vin_code", r.s("vin_code").trim().toUpperCase(Locale.US));
			if (v == null) {
				return fail(400, "车架号不存在");
			}
			if (r.userId().equals(v.getString("user_id"))) {
				return fail(400, "该车辆已在您的车库中");
			}
			if (!v.getString("user_id").isEmpty()) {
				return fail(400, "该车辆已被其他用户绑定");
			}
			v.put("user_id", r.userId());
			v.put("sort", vehicles(b, r.userId()).size());
			return ok(null);
		});
		b.route("garage/daysDrvRecos", r -> {
			JSONObject v = own(b, r);
			if (v == null) {
				return fail(400, "车辆不存在");
			}
			JSONArray list = new JSONArray();
			for (String d : days(b, v.getString("vin_code")).keySet()) {
				if (d.startsWith(r.s("qry_month"))) {
					JSONObject o = new JSONObject(true);
					o.put("drv_time", d);
					o.put("evt_type", "1");
					list.add(o);
				}
			}
			return page(r, list);
		});
		b.route("garage/dayDrvTotal", r -> {
			JSONObject v = own(b, r);
			if (v == null) {
				return fail(400, "车辆不存在");
			}
			TreeMap<String, List<JSONObject>> days = days(b, v.getString("vin_code"));
			String d = day(r.s("day"));
			return ok(days.containsKey(d) ? dayTotal(days, d) : null);
		});
		b.route("garage/daysEcoDrv", r -> {
			JSONObject v = own(b, r);
			return v == null ? fail(400, "车辆不存在") : eco(b, r, v);
		});
		b.route("vehicleAssistant/getDrivingRanking", r -> {
			JSONObject data = new JSONObject(true);
			data.put("userList", offset(r, ranking(b)));
			return ok(data);
		});
	}
}
