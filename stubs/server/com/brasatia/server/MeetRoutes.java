package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.now;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: smart car badges (beacons), their binding to cars, and the meets
 * recorded when a user's phone sees another user's badge.
 */
class MeetRoutes {

	/** Minutes within which the same two users meeting again counts as the same meet. */
	static final long SAME_MEET_MINUTES = 10;

	static JSONObject beacon(Backend b, Backend.Req r) {
		for (Object x : b.table("beacons")) {
			JSONObject o = (JSONObject) x;
			if (o.getString("beacon_uuid").equalsIgnoreCase(r.s("beacon_uuid")) && o.getString("beacon_major_id").equals(r.s("beacon_major_id"))
					&& o.getString("beacon_minor_id").equals(r.s("beacon_minor_id"))) {
				return o;
			}
		}
		return null;
	}

	/** A meet as the lists give it, with the other user's name, picture and car. */
	static JSONObject meet(Backend b, JSONObject m) {
		JSONObject o = (JSONObject) m.clone();
		JSONObject other = find(b.table("users"), "user_id", m.getString("meet_user_id"));
		JSONArray cars = GarageRoutes.vehicles(b, m.getString("meet_user_id"));
		o.put("disp_name", other.getString("disp_name"));
		o.put("avatar", other.getString("avatar"));
		o.put("vecl_models", cars.isEmpty() ? "" : cars.getJSONObject(0).getString("vecl_models"));
		o.put("model_image", cars.isEmpty() ? "" : cars.getJSONObject(0).getString("vecl_pic"));
		return o;
	}

	/** Counts text as the greeting screen does: a Chinese character is one, any other character half. */
	static float length(String s) {
		float n = 0;
		for (char c : s.toCharArray()) {
			n += c < 128 ? 0.5f : 1;
		}
		return n;
	}

	static void register(final Backend b) {
		b.route("near/getMeetFlag", r -> ok(b.db.getJSONObject("meet_config")));
		b.route("near/getUserBeacon", r -> {
			JSONArray out = new JSONArray();
			for (Object x : where(b.table("beacons"), "user_id", r.userId())) {
				JSONObject o = (JSONObject) ((JSONObject) x).clone();
				JSONObject car = find(b.table("vehicles"), "vin_code", o.getString("vin_code"));
				o.put("plate_no", car.getString("plate_number"));
				o.put("vecl_models", car.getString("vecl_models"));
				out.add(o);
			}
			return ok(out);
		});
		b.route("near/getBeaconBinding", r -> {
			JSONObject beacon = beacon(b, r);
			if (beacon == null) {
				return fail(400, "未知的车标");
			}
			JSONObject o = new JSONObject(true);
			JSONObject owner = find(b.table("users"), "user_id", beacon.getString("user_id"));
			o.put("binding_user_id", beacon.getString("user_id"));
			o.put("beacon_regards", owner == null ? "" : owner.getString("beacon_regards"));
			o.put("disp_name", owner == null ? "" : owner.getString("disp_name"));
			o.put("avatar", owner == null ? "" : owner.getString("avatar"));
			return ok(o);
		});
		b.route("near/saveUserBeacon", r -> {
			JSONObject beacon = beacon(b, r);
			JSONObject car = find(b.table("vehicles"), "vin_code", r.s("vin_code"));
			if (beacon == null || !beacon.getString("user_id").isEmpty()) {
				return fail(400, "该车标不能绑定");
			}
			if (car == null || !r.userId().equals(car.getString("user_id"))) {
				return fail(400, "请选择要绑定的车辆");
			}
			if (find(b.table("beacons"), "vin_code", r.s("vin_code")) != null) {
				return fail(400, "该车辆已绑定车标");
			}
			beacon.put("user_id", r.userId());
			beacon.put("vin_code", r.s("vin_code"));
			beacon.put("beacon_binding_time", now());
			return ok(null);
		});
		b.route("near/relieveBeacon", r -> {
			JSONObject beacon = beacon(b, r);
			if (beacon == null || !r.userId().equals(beacon.getString("user_id"))) {
				return fail(400, "该车标不是您的");
			}
			beacon.put("user_id", "");
			beacon.put("vin_code", "");
			beacon.put("beacon_binding_time", "");
			return ok(null);
		});
		b.route("near/saveBeaconPower", r -> {
			JSONObject beacon = beacon(b, r);
			if (beacon == null || !r.userId().equals(beacon.getString("user_id"))) {
				return fail(400, "该车标不是您的");
			}
			beacon.put("power", r.s("power"));
			return ok(null);
		});
		b.route("near/saveMeetUser", r -> {
			JSONObject beacon = beacon(b, r);
			if (beacon == null || beacon.getString("user_id").isEmpty() || r.userId().equals(beacon.getString("user_id"))) {
				return fail(400, "未绑定的车标");
			}
			String other = beacon.getString("user_id");
			JSONObject owner = find(b.table("users"), "user_id", other);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			boolean again = false;
			for (Object x : where(b.table("meets"), "user_id", r.userId())) {
				JSONObject m = (JSONObject) x;
				again |= other.equals(m.getString("meet_user_id"))
						&& System.currentTimeMillis() - f.parse(m.getString("meet_time")).getTime() < SAME_MEET_MINUTES * 60000;
			}
			if (!again) {
				JSONObject m = new JSONObject(true);
				m.put("meet_id", b.newId());
				m.put("user_id", r.userId());
				m.put("meet_user_id", other);
				m.put("meet_time", now());
				m.put("latitude", r.s("latitude"));
				m.put("longitude", r.s("longitude"));
				m.put("meet_regards", owner.getString("beacon_regards"));
				b.table("meets").add(m);
			}
			JSONObject o = new JSONObject(true);
			o.put("flag", !again);
			o.put("user_id", other);
			o.put("disp_name", owner.getString("disp_name"));
			o.put("regards", owner.getString("beacon_regards"));
			o.put("avatar", owner.getString("avatar"));
			return ok(o);
		});
		b.route("near/getMeetUser", r -> {
			Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
			JSONArray mine = where(b.table("meets"), "user_id", r.userId());
			mine.sort(Comparator.comparing(o -> ((JSONObject) o).getString("meet_time")).reversed());
			for (Object x : mine) {
				String day = ((JSONObject) x).getString("meet_time").substring(0, 10);
				if (!days.containsKey(day) && days.size() == r.i("day", 7)) {
					break;
				}
				days.computeIfAbsent(day, k -> new JSONArray()).add(meet(b, (JSONObject) x));
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, JSONArray> e : days.entrySet()) {
				JSONObject g = new JSONObject(true);
				g.put("meet_date", e.getKey());
				g.put("meet_list", e.getValue());
				out.add(g);
			}
			return ok(out);
		});
		b.route("near/getMeetUserByDate", r -> {
			JSONArray out = new JSONArray();
			for (Object x : where(b.table("meets"), "user_id", r.userId())) {
				String time = ((JSONObject) x).getString("meet_time");
				if (time.startsWith(r.s("date")) && time.compareTo(r.s("time")) >= 0) {
					out.add(meet(b, (JSONObject) x));
				}
			}
			return ok(out);
		});
		b.route("near/getGreeting", r -> ok(b.table("greetings")));
		b.route("near/updateBeaconRegards", r -> {
			if (length(r.s("beacon_regards")) > 20) {
				return fail(400, "问候语不能超过20个字");
			}
			r.user.put("beacon_regards", r.s("beacon_regards"));
			return ok(null);
		});
	}
}
