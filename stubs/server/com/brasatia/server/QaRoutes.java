package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.now;
import static com.brasatia.server.Backend.offset;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.page;
import static com.brasatia.server.Backend.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Part of the backend stand-in: questions and answers, and the user's own questions.
 */
class QaRoutes {

	static int collects(Backend b, String qaId) {
		int n = 0;
		for (Object x : b.table("collects")) {
			JSONObject c = (JSONObject) x;
			n += "3".equals(c.getString("info_type")) && qaId.equals(c.getString("info_id")) ? 1 : 0;
		}
		return n;
	}

	static JSONObject question(Backend b, JSONObject q, String userId) {
		JSONObject o = (JSONObject) q.clone();
		JSONObject counts = ClubRoutes.counts(b, "3", q.getString("qa_id"), userId);
		o.put("if_collect", Routes.collected(b, userId, "3", q.getString("qa_id")) ? "0" : "1");
		o.put("comment_number", counts.getIntValue("comment_number"));
		o.put("share_cnts", counts.getString("share_number"));
		o.put("collect_cnts", String.valueOf(collects(b, q.getString("qa_id"))));
		return o;
	}

	/**
	 * Questions by type (1: the user's collected ones, 2: the user's own, otherwise all that are
	 * checked), model and keyword, sorted by time asked (1 newest first, 2 oldest first) or by
	 * number of collects (3 most first, 4 fewest first).
	 */
	static JSONObject list(Backend b, Backend.Req r, String keyword, String order) {
		String type = r.s("vecl_qa_type");
		JSONArray out = new JSONArray();
		for (Object x : b.table("questions")) {
			JSONObject q = (JSONObject) x;
			String id = q.getString("qa_id");
			if ("1".equals(type) ? !Routes.collected(b, r.userId(), "3", id)
					: "2".equals(type) ? !r.userId().equals(q.getString("user_id")) : q.getIntValue("check_status") != 1) {
				continue;
			}
			if (!r.s("vecl_models").isEmpty() && !r.s("vecl_models").equals(q.getString("vecl_models"))) {
				continue;
			}
			if (!keyword.isEmpty() && !(q.getString("title") + q.getString("content") + q.getString("answer")).contains(keyword)) {
				continue;
			}
			out.add(question(b, q, r.userId()));
		}
		Comparator<Object> order1 = "3".equals(order) || "4".equals(order)
				? Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("collect_cnts"))
				: Comparator.comparing(o -> ((JSONObject) o).getString("last_upd_time"));
		out.sort("2".equals(order) || "4".equals(order) ? order1 : order1.reversed());
		return page(r, out);
	}

	/** A question the user asked, as the user-question paths give it. */
	static JSONObject userQuestion(Backend b, JSONObject q, String userId) {
		JSONObject counts = ClubRoutes.counts(b, "3", q.getString("qa_id"), userId);
		JSONObject o = new JSONObject(true);
		o.put("question_id", q.getString("qa_id"));
		o.put("question_content", q.getString("content"));
		o.put("create_time", q.getString("last_upd_time"));
		o.put("collect_number", String.valueOf(collects(b, q.getString("qa_id"))));
		o.put("comment_number", counts.getString("comment_number"));
		o.put("share_number", counts.getString("share_number"));
		return o;
	}

	static JSONObject ask(Backend b, Backend.Req r, String title, String content) {
		if (title.trim().isEmpty() || content.trim().isEmpty()) {
			return fail(400, "请填写问题标题和内容");
		}
		JSONObject q = new JSONObject(true);
		String id = b.newId();
		q.put("qa_id", id);
		q.put("vecl_models", r.user.getString("vecl_models"));
		q.put("title", title);
		q.put("content", content);
		q.put("answer", "");
		q.put("last_upd_time", now());
		q.put("h5_url", b.fileUrl("qa_" + id + ".html"));
		q.put("check_status", 0);
		q.put("if_rep", "1");
		q.put("top_time", "");
		q.put("resource", "2");
		q.put("user_id", r.userId());
		b.table("questions").add(q);
		return ok(q);
	}

	/** The user's own question that is still waiting for its answer, or null. */
	static JSONObject waiting(Backend b, Backend.Req r, String id) {
		JSONObject q = find(b.table("questions"), "qa_id", id);
		return q != null && r.userId().equals(q.getString("user_id")) && "1".equals(q.getString("if_rep")) ? q : null;
	}

	static void register(final Backend b) {
		b.route("qa/getQuestionList", r -> list(b, r, r.s("search_keyword"), r.s("sort_type")));
		b.route("qa/list", r -> list(b, r, r.s("keyval"), r.s("orders")));
		Backend.Route detail = r -> {
			JSONObject q = find(b.table("questions"), "qa_id", r.s("qa_id"));
			return q == null ? fail(400, "问题不存在") : ok(question(b, q, r.userId()));
		};
		b.route("qa/details", detail);
		b.route("qa/getQaDetail", detail);
		b.route("qa/saveUserQuestion", r -> ask(b, r, r.s("q_title"), r.s("q_content")));
		b.route("userQuestion/addUserQuestion", r -> ask(b, r, r.s("question_content"), r.s("question_content")));
		b.route("qa/supplyUserQuestion", r -> {
			JSONObject q = waiting(b, r, r.s("qa_id"));
			if (q == null) {
				return fail(400, "该问题不能修改");
			}
			if (r.s("q_title").trim().isEmpty() || r.s("q_content").trim().isEmpty()) {
				return fail(400, "请填写问题标题和内容");
			}
			q.put("title", r.s("q_title"));
			q.put("content", r.s("q_content"));
			q.put("last_upd_time", now());
			return ok(null);
		});
		b.route("qa/deleteUserQuestion", r -> {
			JSONObject q = waiting(b, r, r.s("qa_id"));
			if (q == null) {
				return fail(400, "该问题不能删除");
			}
			b.table("questions").remove(q);
			return ok(null);
		});
		b.route("userQuestion/getUserQuestionList", r -> {
			JSONArray own = new JSONArray();
			for (Object x : where(b.table("questions"), "user_id", r.userId())) {
				JSONObject q = (JSONObject) x;
				if (q.getString("content").contains(r.s("question_content"))) {
					own.add(userQuestion(b, q, r.userId()));
				}
			}
			own.sort(Comparator.comparing(o -> ((JSONObject) o).getString("create_time")).reversed());
			return ok(offset(r, own));
		});
		b.route("userQuestion/getUserQuestionDetail", r -> {
			JSONObject q = find(b.table("questions"), "qa_id", r.s("question_id"));
			return q == null || !r.userId().equals(q.getString("user_id")) ? fail(400, "问题不存在")
					: ok(userQuestion(b, q, r.userId()));
		});
	}
}
