// Backend stand-in: stands in for the server's wallet and payments (apiWalletController: mycouponget, otherorder,
// otherorderdell, delotherorder; apiPaymentController: ppai, payfor, viptrade, continueorder). No payment platform
// exists here: a payment call leaves its service order unpaid and answers what the app hands to Alipay (orderInfo) or
// WeChat (smap); an order of 0 yuan (after its coupon) is paid at once; Backend.paid(id) plays the platform's notice.
package com.calridor.shipcargo.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * Rows: service_orders {order_no, user_id, order_type ("1" trade recommendation, "2" wharf schedule, "3" VIP
 * upgrade), subject, total_amount, paid_price, order_style ("0" unpaid, "1" paid, "2" cancelled), pay_style, pay_type, pay_time,
 * use_couponget (user coupon id or ""), trade_id + days | schedule_id}; user_coupons {user_id, coupon_id (data file),
 * use_state "0" usable / "1" used}.
 */
final class WalletPaymentApi {
    private static final String W = "apiWalletController/";
    private static final String P = "apiPaymentController/";
    private static final int[] DAYS = {0, 1, 7, 15, 30};

    static void register(Backend b) {
        b.route(W + "mycouponget", WalletPaymentApi::coupons);
        b.route(W + "otherorder", r -> {
            List<Map<String, Object>> mine = newest(r.b.where("service_orders", "user_id", r.s("user_id")));
            Map<String, Object> reply = ok();
            reply.put("page", pages(mine.size()));
            reply.put("data", page(mine, r.page()).stream().map(o -> {
                Map<String, Object> v = pick(o, "order_no", "order_style", "order_type", "subject", "paid_price");
                v.put("id", o.get("id"));
                return v;
            }).toList());
            return reply;
        });
        b.route(W + "otherorderdell", WalletPaymentApi::details);
        b.route(W + "delotherorder", r -> {
            Map<String, Object> o = own(r);
            if (o == null) {
                return fail("订单不存在");
            }
            if (!eq(o.get("order_style"), "0")) {
                r.b.table("service_orders").remove(o);
                return ok("操作成功");
            }
            // an unpaid order is cancelled (kept as "2"): its coupon comes back, its schedule is cancelled
            o.put("order_style", "2");
            Map<String, Object> coupon = r.b.find("user_coupons", o.get("use_couponget"));
            if (coupon != null) {
                coupon.put("use_state", "0");
            }
            Map<String, Object> s = r.b.find("schedules", o.get("schedule_id"));
            if (eq(o.get("order_type"), "2") && s != null) {
                s.put("state_id", "0");
            }
            return ok("操作成功");
        });
        b.route(P + "ppai", r -> schedule(r, "1"));
        b.route(P + "payfor", r -> r.has("pai_id") ? vip(r) : schedule(r, "2"));
        b.route(P + "viptrade", WalletPaymentApi::recommend);
        b.route(P + "continueorder", r -> {
            Map<String, Object> o = own(r);
            if (o == null || !eq(o.get("order_style"), "0")) {
                return fail(o == null ? "订单不存在" : eq(o.get("order_style"), "2") ? "订单已取消" : "订单已支付");
            }
            o.put("pay_style", r.s("pay_style"));
            return pay(o, r.s("pay_style"));
        });
    }

    private static Map<String, Object> own(Req r) {
        Map<String, Object> o = r.b.find("service_orders", r.s("orderid"));
        return o != null && eq(o.get("user_id"), r.s("user_id")) ? o : null;
    }

    // ---- making orders ----

