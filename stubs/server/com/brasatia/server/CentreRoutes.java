package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.offset;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Part of the backend stand-in: the user centre (miles and their history, gifts, the miles
 * ranking, collections) and the friendship questions another user's card asks.
 */
class CentreRoutes {

	static JSONObject wrap(String key, Object list) {
		JSONObject o = new JSONObject(true);
		o.put(key, list);
		return o;
	}

	/**
	 * Adds the points the user earned and records them in the user's miles history, as the seed's
	 * rows are; no points, no record. Gives the user's points.
	 */
	static int earn(Backend b, JSONObject user, String description, int value) {
		int points = user.getIntValue("points") + value;
		if (value > 0) {
			user.put("points", String.valueOf(points));
			JSONObject o = new JSONObject(true);
			o.put("user_id", user.getString("user_id"));
			o.put("description", description);
			o.put("point_value", String.valueOf(value));
			o.put("loan", "1");
			o.put("his_time", Backend.now());
			b.table("point_records").add(o);
		}
		return points;
	}

	/** The users ranked by miles: all of them (range 2) or the user and the user's friends. */
	static JSONArray ranking(Backend b, Backend.Req r) {
		JSONArray out = new JSONArray();
		for (Object x : b.table("users")) {
			JSONObject u = (JSONObject) x;
			if ("2".equals(r.s("range_flag")) || r.userId().equals(u.getString("user_id"))
					|| "1".equals(friendship(b, r.userId(), u.getString("user_id")))) {
				JSONObject o = new JSONObject(true);
				o.put("user_id", u.getString("user_id"));
				o.put("disp_name", u.getString("disp_name"));
				o.put("avatar", u.getString("avatar"));
				o.put("point_now", u.getString("points"));
				out.add(o);
			}
		}
		out.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("point_now")));
		for (int i = 0; i < out.size(); i++) {
			out.getJSONObject(i).put("ranking", String.valueOf(i + 1));
		}
		return out;
	}

	/** The state of the friendship from one user to another: "1" friends, "0" asked, "2" black-listed, else "". */
	static String friendship(Backend b, String userId, String friendId) {
		JSONObject f = MessageRoutes.row(b, userId, friendId);
		return f == null ? "" : f.getString("status");
	}

	/** A collected item as the collection list shows it. */
	static JSONObject collected(Backend b, JSONObject c) {
		String type = c.getString("info_type"), id = c.getString("info_id");
		JSONObject item = new JSONObject(true);
		item.put("id", id);
		item.put("collect_type", type);
		item.put("collect_time", c.getString("time"));
		JSONObject src;
		if ("1".equals(type) && (src = find(b.table("activities"), "act_id", id)) != null) {
			item.put("title", src.getString("act_title"));
			item.put("cover_pic", src.getString("act_cover_pic"));
		} else if ("2".equals(type) && (src = find(b.table("news"), "news_id", id)) != null) {
			item.put("title", src.getString("title"));
			item.put("cover_pic", src.getString("cover_pic"));
		} else if ("3".equals(type) && (src = find(b.table("questions"), "qa_id", id)) != null) {
			item.put("title", src.getString("title"));
		} else if ("4".equals(type) && (src = find(b.table("dealers"), "dealer_id", id)) != null) {
			item.put("title", src.getString("dealer_name"));
			item.put("subtitle", src.getString("address"));
		} else {
			return null;
		}
		return item;
	}

	/** "Province-city-region" names of a region of the address data, or null. */
	static String regionName(Backend b, String regionId) {
		for (Object p : b.db.getJSONObject("address").getJSONArray("provinces")) {
			for (Object c : ((JSONObject) p).getJSONArray("cities")) {
				JSONObject region = find(((JSONObject) c).getJSONArray("regions"), "id", regionId);
				if (region != null) {
					return ((JSONObject) p).getString("name") + "-" + ((JSONObject) c).getString("name") + "-" + region.getString("name");
				}
			}
		}
		return null;
	}

	/** Fills a delivery address from the request; the refusal when a field is missing. */
	static JSONObject fillAddress(Backend b, Backend.Req r, JSONObject a) {
		String city = regionName(b, r.s("city_id"));
		if (city == null || r.s("address").trim().isEmpty() || r.s("rec_name").trim().isEmpty()
				|| !r.s("rec_phone").matches("1\\d{10}")) {
			return fail(400, "请填写完整的收货地址");
		}
		if ("1".equals(r.s("is_default"))) {
			for (Object x : where(b.table("addresses"), "user_id", r.userId())) {
				((JSONObject) x).put("is_default", "0");
			}
		}
		a.put("city_id", r.s("city_id"));
		a.put("city", city);
		a.put("address", r.s("address"));
		a.put("rec_name", r.s("rec_name"));
		a.put("rec_phone", r.s("rec_phone"));
		a.put("is_default", "1".equals(r.s("is_default")) ? "1" : "0");
		return null;
	}

	static JSONObject ownAddress(Backend b, Backend.Req r) {
		JSONObject a = find(b.table("addresses"), "address_id", r.s("address_id"));
		return a != null && r.userId().equals(a.getString("user_id")) ? a : null;
	}

	static void register(final Backend b) {
		b.route("address/saveNewAddress", r -> {
			JSONObject a = new JSONObject(true);
			JSONObject refused = fillAddress(b, r, a);
			if (refused != null) {
				return refused;
			}
			a.put("address_id", b.newId());
			a.put("user_id", r.userId());
			b.table("addresses").add(a);
			return ok(a);
		});
		b.route("address/updateReceiveAddress", r -> {
			JSONObject a = ownAddress(b, r);
			if (a == null) {
				return fail(400, "地址不存在");
			}
			JSONObject refused = fillAddress(b, r, (JSONObject) a.clone());
			return refused != null ? refused : ok(fillAddress(b, r, a));
		});
		b.route("address/deleteAddress", r -> {
			JSONObject a = ownAddress(b, r);
			if (a == null) {
				return fail(400, "地址不存在");
			}
			b.table("addresses").remove(a);
			return ok(null);
		});
		b.route("personalCenter/getPointRecord", r -> {
			JSONArray list = where(b.table("point_records"), "user_id", r.userId());
			int surplus = r.user.getIntValue("points");
			list.sort(Comparator.comparing(o -> ((JSONObject) o).getString("his_time")).reversed());
			JSONArray out = new JSONArray();
			for (Object x : list) {
				JSONObject o = (JSONObject) ((JSONObject) x).clone();
				o.put("point_surplus", String.valueOf(surplus));
				surplus -= ("1".equals(o.getString("loan")) ? 1 : -1) * o.getIntValue("point_value");
				out.add(o);
			}
			return ok(wrap("recordList", out));
		});
		b.route("personalCenter/getGiftGrantList", r -> {
			JSONArray out = new JSONArray();
			for (Object x : where(b.table("gift_orders"), "user_id", r.userId())) {
				JSONObject o = (JSONObject) ((JSONObject) x).clone();
				JSONObject gift = find(b.table("gifts"), "code", o.getString("gift_code"));
				o.put("gift_name", gift.getString("gift_name"));
				o.put("gift_img", gift.getString("gift_img"));
				out.add(o);
			}
			return ok(wrap("orderList", out));
		});
		b.route("personalCenter/getPointRule", r -> ok(wrap("ruleList", b.table("point_rules"))));
		b.route("personalCenter/getUserTask", r -> ok(b.table("user_tasks")));
		b.route("personalCenter/pointRange", r -> ok(wrap("friendList", offset(r, ranking(b, r)))));
		b.route("wsGift/getGiftPage", r -> {
			JSONObject data = new JSONObject(true);
			data.put("newsList", b.table("gift_banner"));
			data.put("giftList", b.table("gifts"));
			return ok(data);
		});
		b.route("wsGift/getGiftDetail", r -> {
			JSONObject g = find(b.table("gifts"), "code", r.s("vip_code"));
			return g == null ? fail(400, "礼品不存在") : ok(g);
		});
		b.route("user/getCollectList", r -> {
			JSONArray out = new JSONArray();
			for (Object x : where(b.table("collects"), "user_id", r.userId())) {
				JSONObject item = collected(b, (JSONObject) x);
				if (item != null) {
					out.add(item);
				}
			}
			out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("collect_time")).reversed());
			return ok(wrap("collectList", offset(r, out)));
		});
		b.route("dealer/getDealerDetail", r -> {
			JSONObject d = find(b.table("dealers"), "dealer_id", r.s("dealer_id"));
			return d == null ? fail(400, "经销商不存在") : ok(d);
		});
		b.route("friend/getIsFriend", r -> {
			JSONObject u = find(b.table("users"), "user_id", r.s("friend_id"));
			if (u == null) {
				return fail(400, "用户不存在");
			}
			JSONArray cars = GarageRoutes.vehicles(b, u.getString("user_id"));
			JSONObject o = new JSONObject(true);
			o.put("disp_name", u.getString("disp_name"));
			o.put("name", u.getString("name_cn"));
			o.put("sex", u.getString("sex"));
			String birth = u.getString("birth_date");
			o.put("age", birth == null || birth.isEmpty() ? ""
					: String.valueOf(java.time.Period.between(java.time.LocalDate.parse(birth), java.time.LocalDate.now()).getYears()));
			o.put("vecl_models", cars.isEmpty() ? "" : cars.getJSONObject(0).getString("vecl_models"));
			o.put("friend_ship", "1".equals(friendship(b, r.userId(), u.getString("user_id"))) ? "1" : "0");
			return ok(o);
		});
		b.route("near/sayHelloGetPoint", r -> ok(earn(b, r.user, "打招呼", 5)));
	}
}
