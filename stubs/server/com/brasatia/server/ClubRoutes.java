package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.page;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Part of the backend stand-in: club activities and news, their comments, likes, collections and
 * shares.
 */
class ClubRoutes {

	/** An activity as the user sees it: "0" in if_join and if_collect means yes. */
	static JSONObject activity(Backend b, JSONObject a, String userId) {
		JSONObject o = (JSONObject) a.clone();
		o.remove("album");
		o.put("if_join", Routes.joined(b, userId, a.getString("act_id")) ? "0" : "1");
		JSONObject collect = Routes.collect(b, userId, "1", a.getString("act_id"));
		o.put("if_collect", collect != null ? "0" : "1");
		o.put("collect_time", collect == null ? "" : collect.getString("time"));
		o.put("if_upd", a.getString("last_upd_time").compareTo(Backend.now().substring(0, 10)) >= 0 ? "0" : "1");
		o.put("id", a.getString("act_id"));
		o.put("title", a.getString("act_title"));
		o.put("cover_pic", a.getString("act_cover_pic"));
		return o;
	}

	static JSONObject news(Backend b, JSONObject n, String userId) {
		JSONObject o = (JSONObject) n.clone();
		o.put("if_collect", Routes.collected(b, userId, "2", n.getString("news_id")) ? "0" : "1");
		o.put("id", n.getString("news_id"));
		return o;
	}

	/** An if_ flag of "0" asks for only the items that have the mark. */
	private static boolean wanted(Backend.Req r, String flag, boolean has) {
		return !"0".equals(r.s(flag)) || has;
	}

	static JSONObject comment(Backend b, JSONObject c) {
		JSONObject o = (JSONObject) c.clone();
		JSONObject u = find(b.table("users"), "user_id", c.getString("user_id"));
		o.put("disp_name", u.getString("disp_name"));
		o.put("avatar", u.getString("avatar"));
		JSONObject pa = find(b.table("comments"), "comment_id", c.getString("comment_pa_id"));
		o.put("user_name", pa == null ? "" : find(b.table("users"), "user_id", pa.getString("user_id")).getString("disp_name"));
		return o;
	}

	static JSONObject counts(Backend b, String type, String id, String userId) {
		JSONObject c = new JSONObject(true);
		int likes = 0, comments = 0;
		boolean mine = false;
		for (Object x : b.table("likes")) {
			JSONObject l = (JSONObject) x;
			if (type.equals(l.getString("type")) && id.equals(l.getString("topic_id"))) {
				likes++;
				mine |= userId.equals(l.getString("user_id"));
			}
		}
		for (Object x : b.table("comments")) {
			JSONObject l = (JSONObject) x;
			if (type.equals(l.getString("type")) && id.equals(l.getString("topic_id"))) {
				comments++;
			}
		}
		int shares = 0;
		for (Object x : b.table("shares")) {
			JSONObject l = (JSONObject) x;
			if (type.equals(l.getString("info_type")) && id.equals(l.getString("info_id"))) {
				shares++;
			}
		}
		c.put("like_number", String.valueOf(likes));
		c.put("comment_number", String.valueOf(comments));
		c.put("share_number", String.valueOf(shares));
		c.put("is_like", mine ? "1" : "0");
		return c;
	}