    /** Makes a service order (total less the coupon); a 0-yuan order is paid at once. */
    private static Map<String, Object> order(Req r, String type, String subject, double total, Map<String, Object> link) {
        Map<String, Object> coupon = coupon(r);
        double off = 0;
        if (coupon != null) {
            coupon.put("use_state", "1");
            off = num(couponInfo(r.b, coupon).get("coupon_money"));
        }
        Map<String, Object> o = map("user_id", r.s("user_id"), "order_type", type, "subject", subject,
                "total_amount", money(total), "paid_price", money(Math.max(0, total - off)), "order_style", "0",
                "pay_style", r.s("pay_style"), "pay_type", null, "pay_time", null, "createDate", now(),
                "use_couponget", coupon == null ? "" : coupon.get("id"));
        o.putAll(link);
        r.b.insert("service_orders", o);
        o.put("order_no", "FW" + System.currentTimeMillis() + o.get("id"));
        if (num(o.get("paid_price")) == 0) {
            complete(r.b, o);
        }
        return o;
    }

    /** The user's unused coupon that the request names (use_couponget), or null. */
    private static Map<String, Object> coupon(Req r) {
        Map<String, Object> coupon = r.b.find("user_coupons", r.s("use_couponget"));
        return coupon != null && eq(coupon.get("user_id"), r.s("user_id")) && eq(coupon.get("use_state"), "0") ? coupon : null;
    }

    /** The order is paid: it takes effect (recommendation, schedule in the queue, VIP). */
    static void complete(Backend b, Map<String, Object> o) {
        if (o == null || !eq(o.get("order_style"), "0")) {
            return;
        }
        o.put("order_style", "1");
        o.put("pay_time", now());
        o.put("pay_type", num(o.get("paid_price")) == 0 ? null : "0".equals(o.get("pay_style")) ? "0" : "1");
        Map<String, Object> trade = b.find("trades", o.get("trade_id"));
        if (trade != null) {
            long from = Math.max(System.currentTimeMillis(), (long) num(trade.get("end_date")));
            trade.put("end_date", String.valueOf(from + (int) num(o.get("days")) * 86_400_000L));
        }
        Map<String, Object> s = b.find("schedules", o.get("schedule_id"));
        if (s != null && eq(o.get("order_type"), "3")) {
            s.put("type_id", "3");
        } else if (s != null) {
            s.put("paid", "1");
        }
    }

