package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.offset;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Part of the backend stand-in: the message centre (replies to the user's comments, likes,
 * notices, private letters), friends and their requests and black list, and nearby users.
 */
public class MessageRoutes {

	static final Comparator<Object> NEWEST = Comparator.comparing(o -> ((JSONObject) o).getString("time"));

	static JSONObject user(Backend b, String id) {
		return find(b.table("users"), "user_id", id);
	}

	/** The title and cover of an activity (type 1) or news (type 2), or null. */
	static String[] topic(Backend b, String type, String id) {
		JSONObject t;
		if ("1".equals(type) && (t = find(b.table("activities"), "act_id", id)) != null) {
			return new String[] { t.getString("act_title"), t.getString("act_cover_pic") };
		} else if ("2".equals(type) && (t = find(b.table("news"), "news_id", id)) != null) {
			return new String[] { t.getString("title"), t.getString("cover_pic") };
		}
		return null;
	}

	/** Replies others wrote to the user's comments, newest first, as the message list shows them. */
	static JSONArray replies(Backend b, String userId) {
		JSONArray out = new JSONArray();
		for (Object x : b.table("comments")) {
			JSONObject c = (JSONObject) x;
			JSONObject pa = find(b.table("comments"), "comment_id", c.getString("comment_pa_id"));
			if (pa == null || !userId.equals(pa.getString("user_id")) || userId.equals(c.getString("user_id"))
					|| "1".equals(c.getString("msg_deleted"))) {
				continue;
			}
			JSONObject from = user(b, c.getString("user_id"));
			String[] t = topic(b, pa.getString("type"), pa.getString("topic_id"));
			JSONObject o = new JSONObject(true);
			o.put("topic_id", pa.getString("topic_id"));
			o.put("type", pa.getString("type"));
			o.put("cover_pic", t == null ? "" : t[1]);
			o.put("my_comment", pa.getString("comment_content"));
			o.put("my_comment_time", pa.getString("comment_time"));
			o.put("reply_user_id", from.getString("user_id"));
			o.put("reply_comment", c.getString("comment_content"));
			o.put("reply_time", c.getString("comment_time"));
			o.put("reply_comment_id", c.getString("comment_id"));
			o.put("reply_name", from.getString("disp_name"));
			o.put("reply_avatar", from.getString("avatar"));
			o.put("unread_flag", "0".equals(c.getString("read")) ? "1" : "0");
			out.add(o);
		}
		out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("reply_time")).reversed());
		return out;
	}

	/** One reply to the user's comments, as stored, or null. */
	static JSONObject reply(Backend b, Backend.Req r) {
		for (Object x : replies(b, r.userId())) {
			if (r.s("comment_id").equals(((JSONObject) x).getString("reply_comment_id"))) {
				return find(b.table("comments"), "comment_id", r.s("comment_id"));
			}
		}
		return null;
	}

	/** The pushes of the given types the user sees, newest first. */
	static JSONArray pushes(Backend b, String userId, String types) {
		JSONArray out = new JSONArray();
		for (Object x : Routes.pushes(b, userId)) {
			if (types.contains(((JSONObject) x).getString("push_type"))) {
				out.add(x);
			}
		}
		out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("push_time")).reversed());
		return out;
	}

	static boolean between(JSONObject l, String a, String c) {
		return a.equals(l.getString("send_user_id")) && c.equals(l.getString("to_user_id"))
				|| c.equals(l.getString("send_user_id")) && a.equals(l.getString("to_user_id"));
	}

	/** The letters between the user and another that the user has not deleted, oldest first. */
	static JSONArray letters(Backend b, String userId, String otherId) {
		JSONArray out = new JSONArray();
		for (Object x : b.table("letters")) {
			JSONObject l = (JSONObject) x;
			if (between(l, userId, otherId) && !"1".equals(l.getString("deleted_" + userId))) {
				out.add(l);
			}
		}
		return out;
	}

	/** A letter as the chat shows it; friend_id is the other user, name and avatar the sender's. */
	static JSONObject letter(Backend b, JSONObject l, String userId) {
		JSONObject from = user(b, l.getString("send_user_id"));
		JSONObject o = new JSONObject(true);
		o.put("letter_id", l.getString("letter_id"));
		o.put("send_user_id", l.getString("send_user_id"));
		o.put("friend_id", userId.equals(l.getString("send_user_id")) ? l.getString("to_user_id") : l.getString("send_user_id"));
		o.put("disp_name", from.getString("disp_name"));
		o.put("avatar", from.getString("avatar"));
		o.put("content", l.getString("content"));
		o.put("is_img", l.getIntValue("is_img"));
		o.put("send_time", l.getString("send_time"));
		return o;
	}

	static JSONObject contact(Backend b, String userId, JSONObject row) {
		JSONObject u = user(b, userId);
		JSONObject o = new JSONObject(true);
		o.put("friend_id", userId);
		o.put("disp_name", u.getString("disp_name"));
		o.put("avatar", u.getString("avatar"));
		o.put("name_pinyin", u.getString("name_pinyin") == null ? u.getString("disp_name") : u.getString("name_pinyin"));
		o.put("validate_msg", row.getString("validate_msg"));
		o.put("create_time", row.getString("time"));
		return o;
	}

	/** The friendship row from one user to another, or null. */
	public static JSONObject row(Backend b, String userId, String friendId) {
		for (Object x : where(b.table("friends"), "user_id", userId)) {
			if (friendId.equals(((JSONObject) x).getString("friend_id"))) {
				return (JSONObject) x;
			}
		}
		return null;
	}

	static JSONObject setRow(Backend b, String userId, String friendId, String status, String msg) {
		JSONObject f = row(b, userId, friendId);
		if (f == null) {
			f = new JSONObject(true);
			f.put("user_id", userId);
			f.put("friend_id", friendId);
			b.table("friends").add(f);
		}
		f.put("status", status);
		f.put("validate_msg", msg);
		f.put("time", Backend.now());
		return f;
	}

	/** The users within 50 km of the user, nearest first; null while the user has no position. */
	static JSONArray near(Backend b, String userId) {
		JSONObject me = location(b, userId);
		if (me == null) {
			return null;
		}
		JSONArray out = new JSONArray();
		for (Object x : b.table("locations")) {
			JSONObject l = (JSONObject) x;
			double m = ToolboxRoutes.distance(me.getDoubleValue("latitude"), me.getDoubleValue("longitude"),
					l.getDoubleValue("latitude"), l.getDoubleValue("longitude"));
			if (l != me && m <= 50000) {
				JSONObject u = user(b, l.getString("user_id"));
				JSONArray cars = GarageRoutes.vehicles(b, u.getString("user_id"));
				JSONObject o = new JSONObject(true);
				o.put("near_user_id", u.getString("user_id"));
				o.put("avatar", u.getString("avatar"));
				o.put("disp_name", u.getString("disp_name"));
				o.put("beacon_regards", u.getString("beacon_regards"));
				o.put("metres", m);
				o.put("distance", m < 1000 ? Math.round(m) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", m / 1000));
				o.put("vecl_models", cars.isEmpty() ? "" : cars.getJSONObject(0).getString("vecl_models"));
				o.put("model_image", cars.isEmpty() ? "" : cars.getJSONObject(0).getString("vecl_pic"));
				out.add(o);
			}
		}
		out.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("metres")));
		return out;
	}

	static JSONObject location(Backend b, String userId) {
		return find(b.table("locations"), "user_id", userId);
	}

	static void register(final Backend b) {
		b.route("personalCenter/getUnreadMsgNumber", r -> {
			int comments = 0, notices = 0;
			for (Object x : replies(b, r.userId())) {
				comments += "1".equals(((JSONObject) x).getString("unread_flag")) ? 1 : 0;
			}
			String seen = r.user.getString("notices_seen") == null ? "" : r.user.getString("notices_seen");
			for (Object x : pushes(b, r.userId(), "03")) {
				notices += ((JSONObject) x).getString("push_time").compareTo(seen) > 0 ? 1 : 0;
			}
			JSONObject o = new JSONObject(true);
			o.put("comment_unread", String.valueOf(comments));
			o.put("letter_unread", String.valueOf(Routes.unreadLetters(b, r.userId())));
			o.put("push_unread", String.valueOf(notices));
			return ok(o);
		});
		b.route("personalCenter/getUnreadComment", r -> ok(offset(r, replies(b, r.userId()))));
		b.route("personalCenter/updateUnreadCommentFlag", r -> {
			JSONObject c = reply(b, r);
			if (c == null) {
				return fail(400, "评论不存在");
			}
			c.put("read", "1");
			return ok(null);
		});
		b.route("personalCenter/deleteComment", r -> {
			JSONObject c = reply(b, r);
			if (c == null) {
				return fail(400, "评论不存在");
			}
			c.put("msg_deleted", "1");
			return ok(null);
		});
		b.route("comment/commentInform", r -> {
			// The report screen shows a refusal's body as it is: it is the message alone.
			if (find(b.table("comments"), "comment_id", r.s("comment_id")) == null) {
				return new Backend.Text("评论不存在");
			}
			if (r.s("inform_desc").trim().isEmpty()) {
				return new Backend.Text("请填写举报内容");
			}
			JSONObject o = new JSONObject(true);
			o.put("user_id", r.userId());
			o.put("comment_id", r.s("comment_id"));
			o.put("inform_desc", r.s("inform_desc"));
			o.put("time", Backend.now());
			b.table("informs").add(o);
			return ok(null);
		});
		b.route("personalCenter/getLikeTopic", r -> {
			JSONArray out = new JSONArray();
			JSONArray mine = where(b.table("likes"), "user_id", r.userId());
			mine.sort(NEWEST.reversed());
			for (Object x : mine) {
				JSONObject l = (JSONObject) x;
				String[] t = topic(b, l.getString("type"), l.getString("topic_id"));
				if (t != null) {
					JSONObject o = new JSONObject(true);
					o.put("topic_id", l.getString("topic_id"));
					o.put("topit_title", t[0]);
					o.put("type", l.getString("type"));
					o.put("cover_pic", t[1]);
					o.put("create_time", l.getString("time"));
					out.add(o);
				}
			}
			return ok(offset(r, out));
		});
		b.route("push/getPushMessages", r -> ok(pushes(b, r.userId(), "12")));
		b.route("push/getMoreNotices", r -> {
			JSONArray out = new JSONArray();
			for (Object x : offset(r, pushes(b, r.userId(), "03"))) {
				JSONObject p = (JSONObject) x;
				JSONObject o = new JSONObject(true);
				o.put("content_id", p.getString("content_id"));
				o.put("title", p.getString("title"));
				o.put("subTitle", p.getString("subtitle"));
				o.put("push_time", p.getString("push_time"));
				o.put("push_type", p.getString("push_type"));
				out.add(o);
			}
			r.user.put("notices_seen", Backend.now());
			return ok(out);
		});
		b.route("personalCenter/updateGiftAddress", r -> {
			JSONObject order = find(b.table("gift_orders"), "order_id", r.s("order_id"));
			if (order == null || !r.userId().equals(order.getString("user_id"))) {
				return fail(400, "订单不存在");
			}
			JSONObject a = CentreRoutes.ownAddress(b, r);
			if (a == null) {
				return fail(400, "请选择收货地址");
			}
			order.put("address_id", a.getString("address_id"));
			order.put("rec_name", r.s("name"));
			order.put("rec_phone", r.s("phone"));
			order.put("address", r.s("address"));
			order.put("order_status", "待发货");
			return ok(null);
		});
		b.route("friend/getFriendLetterList", r -> {
			JSONArray out = new JSONArray();
			java.util.Set<String> others = new java.util.LinkedHashSet<String>();
			for (Object x : b.table("letters")) {
				JSONObject l = (JSONObject) x;
				others.add(r.userId().equals(l.getString("send_user_id")) ? l.getString("to_user_id")
						: r.userId().equals(l.getString("to_user_id")) ? l.getString("send_user_id") : r.userId());
			}
			others.remove(r.userId());
			for (String other : others) {
				JSONArray list = letters(b, r.userId(), other);
				if (!list.isEmpty()) {
					JSONObject o = letter(b, list.getJSONObject(list.size() - 1), r.userId());
					JSONObject u = user(b, other);
					o.put("disp_name", u.getString("disp_name"));
					o.put("avatar", u.getString("avatar"));
					out.add(o);
				}
			}
			out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("send_time")).reversed());
			return ok(CentreRoutes.wrap("friendList", out));
		});
		b.route("friend/getLetterList", r -> {
			JSONArray out = new JSONArray();
			for (Object x : offset(r, letters(b, r.userId(), r.s("friend_id")))) {
				JSONObject l = (JSONObject) x;
				if (r.userId().equals(l.getString("to_user_id"))) {
					l.put("read", "1");
				}
				out.add(letter(b, l, r.userId()));
			}
			return ok(CentreRoutes.wrap("letterList", out));
		});
		b.route("friend/sendLetter", r -> {
			if (user(b, r.s("friend_id")) == null || r.s("friend_id").equals(r.userId())) {
				return fail(400, "用户不存在");
			}
			if ("2".equals(CentreRoutes.friendship(b, r.s("friend_id"), r.userId()))) {
				return fail(400, "对方已将你加入黑名单");
			}
			boolean img = "1".equals(r.s("is_img"));
			if (img ? !r.files.containsKey("image") : r.s("content").trim().isEmpty()) {
				return fail(400, "私信内容不能为空");
			}
			JSONObject l = new JSONObject(true);
			l.put("letter_id", b.newId());
			l.put("send_user_id", r.userId());
			l.put("to_user_id", r.s("friend_id"));
			l.put("content", img ? b.keep(r.files.get("image"), "png") : r.s("content"));
			l.put("is_img", img ? "1" : "0");
			l.put("send_time", Backend.now());
			l.put("read", "0");
			b.table("letters").add(l);
			return ok(letter(b, l, r.userId()));
		});
		b.route("friend/deleteLetter", r -> {
			JSONArray list = letters(b, r.userId(), r.s("friend_id"));
			if (list.isEmpty()) {
				return fail(400, "对话不存在");
			}
			for (Object x : list) {
				((JSONObject) x).put("deleted_" + r.userId(), "1");
			}
			return ok(null);
		});
		b.route("friend/getFriendList", r -> {
			JSONArray out = new JSONArray();
			int asked = 0;
			for (Object x : b.table("friends")) {
				JSONObject f = (JSONObject) x;
				boolean toMe = r.userId().equals(f.getString("friend_id")) && "0".equals(f.getString("status"));
				asked += toMe ? 1 : 0;
				if ("0".equals(r.s("status")) ? toMe
						: r.userId().equals(f.getString("user_id")) && r.s("status").equals(f.getString("status"))) {
					out.add(contact(b, toMe ? f.getString("user_id") : f.getString("friend_id"), f));
				}
			}
			JSONObject data = CentreRoutes.wrap("friendList", out);
			data.put("count", String.valueOf(asked));
			return ok(data);
		});
		b.route("friend/deleteFriend", r -> {
			JSONObject mine = row(b, r.userId(), r.s("friend_id")), theirs = row(b, r.s("friend_id"), r.userId());
			if (mine == null && theirs == null) {
				return fail(400, "好友不存在");
			}
			b.table("friends").remove(mine);
			b.table("friends").remove(theirs);
			return ok(null);
		});
		b.route("friend/blacklistingFriend", r -> {
			JSONObject mine = row(b, r.userId(), r.s("friend_id"));
			if ("scram".equals(r.s("type")) && user(b, r.s("friend_id")) != null) {
				setRow(b, r.userId(), r.s("friend_id"), "2", "");
			} else if ("cancel".equals(r.s("type")) && mine != null && "2".equals(mine.getString("status"))) {
				JSONObject theirs = row(b, r.s("friend_id"), r.userId());
				if (theirs != null && "1".equals(theirs.getString("status"))) {
					mine.put("status", "1");
				} else {
					b.table("friends").remove(mine);
				}
			} else {
				return fail(400, "操作失败");
			}
			return ok(null);
		});
		b.route("friend/findUser", r -> {
			String key = r.s("search_keyword").trim();
			if (key.isEmpty()) {
				return fail(400, "请输入要查找的用户名");
			}
			JSONArray out = new JSONArray();
			for (Object x : b.table("users")) {
				JSONObject u = (JSONObject) x;
				if (u.getString("disp_name").contains(key) || key.equals(u.getString("name_cn"))) {
					JSONObject o = new JSONObject(true);
					o.put("disp_name", u.getString("disp_name"));
					o.put("avatar", u.getString("avatar"));
					o.put("user_id", u.getString("user_id"));
					out.add(o);
				}
			}
			return ok(out);
		});
		b.route("friend/addFriend", r -> {
			String to = r.s("friend_id");
			if (user(b, to) == null || to.equals(r.userId())) {
				return fail(400, "用户不存在");
			}
			if ("1".equals(CentreRoutes.friendship(b, r.userId(), to))) {
				return fail(400, "对方已经是你的好友");
			}
			setRow(b, r.userId(), to, "0", r.s("validate_msg"));
			return ok(null);
		});
		b.route("friend/friendVerification", r -> {
			JSONObject asked = row(b, r.s("friend_id"), r.userId());
			if (asked == null || !"0".equals(asked.getString("status"))) {
				return fail(400, "好友请求不存在");
			}
			if ("true".equals(r.s("agree_flag"))) {
				asked.put("status", "1");
				setRow(b, r.userId(), r.s("friend_id"), "1", "");
			} else {
				b.table("friends").remove(asked);
			}
			return ok(null);
		});
		b.route("near/saveUserLocation", r -> {
			double lat, lng;
			try {
				lat = Double.parseDouble(r.s("latitude"));
				lng = Double.parseDouble(r.s("longitude"));
			} catch (NumberFormatException e) {
				return fail(400, "位置无效");
			}
			JSONObject l = location(b, r.userId());
			if (l == null) {
				l = new JSONObject(true);
				l.put("user_id", r.userId());
				b.table("locations").add(l);
			}
			l.put("latitude", lat);
			l.put("longitude", lng);
			l.put("time", Backend.now());
			return ok(null);
		});
		b.route("near/getNearUser", r -> {
			JSONArray out = near(b, r.userId());
			return out == null ? fail(400, "请先上传位置") : ok(out);
		});
		b.route("near/cleanUserLocation", r -> {
			b.table("locations").remove(location(b, r.userId()));
			return ok(null);
		});
	}
}
