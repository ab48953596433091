// Backend stand-in: stands in for the server's trade market (apiOtherController: gettrade, gettradetype, sorutrade,
// deltrade). Paid recommendation of a trade is in WalletPaymentApi (viptrade).
package com.calridor.shipcargo.backend;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.calridor.shipcargo.backend.Backend.*;

/** Rows: trades {trade_user, trade_name, trade_type, …, trade_imageone..three, end_date (epoch ms of the paid recommendation's end, "0" none)}. */
final class TradeApi {
    private static final String C = "apiOtherController/";
    private static final String[] FIELDS = {"trade_imageone", "trade_imagetwo", "trade_imagethree", "trade_name", "trade_type",
            "trade_province", "trade_city", "trade_area", "trade_address", "trade_contacts", "trade_phone", "trade_shu",
            "trade_price", "trade_content"};
    /** Left empty, these are kept as null: no second/third photo, price "面议", quantity "充足" (as the app reads them). */
    private static final String[] NULL_WHEN_EMPTY = {"trade_imagetwo", "trade_imagethree", "trade_price", "trade_shu"};

    static void register(Backend b) {
        b.route(C + "gettrade", TradeApi::list);
        b.route(C + "gettradetype", r -> map("code", "1", "msg", "", "typelist", r.b.data().get("trade_types")));
        b.route(C + "sorutrade", r -> {
            Object saved = save(r);
            return saved instanceof String msg ? fail(msg) : ok(r.has("trade_id") ? "修改成功" : "发布成功");
        });
        b.route(C + "deltrade", r -> {
            Map<String, Object> t = r.b.find("trades", r.s("trade_id"));
            if (t == null) {
                return fail("商品不存在");
            }
            r.b.table("trades").remove(t);
            return ok("删除成功");
        });
    }

    /** Creates the trade, or updates it when trade_id is sent; answers the row, or a message when refused. */
    static Object save(Req r) {
        if (r.b.user(r.s("trade_user")) == null) {
            return "请先登录";
        }
        if (!r.has("trade_name") || !r.has("trade_type")) {
            return "请填写货物名称和种类";
        }
        Map<String, Object> t;
        if (r.has("trade_id")) {
            t = r.b.find("trades", r.s("trade_id"));
            if (t == null || !eq(t.get("trade_user"), r.s("trade_user"))) {
                return "商品不存在";
            }
        } else {
            t = r.b.insert("trades", map("trade_user", r.s("trade_user"), "end_date", "0", "createDate", now()));
        }
        fill(t, r, FIELDS);
        for (String f : NULL_WHEN_EMPTY) {
            if (str(t.get(f)).isEmpty()) {
                t.put(f, null);
            }
        }
        return t;
    }

    static boolean recommended(Map<String, Object> t) {
        return num(t.get("end_date")) > System.currentTimeMillis();
    }

    /** Mine (trade_user) or the market's with filters; recommend = the currently recommended ones, data = one page of the rest. */
    private static Object list(Req r) {
        Predicate<Map<String, Object>> match = r.params.containsKey("trade_user")
                ? t -> eq(t.get("trade_user"), r.s("trade_user"))
                : t -> (!r.has("trade_type") || "不限".equals(r.s("trade_type")) || eq(t.get("trade_type"), r.s("trade_type")))
                && str(t.get("trade_name")).contains(r.s("trade_name"))
                && (!r.has("trade_province") || eq(t.get("trade_province"), r.s("trade_province")))
                && (!r.has("trade_city") || eq(t.get("trade_city"), r.s("trade_city")))
                && (!r.has("trade_area") || eq(t.get("trade_area"), r.s("trade_area")));
        List<Map<String, Object>> all = newest(r.b.table("trades")).stream().filter(match).toList();
        List<Map<String, Object>> rest = all.stream().filter(t -> !recommended(t)).toList();
        Map<String, Object> reply = ok();
        reply.put("page", pages(rest.size()));
        reply.put("typelist", r.b.data().get("trade_types"));
        reply.put("recommend", all.stream().filter(TradeApi::recommended).toList());
        reply.put("data", page(rest, r.page()));
        return reply;
    }
}