    /** What the app hands to the pay SDK: orderInfo for Alipay (pay_style "0"), else smap for WeChat. */
    private static Map<String, Object> pay(Map<String, Object> o, String payStyle) {
        Map<String, Object> reply = ok("下单成功");
        reply.put("orderid", str(o.get("id")));
        reply.put("order_no", o.get("order_no"));
        if ("0".equals(payStyle)) {
            reply.put("orderInfo", "app_id=shipcargo-stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + o.get("order_no") + "&total_amount=" + o.get("paid_price") + "&subject=" + o.get("subject") + "&sign=unsigned");
        } else {
            reply.put("smap", smap(str(o.get("order_no")), str(o.get("paid_price"))));
        }
        return reply;
    }

    static Map<String, Object> smap(String orderNo, String price) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + orderNo;
        return map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", timestamp, "total_fee", price,
                "paysign", md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&prepayid=" + prepay + "&timestamp=" + timestamp).toUpperCase());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ppai (type "1", normal: the fixed fee) and payfor without pai_id (type "2", reservation: total_amount). */
    private static Object schedule(Req r, String typeId) {
        Object made = WharfApi.create(r, typeId);
        if (made instanceof String msg) {
            return fail(msg);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> s = (Map<String, Object>) made;
        String subject = "1".equals(typeId) ? "普通排船服务" : "预约排船服务";
        double total = "1".equals(typeId) ? num(r.b.data().get("normal_schedule_fee")) : num(r.s("total_amount"));
        return pay(order(r, "2", subject, total, map("schedule_id", s.get("id"))), r.s("pay_style"));
    }

    /** payfor with pai_id: upgrade a queued normal schedule to VIP. */
    private static Object vip(Req r) {
        Map<String, Object> s = r.b.find("schedules", r.s("pai_id"));
        if (s == null || !eq(s.get("user_id"), r.s("user_id"))) {
            return fail("排期不存在");
        }
        if (!eq(s.get("type_id"), "1") || !eq(s.get("paid"), "1")) {
            return fail("该排期不能升级VIP");
        }
        Map<String, Object> coupon = coupon(r);   // total_amount comes less the coupon: the order's total is both
        double total = num(r.s("total_amount")) + (coupon == null ? 0 : num(couponInfo(r.b, coupon).get("coupon_money")));
        return pay(order(r, "3", "VIP排船服务", total, map("schedule_id", s.get("id"))), r.s("pay_style"));
    }

    /** viptrade: saves the trade like sorutrade, then orders its recommendation (recommended_type 1..4 = 1/7/15/30 days). */
    private static Object recommend(Req r) {
        int type = (int) num(r.s("recommended_type"));
        if (type < 1 || type > 4) {
            return fail("请选择推荐服务");
        }
        Object saved = TradeApi.save(r);
        if (saved instanceof String msg) {
            return fail(msg);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> t = (Map<String, Object>) saved;
        r.params.put("user_id", r.s("trade_user"));
        return pay(order(r, "1", "交易推荐" + DAYS[type] + "天-" + t.get("trade_name"), num(r.s("total_amount")),
                map("trade_id", t.get("id"), "days", DAYS[type])), r.s("pay_style"));
    }

    // ---- wallet ----

    private static Map<String, Object> couponInfo(Backend b, Map<String, Object> userCoupon) {
        return pick(b.dataRow("coupons", userCoupon.get("coupon_id")), "coupon_name", "coupon_money", "end_time");
    }

    /** The user's coupons by use_state ("0" usable, "1" used); num = usable count; user carries the integral. */
    private static Object coupons(Req r) {
        Map<String, Object> u = r.b.user(r.s("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        List<Map<String, Object>> mine = r.b.where("user_coupons", "user_id", r.s("user_id"));
        List<Map<String, Object>> shown = mine.stream().filter(c -> eq(c.get("use_state"), r.has("use_state") ? r.s("use_state") : "0")).toList();
        Map<String, Object> reply = ok();
        reply.put("num", String.valueOf(mine.stream().filter(c -> eq(c.get("use_state"), "0")).count()));
        reply.put("page", pages(shown.size()));
        reply.put("user", UserApi.view(u));
        reply.put("data", page(shown, r.page()).stream().map(c -> map("id", c.get("id"), "use_state", c.get("use_state"),
                "chb_coupon", couponInfo(r.b, c))).toList());
        return reply;
    }

    private static Object details(Req r) {
        Map<String, Object> o = own(r);
        if (o == null) {
            return fail("订单不存在");
        }
        Map<String, Object> v = pick(o, "order_type", "order_no", "subject", "order_style", "createDate", "paid_price", "total_amount");
        v.put("id", o.get("id"));
        v.put("pay_type", o.get("pay_type"));
        v.put("pay_time", o.get("pay_time"));
        Map<String, Object> coupon = r.b.find("user_coupons", o.get("use_couponget"));
        v.put("use_couponget", coupon == null ? null : map("id", coupon.get("id"), "chb_coupon", couponInfo(r.b, coupon)));
        Map<String, Object> reply = ok();
        reply.put("order", v);
        boolean trade = eq(o.get("order_type"), "1");
        Map<String, Object> t = r.b.find("trades", o.get("trade_id"));
        Map<String, Object> s = r.b.find("schedules", o.get("schedule_id"));
        reply.put("trade", !trade ? null : map("id", o.get("trade_id"), "trade_name", t == null ? "（已删除）" : t.get("trade_name")));
        reply.put("chsc", trade ? null : s != null ? WharfApi.view(r.b, s)
                : map("pory_id", map("port_name", "（已删除）"), "port_stop", "", "sch_cargo", List.of()));
        return reply;
    }
}
