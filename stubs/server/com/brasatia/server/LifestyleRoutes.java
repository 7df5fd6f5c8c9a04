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
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the backend stand-in: lifestyle products and their orders, and car insurance renewals.
 */
class LifestyleRoutes {

	static JSONObject order(Backend b, JSONObject o) {
		JSONObject v = (JSONObject) o.clone();
		JSONObject product = find(b.table("products"), "product_id", o.getString("product_id"));
		JSONObject dealer = find(b.table("dealers"), "dealer_id", o.getString("dealer_id"));
		v.put("product_code", product.getString("product_code"));
		v.put("product_name", product.getString("product_name"));
		v.put("product_img", product.getString("product_img"));
		v.put("dealer_name", dealer.getString("dealer_name"));
		v.put("dealer_short_name", dealer.getString("dealer_short_name"));
		return v;
	}

	/** The user's car and a dealer that exist, or the refusal. */
	static JSONObject check(Backend b, Backend.Req r) {
		JSONObject car = find(b.table("vehicles"), "vin_code", r.s("vin_code"));
		if (car == null || !r.userId().equals(car.getString("user_id"))) {
			return fail(400, "请选择车辆");
		}
		return find(b.table("dealers"), "dealer_id", r.s("dealer_id")) == null ? fail(400, "请选择经销商") : null;
	}

	static void register(final Backend b) {
		b.route("product/getVeclModels", r -> {
			Set<String> models = new LinkedHashSet<String>();
			for (Object x : b.table("products")) {
				models.add(((JSONObject) x).getString("vecl_models"));
			}
			JSONArray out = new JSONArray();
			for (String m : models) {
				JSONObject o = new JSONObject(true);
				o.put("vecl_models", m);
				out.add(o);
			}
			return ok(out);
		});
		b.route("product/getProductIndex", r -> {
			// Without a model asked for, the products of the user's own car model.
			String model = r.s("vecl_models").isEmpty() ? r.user.getString("vecl_models") : r.s("vecl_models");
			JSONObject data = new JSONObject(true);
			data.put("product_list", offset(r, where(b.table("products"), "vecl_models", model)));
			return ok(data);
		});
		b.route("product/getProductDetail", r -> {
			JSONObject p = find(b.table("products"), "product_id", r.s("product_id"));
			return p == null ? fail(400, "商品不存在") : ok(p);
		});
		b.route("product/orderProduct", r -> {
			JSONObject refused = check(b, r);
			if (refused != null) {
				return refused;
			}
			if (find(b.table("products"), "product_id", r.s("product_id")) == null) {
				return fail(400, "商品不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("order_id", b.newId());
			o.put("user_id", r.userId());
			o.put("order_time", now());
			o.put("product_id", r.s("product_id"));
			o.put("vin_code", r.s("vin_code"));
			o.put("dealer_id", r.s("dealer_id"));
			b.table("product_orders").add(o);
			return ok(null);
		});
		b.route("product/getOrderHistory", r -> {
			JSONArray out = new JSONArray();
			for (Object x : where(b.table("product_orders"), "user_id", r.userId())) {
				out.add(order(b, (JSONObject) x));
			}
			out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("order_time")).reversed());
			return ok(out);
		});
		b.route("insurance/orderInsurance", r -> {
			JSONObject refused = check(b, r);
			if (refused != null) {
				return refused;
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			try {
				f.parse(r.s("insurance_date"));
			} catch (java.text.ParseException e) {
				return fail(400, "请选择车险到期时间");
			}
			find(b.table("vehicles"), "vin_code", r.s("vin_code")).put("insurance_date", r.s("insurance_date"));
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "insurance_date", "vecl_models", "mobile", "name", "vin_code", "dealer_id", "type" }) {
				o.put(k, r.s(k));
			}
			o.put("user_id", r.userId());
			o.put("time", now());
			b.table("insurance_orders").add(o);
			return ok(null);
		});
	}
}
