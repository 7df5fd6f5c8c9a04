package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Part of the backend stand-in: the user's garage (vehicles, their manuals, wallpapers and
 * driving data).
 */
class GarageRoutes {

	static JSONArray vehicles(Backend b, String userId) {
		JSONArray list = where(b.table("vehicles"), "user_id", userId);
		list.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("sort")));
		return list;
	}

	static JSONObject own(Backend b, Backend.Req r) {
		JSONObject v = find(b.table("vehicles"), "vin_code", r.s("vin_code"));
		return v != null && r.userId().equals(v.getString("user_id")) ? v : null;
	}

	static void register(final Backend b) {
		b.route("garage/vehicleList", r -> ok(vehicles(b, r.userId())));
		b.route("user/getVeclList", r -> ok(vehicles(b, r.userId())));
		b.route("garage/manual", r -> ok(where(b.table("manuals"), "vecl_models", r.s("vecl_models"))));
	}
}
