package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend stand-in: sign-in, the user's account and settings, the app's version and
 * address data, and the home page.
 */
class Routes {

	private static final String[] PROFILE = { "user_id", "disp_name", "name_cn", "avatar", "mobile", "email", "sex",
			"addr", "city", "city_id", "birth_date", "career_id", "industry_id", "vecl_models",
			"link_name1", "link_phone1", "link_name2", "link_phone2", "link_name3", "link_phone3" };

	static void registerAll(Backend b) {
		register(b);
		account(b);
		home(b);
		GarageRoutes.register(b);
		ClubRoutes.register(b);
		QaRoutes.register(b);
		ToolboxRoutes.register(b);
		MaintenanceRoutes.register(b);
		MeetRoutes.register(b);
		LifestyleRoutes.register(b);
		CentreRoutes.register(b);
		MessageRoutes.register(b);
	}

	static boolean joined(Backend b, String userId, String actId) {
		for (Object x : where(b.table("joins"), "user_id", userId)) {
			if (actId.equals(((JSONObject) x).getString("act_id"))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user collected the item; info_type 1 activity, 2 news, 3 question, 4 dealer. */
	static boolean collected(Backend b, String userId, String type, String id) {
		return collect(b, userId, type, id) != null;
	}

	/** The user's collection of the item, or null. */
	static JSONObject collect(Backend b, String userId, String type, String id) {
		for (Object x : where(b.table("collects"), "user_id", userId)) {
			JSONObject c = (JSONObject) x;
			if (type.equals(c.getString("info_type")) && id.equals(c.getString("info_id"))) {
				return c;
			}
		}
		return null;
	}

	static int count(Backend b, String table, String userId, String key, String value) {
		int n = 0;
		for (Object x : where(b.table(table), "user_id", userId)) {
			if (key == null || value.equals(((JSONObject) x).getString(key))) {
				n++;
			}
		}
		return n;
	}

	/** The pushes a user sees: those for everyone and those for the user. */
	static JSONArray pushes(Backend b, String userId) {
		JSONArray out = new JSONArray();
		for (Object x : b.table("pushes")) {
			String to = ((JSONObject) x).getString("user_id");
			if (to.isEmpty() || to.equals(userId)) {
				out.add(x);
			}
		}
		return out;
	}

	static JSONObject addressReply(Backend b, Backend.Req r) {
		JSONObject data = new JSONObject(true);
		data.put("addressList", where(b.table("addresses"), "user_id", r.userId()));
		return ok(data);
	}

	static void account(final Backend b) {
		b.route("address/getReceiveAddressList", r -> addressReply(b, r));
		b.route("personalCenter/saveAdvice", r -> {
			if (r.s("content").trim().isEmpty()) {
				return fail(400, "请填写意见内容");
			}
			JSONObject a = new JSONObject(true);
			a.put("user_id", r.userId());
			a.put("content", r.s("content"));
			a.put("mobile", r.s("mobile"));
			a.put("email", r.s("email"));
			a.put("time", Backend.now());
			b.table("advices").add(a);
			return ok(null);
		});
		b.route("toolbox/air_pickup_clause", r -> ok(b.db.getJSONObject("clause")));
	}

	static void home(final Backend b) {
		b.route("home/getHomePageList", r -> ok(b.db.getJSONObject("home")));
		b.route("home/getNotice", r -> {
			JSONObject n = new JSONObject(true);
			n.put("join_acts", String.valueOf(count(b, "joins", r.userId(), null, null)));
			n.put("collect_acts", String.valueOf(count(b, "collects", r.userId(), "info_type", "1")));
			n.put("collect_news", String.valueOf(count(b, "collects", r.userId(), "info_type", "2")));
			n.put("collect_qas", String.valueOf(count(b, "collects", r.userId(), "info_type", "3")));
			return ok(n);
		});
		b.route("home/getFloatingInfos", r -> {
			JSONObject data = new JSONObject(true);
			data.put("letter_unread", String.valueOf(unreadLetters(b, r.userId())));
			data.put("meet_unread", String.valueOf(count(b, "meets", r.userId(), null, null)));
			data.put("maintenance_unread", String.valueOf(count(b, "maintenances", r.userId(), "status", "1")));
			data.put("insurance_unread", String.valueOf(count(b, "insurances", r.userId(), null, null)));
			data.put("miles_unread", r.user.getString("points"));
			JSONArray near = MessageRoutes.near(b, r.userId());
			data.put("near_unread", String.valueOf(near == null ? 0 : near.size()));
			data.put("pushList", Backend.offset(r, pushes(b, r.userId())));
			return ok(data);
		});
		b.route("personalCenter/saveDeviceToken", r -> {
			if (r.s("device_token_android").isEmpty()) {
				return fail(400, "缺少设备标识");
			}
			r.user.put("device_token_android", r.s("device_token_android"));
			return ok(null);
		});
		b.route("personalCenter/onlineGetPoint", r -> {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (r.s("login_time").isEmpty() || r.s("end_time").isEmpty()) {
				return fail(400, "缺少时间");
			}
			long minutes = (f.parse(r.s("end_time")).getTime() - f.parse(r.s("login_time")).getTime()) / 60000;
			return ok(CentreRoutes.earn(b, r.user, "在线时长", (int) Math.max(0, minutes / 10)));
		});
		b.route("personalCenter/getCenterNumbers", r -> {
			JSONObject data = new JSONObject(true);
			data.put("vipLevel", r.user.getString("vip_level"));
			data.put("userPoint", r.user.getIntValue("points"));
			data.put("percent", Math.min(1f, r.user.getIntValue("points") / 2000f));
			data.put("friendNumber", String.valueOf(count(b, "friends", r.userId(), "status", "1")));
			data.put("letterNumber", String.valueOf(unreadLetters(b, r.userId())));
			data.put("meetNumber", String.valueOf(count(b, "meets", r.userId(), null, null)));
			data.put("avatar", r.user.getString("avatar"));
			return ok(data);
		});
	}

	static int unreadLetters(Backend b, String userId) {
		int n = 0;
		for (Object x : b.table("letters")) {
			JSONObject l = (JSONObject) x;
			if (userId.equals(l.getString("to_user_id")) && "0".equals(l.getString("read"))) {
				n++;
			}
		}
		return n;
	}

	static JSONObject profile(Backend b, JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String k : PROFILE) {
			o.put(k, u.getString(k));
		}
		o.put("career_name", name(b.table("careers"), "career", u.getString("career_id")));
		o.put("industry_name", name(b.table("industries"), "industry", u.getString("industry_id")));
		return o;
	}

	/** The name of a career or industry by its id, as the tables of the same name give it. */
	private static String name(JSONArray table, String kind, String id) {
		JSONObject row = id == null ? null : find(table, kind + "_id", id);
		return row == null ? "" : row.getString(kind + "_name");
	}

	/** The user's region in the "province-city-region" form the app splits, from its id. */
	private static String city(Backend b, String regionId) {
		String name = CentreRoutes.regionName(b, regionId);
		return name == null ? "" : name;
	}

	static void register(final Backend b) {
		b.route("user/login", r -> {
			String name = r.s("username");
			for (Object x : b.table("users")) {
				JSONObject u = (JSONObject) x;
				boolean match = name.equals(u.getString("login")) || name.equals(u.getString("mobile"))
						|| name.equals(u.getString("email")) || name.equals(u.getString("disp_name"));
				if (match && r.s("passwd").equals(u.getString("passwd"))) {
					JSONObject data = profile(b, u);
					data.put("token", b.signIn(u));
					data.put("status", u.getString("status"));
					data.put("server_confs", b.db.getJSONArray("server_confs"));
					return ok(data);
				}
			}
			return fail(400, "用户名或密码错误");
		});
		b.route("personalCenter/getUserSettings", r -> ok(r.user.getJSONObject("settings")));
		b.route("personalCenter/saveUserSettings", r -> {
			String name = r.s("setting_name");
			JSONObject settings = r.user.getJSONObject("settings");
			if (!settings.containsKey(name)) {
				return fail(400, "没有这项设置");
			}
			settings.put(name, r.i("setting_param", 0));
			return ok(settings);
		});
		b.route("user/getCareerList", r -> {
			JSONObject data = new JSONObject(true);
			data.put("career_list", b.table("careers"));
			data.put("industry_list", b.table("industries"));
			return ok(data);
		});
		b.route("user/vinCheck", r -> {
			JSONObject v = find(b.table("vehicles"), "vin_code", r.s("vin_code"));
			if (v == null) {
				return fail(400, "VIN码不存在");
			}
			if (!v.getString("user_id").isEmpty()) {
				return fail(400, "该车辆已被绑定");
			}
			return ok(v.getString("vecl_models"));
		});
		b.route("user/register", r -> {
			if (find(b.table("users"), "mobile", r.s("mobile")) != null
					|| find(b.table("users"), "disp_name", r.s("disp_name")) != null) {
				return fail(400, "手机号或用户名已被注册");
			}
			JSONObject u = new JSONObject(true);
			u.put("user_id", b.newId());
			u.put("login", r.s("mobile"));
			u.put("passwd", r.s("passwd"));
			for (String k : new String[] { "disp_name", "name_cn", "email", "mobile", "addr", "city_id", "sex",
					"career_id", "industry_id", "link_name1", "link_phone1", "link_name2", "link_phone2", "link_name3",
					"link_phone3" }) {
				u.put(k, r.s(k));
			}
			u.put("city", city(b, r.s("city_id")));
			u.put("vip_level", "0");
			u.put("points", "0");
			u.put("avatar", r.files.containsKey("avatar") ? b.keep(r.files.get("avatar"), "png") : "");
			u.put("status", "0");
			u.put("name_pinyin", r.s("disp_name"));
			u.put("settings", JSON.parseObject("{\"ibeacon_push\":0,\"ibeacon_receive\":0,\"area_location\":0,"
					+ "\"friend_permission\":1,\"new_message_notice\":1}"));
			for (String vin : r.s("vin_code").split(",")) {
				JSONObject v = find(b.table("vehicles"), "vin_code", vin.trim());
				if (v != null && v.getString("user_id").isEmpty()) {
					v.put("user_id", u.getString("user_id"));
					u.put("vecl_models", v.getString("vecl_models"));
				}
			}
			b.table("users").add(u);
			JSONObject reply = ok(profile(b, u));
			reply.put("msg", "注册成功，请登录");
			return reply;
		});
		b.route("user/resetPasswd", r -> {
			JSONObject u = find(b.table("users"), "email", r.s("email"));
			if (u == null) {
				u = find(b.table("users"), "mobile", r.s("email"));
			}
			if (u == null) {
				return fail(400, "该用户不存在");
			}
			// A new password each time, sent to the user's mail: the backend keeps what it sent.
			String passwd = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
			u.put("passwd", passwd);
			JSONObject mail = new JSONObject(true);
			mail.put("to", u.getString("email"));
			mail.put("user_id", u.getString("user_id"));
			mail.put("passwd", passwd);
			mail.put("time", Backend.now());
			b.table("mails").add(mail);
			return ok("新密码已发送");
		});
		b.route("user/getInfos", r -> {
			JSONObject data = profile(b, r.user);
			JSONArray vecls = new JSONArray();
			for (Object x : where(b.table("vehicles"), "user_id", r.userId())) {
				JSONObject v = (JSONObject) x;
				JSONObject o = new JSONObject(true);
				o.put("vin_code", v.getString("vin_code"));
				o.put("vecl_models", v.getString("vecl_models"));
				o.put("insurance_date", v.getString("insurance_date"));
				vecls.add(o);
			}
			data.put("vecl_list", vecls);
			return ok(data);
		});
		b.route("user/editInfos", r -> {
			for (String k : PROFILE) {
				// An empty birth date means none was picked on this visit: the stored one stays.
				if (r.p.containsKey(k) && !"user_id".equals(k) && !("birth_date".equals(k) && r.s(k).isEmpty())) {
					r.user.put(k, r.s(k));
				}
			}
			if (r.p.containsKey("city_id")) {
				r.user.put("city", city(b, r.s("city_id")));
			}
			if (r.p.containsKey("vecl_list")) {
				for (Object x : JSON.parseArray(r.s("vecl_list"))) {
					JSONObject in = (JSONObject) x;
					JSONObject v = find(b.table("vehicles"), "vin_code", in.getString("vin_code"));
					if (v != null && r.userId().equals(v.getString("user_id"))) {
						v.put("insurance_date", in.getString("insurance_date"));
					}
				}
			}
			return ok(profile(b, r.user));
		});
		b.route("user/avatar", r -> {
			byte[] file = r.files.get("avatar");
			if (file == null) {
				return fail(400, "请选择头像");
			}
			r.user.put("avatar", b.keep(file, "png"));
			JSONObject data = new JSONObject(true);
			data.put("avatar", r.user.getString("avatar"));
			return ok(data);
		});
		b.route("user/chgPasswd", r -> {
			if (!r.s("old_passwd").equals(r.user.getString("passwd"))) {
				return fail(400, "原密码错误");
			}
			if (!r.s("new_passwd1").equals(r.s("new_passwd2"))) {
				return fail(400, "两次输入的密码不一致");
			}
			r.user.put("passwd", r.s("new_passwd1"));
			return ok(null);
		});
		b.route("sys/version", r -> {
			JSONArray data = new JSONArray();
			JSONObject apk = new JSONObject(true);
			apk.put("upd_type", "1");
			apk.put("version", b.db.getJSONObject("app_version").getString("version"));
			apk.put("appurl", b.db.getJSONObject("app_version").getString("appurl"));
			data.add(apk);
			JSONObject addr = new JSONObject(true);
			addr.put("upd_type", "4");
			addr.put("version", b.db.getJSONObject("address").getString("version"));
			data.add(addr);
			JSONObject privacy = new JSONObject(true);
			privacy.put("upd_type", "3");
			privacy.put("version", "1");
			privacy.put("appurl", b.db.getString("privacy_url"));
			data.add(privacy);
			return ok(data);
		});
		b.route("sys/regn", r -> {
			JSONObject address = b.db.getJSONObject("address");
			JSONObject data = new JSONObject(true);
			data.put("version", address.getString("version"));
			String type = r.s("regn_type");
			JSONArray provinces = address.getJSONArray("provinces");
			if ("2".equals(type)) {
				JSONArray level = new JSONArray();
				String pid = r.s("regn_pid");
				for (Object x : provinces) {
					JSONObject p = (JSONObject) x;
					if ("0".equals(pid) || pid.isEmpty()) {
						level.add(entry(p));
					} else if (pid.equals(p.getString("id"))) {
						for (Object c : p.getJSONArray("cities")) {
							level.add(entry((JSONObject) c));
						}
					}
				}
				data.put("provinces", level);
			} else if ("1".equals(type)) {
				JSONArray level = new JSONArray();
				for (Object x : provinces) {
					JSONObject p = entry((JSONObject) x);
					JSONArray cities = new JSONArray();
					for (Object c : ((JSONObject) x).getJSONArray("cities")) {
						cities.add(entry((JSONObject) c));
					}
					p.put("cities", cities);
					level.add(p);
				}
				data.put("provinces", level);
			} else {
				data.put("provinces", provinces);
			}
			return ok(data);
		});
	}

	private static JSONObject entry(JSONObject o) {
		JSONObject e = new JSONObject(true);
		e.put("id", o.get("id"));
		e.put("name", o.get("name"));
		return e;
	}
}
