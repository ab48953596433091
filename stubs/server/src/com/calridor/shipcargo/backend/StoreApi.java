// Backend stand-in: stands in for the server's stores and store goods (apiStoreController: myStore, addStore,
// editStore, delStore, detailStore, addGoods, editGoods, delGoods).
package com.calridor.shipcargo.backend;

import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * Rows: stores {user_id, store_name, store_contacts, store_phone, store_area, store_address} (one per user); goods {chb_store, goods_*}.
 * A good is edited or deleted by goods_id within the store named by store_id.
 */
final class StoreApi {
    private static final String C = "apiStoreController/";
    private static final String[] STORE = {"store_name", "store_contacts", "store_phone", "store_area", "store_address"};
    private static final String[] GOODS = {"goods_type", "goods_name", "goods_standard", "goods_picture", "goods_price", "goods_describe"};

    static void register(Backend b) {
        b.route(C + "myStore", r -> {
            Map<String, Object> s = r.b.findBy("stores", "user_id", r.s("userId"));
            Map<String, Object> reply = ok(s == null ? "暂无店铺" : "");
            reply.put("data", s == null ? null : view(r.b, s));
            return reply;
        });
        b.route(C + "addStore", r -> {
            if (r.b.user(r.s("userId")) == null) {
                return fail("请先登录");
            }
            if (r.b.findBy("stores", "user_id", r.s("userId")) != null) {
                return fail("您已开通店铺");
            }
            Map<String, Object> s = map("user_id", r.s("userId"), "createDate", now());
            fill(s, r, STORE);
            r.b.insert("stores", s);
            return ok("开通成功");
        });
        b.route(C + "editStore", r -> {
            Map<String, Object> s = own(r);
            if (s == null) {
                return fail("店铺不存在");
            }
            fill(s, r, STORE);
            return ok("修改成功");
        });
        b.route(C + "delStore", r -> {
            Map<String, Object> s = own(r);
            if (s == null) {
                return fail("店铺不存在");
            }
            r.b.table("stores").remove(s);
            r.b.table("goods").removeIf(g -> eq(g.get("chb_store"), s.get("id")));
            return ok("删除成功");
        });
        b.route(C + "detailStore", r -> {
            Map<String, Object> s = r.b.find("stores", r.s("store_id"));
            if (s == null) {
                return fail("店铺不存在");
            }
            Map<String, Object> reply = ok();
            reply.put("data", view(r.b, s));
            return reply;
        });
        b.route(C + "addGoods", r -> {
            Map<String, Object> s = r.b.find("stores", r.s("store_id"));
            if (s == null) {
                s = r.b.findBy("stores", "user_id", r.s("userId"));
            }
            if (s == null) {
                return fail("请先开通店铺");
            }
            Map<String, Object> g = map("chb_store", s.get("id"), "goods_state", "1", "createDate", now());
            fill(g, r, GOODS);
            r.b.insert("goods", g);
            return ok("添加成功");
        });
        b.route(C + "editGoods", r -> {
            Map<String, Object> g = r.b.find("goods", r.s("goods_id"));
            if (g == null || !eq(g.get("chb_store"), r.s("store_id"))) {
                return fail("商品不存在");
            }
            fill(g, r, GOODS);
            return ok("修改成功");
        });
        b.route(C + "delGoods", r -> {
            Map<String, Object> g = r.b.find("goods", r.s("goods_id"));
            if (g == null || !eq(g.get("chb_store"), r.s("store_id"))) {
                return fail("商品不存在");
            }
            r.b.table("goods").remove(g);
            return ok("删除成功");
        });
    }

    /** The user's store named by store_id. */
    private static Map<String, Object> own(Req r) {
        Map<String, Object> s = r.b.find("stores", r.s("store_id"));
        return s != null && eq(s.get("user_id"), r.s("userId")) ? s : null;
    }

    private static Map<String, Object> view(Backend b, Map<String, Object> s) {
        Map<String, Object> v = pick(s, STORE);
        v.put("id", s.get("id"));
        v.put("store_goods", b.where("goods", "chb_store", s.get("id")));
        return v;
    }
}