	static void register(final Backend b) {
		b.route("clubAct/catelist", r -> page(r, b.table("activity_categories")));
		b.route("clubAct/list", r -> {
			String today = Backend.now().substring(0, 10);
			JSONArray out = new JSONArray();
			for (Object x : b.table("activities")) {
				JSONObject a = (JSONObject) x;
				String id = a.getString("act_id");
				if (!r.s("act_cate_id").isEmpty() && !r.s("act_cate_id").equals(a.getString("act_cate_id"))) {
					continue;
				}
				if ("1".equals(r.s("conds")) && a.getString("avl_time").compareTo(today) < 0) {
					continue;
				}
				if (wanted(r, "if_top", "1".equals(a.getString("if_top"))) && wanted(r, "if_push", "1".equals(a.getString("if_push")))
						&& wanted(r, "if_hot", "1".equals(a.getString("if_hot")))
						&& wanted(r, "if_join", Routes.joined(b, r.userId(), id))
						&& wanted(r, "if_collect", Routes.collected(b, r.userId(), "1", id))) {
					out.add(activity(b, a, r.userId()));
				}
			}
			String key = "2".equals(r.s("orders")) ? "last_upd_time" : "avl_time";
			out.sort(Comparator.comparing(o -> ((JSONObject) o).getString(key)).reversed());
			JSONObject reply = page(r, out);
			if ("0".equals(r.s("if_join")) || "0".equals(r.s("if_collect"))) {
				JSONObject data = new JSONObject(true);
				data.put("collectList", reply.get("data"));
				reply.put("data", data);
			}
			return reply;
		});
		Backend.Route detail = r -> {
			JSONObject a = find(b.table("activities"), "act_id", r.s("act_id"));
			return a == null ? fail(400, "活动不存在") : ok(activity(b, a, r.userId()));
		};
		b.route("clubAct/detail", detail);
		b.route("clubAct/getActDetail", detail);
		b.route("clubAct/detailAlbum", r -> {
			JSONObject a = find(b.table("activities"), "act_id", r.s("act_id"));
			return a == null ? fail(400, "活动不存在") : ok(a.getJSONArray("album"));
		});
		b.route("news/catelist", r -> page(r, b.table("news_categories")));
		b.route("news/list", r -> {
			JSONArray out = new JSONArray();
			for (Object x : b.table("news")) {
				JSONObject n = (JSONObject) x;
				if (!r.s("cate_id").isEmpty() && !r.s("cate_id").equals(n.getString("cate_id"))) {
					continue;
				}
				if (wanted(r, "if_top", "1".equals(n.getString("if_top"))) && wanted(r, "if_push", "1".equals(n.getString("if_push")))
						&& wanted(r, "if_collect", Routes.collected(b, r.userId(), "2", n.getString("news_id")))) {
					out.add(news(b, n, r.userId()));
				}
			}
			out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("last_upd_time")).reversed());
			return page(r, out);
		});
		Backend.Route newsDetail = r -> {
			JSONObject n = find(b.table("news"), "news_id", r.s("news_id"));
			return n == null ? fail(400, "新闻不存在") : ok(news(b, n, r.userId()));
		};
		b.route("news/detail", newsDetail);
		b.route("news/getNewsDetail", newsDetail);
		b.route("user/collect", r -> {
			String type = r.s("info_type"), id = r.s("info_id");
			boolean has = Routes.collected(b, r.userId(), type, id);
			if ("1".equals(r.s("op_type"))) {
				if (has) {
					return fail(400, "已经收藏过了");
				}
				JSONObject c = new JSONObject(true);
				c.put("user_id", r.userId());
				c.put("info_type", type);
				c.put("info_id", id);
				c.put("time", Backend.now());
				b.table("collects").add(c);
				return ok(null);
			}
			if (!has) {
				return fail(400, "尚未收藏");
			}
			JSONArray t = b.table("collects");
			for (int i = t.size() - 1; i >= 0; i--) {
				JSONObject c = t.getJSONObject(i);
				if (r.userId().equals(c.getString("user_id")) && type.equals(c.getString("info_type"))
						&& id.equals(c.getString("info_id"))) {
					t.remove(i);
				}
			}
			return ok(null);
		});
		b.route("comment/getNumbers", r -> ok(counts(b, r.s("target_type"), r.s("target_id"), r.userId())));
		b.route("comment/addTopicLike", r -> {
			if ("1".equals(counts(b, r.s("type"), r.s("topic_id"), r.userId()).getString("is_like"))) {
				return fail(400, "已经点过赞了");
			}
			JSONObject l = new JSONObject(true);
			l.put("user_id", r.userId());
			l.put("type", r.s("type"));
			l.put("topic_id", r.s("topic_id"));
			l.put("time", Backend.now());
			b.table("likes").add(l);
			return ok(null);
		});
		b.route("comment/delTopicLike", r -> {
			JSONArray t = b.table("likes");
			for (int i = t.size() - 1; i >= 0; i--) {
				JSONObject l = t.getJSONObject(i);
				if (r.userId().equals(l.getString("user_id")) && r.s("type").equals(l.getString("type"))
						&& r.s("topic_id").equals(l.getString("topic_id"))) {
					t.remove(i);
					return ok(null);
				}
			}
			return fail(400, "尚未点赞");
		});
		b.route("comment/getCommentInfo", r -> {
			JSONArray list = new JSONArray();
			for (Object x : b.table("comments")) {
				JSONObject c = (JSONObject) x;
				if (r.s("type").equals(c.getString("type")) && r.s("topic_id").equals(c.getString("topic_id"))) {
					list.add(comment(b, c));
				}
			}
			list.sort(Comparator.comparing(o -> ((JSONObject) o).getString("comment_time")).reversed());
			JSONObject data = new JSONObject(true);
			data.put("commentList", Backend.offset(r, list));
			return ok(data);
		});
		b.route("comment/addTopicComment", r -> {
			if (r.s("comment_content").trim().isEmpty()) {
				return fail(400, "评论内容不能为空");
			}
			JSONObject c = new JSONObject(true);
			c.put("comment_id", b.newId());
			c.put("topic_id", r.s("topic_id"));
			c.put("type", r.s("type"));
			c.put("user_id", r.userId());
			c.put("comment_pa_id", r.s("comment_pa_id").isEmpty() ? "0" : r.s("comment_pa_id"));
			c.put("comment_content", r.s("comment_content"));
			c.put("comment_time", Backend.now());
			c.put("read", "0");
			b.table("comments").add(c);
			return ok(null);
		});
		b.route("share/getContent", r -> {
			String type = r.s("info_type"), id = r.s("info_id");
			JSONObject info = new JSONObject(true);
			JSONObject item = "1".equals(type) ? find(b.table("activities"), "act_id", id)
					: "2".equals(type) ? find(b.table("news"), "news_id", id)
					: "3".equals(type) ? find(b.table("questions"), "qa_id", id) : null;
			if (item == null && !"4".equals(type) && !"5".equals(type)) {
				return fail(400, "分享内容不存在");
			}
			if (item != null) {
				info.put("title", item.containsKey("act_title") ? item.getString("act_title") : item.getString("title"));
				info.put("content", item.containsKey("act_content") ? item.getString("act_content") : item.getString("content"));
				info.put("url", item.getString("h5_url"));
				info.put("share_cover", item.containsKey("act_cover_pic") ? item.getString("act_cover_pic") : item.getString("cover_pic"));
			} else {
				info.put("title", "4".equals(type) ? "我的环保驾驶" : "我的驾驶记录");
				info.put("content", r.s("day"));
				info.put("url", b.fileUrl("drive_" + id + ".html"));
				info.put("share_cover", "");
			}
			JSONObject s = new JSONObject(true);
			s.put("user_id", r.userId());
			s.put("info_type", type);
			s.put("info_id", id);
			s.put("share_type", r.s("share_type"));
			b.table("shares").add(s);
			return ok(info);
		});
	}
}
