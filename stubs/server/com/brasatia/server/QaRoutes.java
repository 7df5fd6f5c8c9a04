package com.brasatia.server;

import static com.brasatia.server.Backend.fail;
import static com.brasatia.server.Backend.find;
import static com.brasatia.server.Backend.ok;
import static com.brasatia.server.Backend.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Part of the backend stand-in: questions and answers, and the user's own questions.
 */
class QaRoutes {

	static JSONObject question(Backend b, JSONObject q, String userId) {
		JSONObject o = (JSONObject) q.clone();
		o.put("if_collect", Routes.collected(b, userId, "3", q.getString("qa_id")) ? "0" : "1");
		o.put("comment_number", ClubRoutes.counts(b, "3", q.getString("qa_id"), userId).getIntValue("comment_number"));
		return o;
	}

	/**
	 * Questions by type (1: the user's collected ones, otherwise all), model and keyword, sorted
	 * by time asked (1 newest first, 2 oldest first) or time collected (3, 4).
	 */
	static JSONObject list(Backend b, Backend.Req r, String keyword, String order) {
		boolean mine = "1".equals(r.s("vecl_qa_type"));
		JSONArray out = new JSONArray();
		for (Object x : b.table("questions")) {
			JSONObject q = (JSONObject) x;
			String id = q.getString("qa_id");
			if (mine && !Routes.collected(b, r.userId(), "3", id)) {
				continue;
			}
			if (!r.s("vecl_models").isEmpty() && !r.s("vecl_models").equals(q.getString("vecl_models"))) {
				continue;
			}
			if (!keyword.isEmpty() && !(q.getString("title") + q.getString("answer")).contains(keyword)) {
				continue;
			}
			out.add(question(b, q, r.userId()));
		}
		Comparator<Object> byTime = Comparator.comparing(o -> ((JSONObject) o).getString("last_upd_time"));
		out.sort("2".equals(order) || "4".equals(order) ? byTime : byTime.reversed());
		return page(r, out);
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
	}
}
