package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.now;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.offset;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: maintenance bookings. An order is submitted, then reviewed and
 * completed by the dealer (in the seed data), or cancelled by the user; a completed order can be
 * rated once.
 */
class MaintenanceRoutes {

	static boolean processing(JSONObject o) {
		return "submitted".equals(o.getString("state")) || "reviewed".equals(o.getString("state"));
	}

	static boolean waitingFeedback(JSONObject o) {
		return "completed".equals(o.getString("state")) && !o.getBooleanValue("rated");
	}

	/**
	 * The user's orders that pass the test, newest first, with the state flags each list reads:
	 * in the ongoing list is_complete is 1 (submitted) or 2 (reviewed); elsewhere it is 1 for a
	 * completed order, and is_feedback is 1 rated, 2 cancelled, else 0.
	 */
	static JSONArray orders(Backend b, String userId, Predicate<JSONObject> test, boolean ongoing) {
		JSONArray out = new JSONArray();
		for (Object x : where(b.table("maintenances"), "user_id", userId)) {
			JSONObject o = (JSONObject) x;
			if (!test.test(o)) {
				continue;
			}
			JSONObject v = (JSONObject) o.clone();
			v.remove("feedback");
			v.put("is_complete", ongoing ? ("reviewed".equals(o.getString("state")) ? "2" : "1")
					: "completed".equals(o.getString("state")) ? "1" : "0");
			v.put("is_feedback", "cancelled".equals(o.getString("state")) ? "2" : o.getBooleanValue("rated") ? "1" : "0");
			v.put("maintenance_time", o.getString("user_expect_time"));
			v.put("maintenance_items", o.getString("item_names"));
			out.add(v);
		}
		out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("user_order_time")).reversed());
		return out;
	}

	static JSONObject own(Backend b, Backend.Req r) {
		JSONObject o = find(b.table("maintenances"), "maintenance_id", r.s("maintenance_id"));
		return o != null && r.userId().equals(o.getString("user_id")) ? o : null;
	}

	static JSONObject save(Backend b, Backend.Req r) throws Exception {
		JSONObject dealer = find(b.table("dealers"), "dealer_id", r.s("dealer_id"));
		JSONObject car = find(b.table("vehicles"), "vin_code", r.s("vin_code"));
		if (dealer == null) {
			return fail(400, "请选择经销商");
		}
		if (car == null || !r.userId().equals(car.getString("user_id"))) {
			return fail(400, "请选择车辆");
		}
		Date when = new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(r.s("date") + " " + r.s("time"));
		if (when.before(new Date())) {
			return fail(400, "预约时间已过，请重新选择");
		}
		StringBuilder names = new StringBuilder();
		for (String code : r.s("item_codes").split(";")) {
			JSONObject item = find(b.table("maintenance_items"), "item_code", code);
			if (item == null) {
				return fail(400, "请选择保养类目");
			}
			names.append(names.length() == 0 ? "" : " ; ").append(item.getString("item_name"));
		}
		String id = b.newId();
		JSONObject o = new JSONObject(true);
		o.put("maintenance_id", id);
		o.put("maintenance_no", "BY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		o.put("user_id", r.userId());
		for (String k : new String[] { "user_name", "user_sex", "user_phone", "vin_code", "item_codes", "driving_km" }) {
			o.put(k, r.s(k));
		}
		o.put("dealer_id", dealer.getString("dealer_id"));
		o.put("dealer_name", dealer.getString("dealer_name"));
		o.put("vecl_model", car.getString("vecl_models"));
		o.put("buy_time", car.getString("buy_time"));
		o.put("user_order_time", now());
		o.put("user_expect_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when));
		o.put("crm_sure_time", "");
		o.put("crm_sa", "");
		o.put("sa_notice", "");
		o.put("item_names", names.toString());
		o.put("crm_items", "");
		o.put("other_desc", r.s("other"));
		o.put("state", "submitted");
		o.put("rated", false);
		b.table("maintenances").add(o);
		return ok(null);
	}

	static void register(final Backend b) {
		b.route("maintenance/getMaintenanceIndexPage", r -> {
			JSONObject data = new JSONObject(true);
			data.put("image", b.db.getJSONObject("images").getString("image_maintenance"));
			data.put("progressing_number", String.valueOf(orders(b, r.userId(), MaintenanceRoutes::processing, true).size()));
			data.put("feedback_number", String.valueOf(orders(b, r.userId(), MaintenanceRoutes::waitingFeedback, false).size()));
			return ok(data);
		});
		b.route("maintenance/getIntroduction", r -> ok(b.db.getJSONObject("maintenance_intro")));
		b.route("personalCenter/getImages", r -> ok(b.db.getJSONObject("images")));
		b.route("maintenance/getMaintenanceItems", r -> {
			JSONArray cars = new JSONArray();
			for (Object x : GarageRoutes.vehicles(b, r.userId())) {
				JSONObject v = (JSONObject) x, c = new JSONObject(true);
				c.put("vin_code", v.getString("vin_code"));
				c.put("vecl_models", v.getString("vecl_models"));
				c.put("model_image", v.getString("vecl_pic"));
				c.put("buy_time", v.getString("buy_time"));
				cars.add(c);
			}
			JSONObject data = new JSONObject(true);
			data.put("vecl_list", cars);
			data.put("item_list", b.table("maintenance_items"));
			return ok(data);
		});
		b.route("maintenance/saveMaintenance", r -> save(b, r));
		b.route("maintenance/getMaintenanceHistory", r -> ok(offset(r, orders(b, r.userId(), o -> true, false))));
		b.route("maintenance/getMaintenanceAll", r -> ok(offset(r, orders(b, r.userId(), o -> true, false))));
		b.route("maintenance/getMaintenanceProcessing",
				r -> ok(offset(r, orders(b, r.userId(), MaintenanceRoutes::processing, true))));
		b.route("maintenance/getMaintenanceWaitFeedback",
				r -> ok(offset(r, orders(b, r.userId(), MaintenanceRoutes::waitingFeedback, false))));
		b.route("maintenance/cancelMaintenance", r -> {
			JSONObject o = own(b, r);
			if (o == null || !processing(o)) {
				return fail(400, "该订单不能取消");
			}
			o.put("state", "cancelled");
			return ok(null);
		});
		b.route("maintenance/saveMaintenanceFeedback", r -> {
			JSONObject o = own(b, r);
			if (o == null || !waitingFeedback(o)) {
				return fail(400, "该订单不能评价");
			}
			JSONObject f = new JSONObject(true);
			for (String k : new String[] { "technology_score", "service_score", "efficiency_score" }) {
				int score = r.i(k, 0);
				if (score < 1 || score > 5) {
					return fail(400, "请为每一项评分");
				}
				f.put(k, score);
			}
			f.put("feedback_advice", r.s("feedback_advice"));
			o.put("feedback", f);
			o.put("rated", true);
			return ok(null);
		});
		b.route("maintenance/getFeedback", r -> {
			JSONObject o = own(b, r);
			return o == null || o.getJSONObject("feedback") == null ? fail(400, "暂无评价") : ok(o.getJSONObject("feedback"));
		});
	}
}
