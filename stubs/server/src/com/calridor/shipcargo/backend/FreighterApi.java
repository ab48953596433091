// Backend stand-in: stands in for the server's freighter side (apiFreighterController: theShip, addNewTheShip,
// editNewTheShip, deltNewTheShip, theCargoList, deltheCargo; apiUserController: getNewTheShipByPhone, userRelation,
// relieveRelation).
package com.calridor.shipcargo.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * Rows: freighter_ships {user_id (int), ship_name, ship_zong, ship_mmsi, ship_route, huo_type, ship_type, name, location,
 * coordtype, address, mapflag_style, ship_state (int: 0 uncertified, 1 pending, 2 certified), gaode_id}; relations
 * {user_company, user_staff}. A freighter's cargo list is the user's published cargos (SourceApi's cargos).
 */
final class FreighterApi {
    private static final String F = "apiFreighterController/";
    private static final String U = "apiUserController/";

    static void register(Backend b) {
        b.route(F + "theShip", FreighterApi::ships);
        b.route(F + "addNewTheShip", FreighterApi::add);
        b.route(F + "editNewTheShip", r -> {
            Map<String, Object> s = r.b.find("freighter_ships", r.s("theShipId"));
            if (s == null) {
                return fail("船舶不存在");
            }
            fill(s, r, "ship_route");
            return ok("修改成功");
        });
        b.route(F + "deltNewTheShip", r -> {
            Map<String, Object> s = r.b.find("freighter_ships", r.s("theShipId"));
            if (s == null) {
                return fail("船舶不存在");
            }
            r.b.table("freighter_ships").remove(s);
            return ok("删除成功");
        });
        b.route(F + "theCargoList", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", SourceApi.mine(r.b, "cargos", r.s("userId")).stream().map(c -> SourceApi.view(r.b, c)).toList());
            return reply;
        });
        b.route(F + "deltheCargo", r -> {
            Map<String, Object> c = r.b.find("cargos", r.s("theCargoId"));
            if (c == null || eq(c.get("state"), "0") || eq(c.get("state"), "2")) {
                return fail(c == null || eq(c.get("state"), "0") ? "货盘不存在" : "订单进行中，不能删除");
            }
            c.put("state", "0");
            return ok("删除成功");
        });
        b.route(U + "getNewTheShipByPhone", r -> {
            Map<String, Object> u = r.b.findBy("users", "user_phone", r.s("phone").trim());
            if (u == null) {
                return fail("该手机号未注册");
            }
            Map<String, Object> ship = r.b.findBy("freighter_ships", "user_id", u.get("id"));
            Map<String, Object> reply = ok();
            reply.put("theShip", ship == null ? null : view(ship));
            return reply;
        });
        b.route(U + "userRelation", FreighterApi::relate);
        b.route(U + "relieveRelation", r -> {
            boolean removed = r.b.table("relations").removeIf(x -> eq(x.get("user_company"), r.s("user_company")) && eq(x.get("user_staff"), r.s("user_staff")));
            return removed ? ok("解除成功") : fail("未关联该船舶");
        });
    }

    private static Map<String, Object> view(Map<String, Object> s) {
        Map<String, Object> v = pick(s, "ship_name", "ship_mmsi", "ship_zong", "ship_route", "gaode_id", "ship_date", "ship_type", "huo_type");
        v.put("id", s.get("id"));
        v.put("user_id", s.get("user_id"));
        v.put("ship_state", s.get("ship_state"));
        return v;
    }

    /** The user's own ship first, then the ships of the staff linked to the user. */
    private static Object ships(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        r.b.where("freighter_ships", "user_id", r.s("userId")).forEach(s -> list.add(view(s)));
        for (Map<String, Object> rel : r.b.where("relations", "user_company", r.s("userId"))) {
            r.b.where("freighter_ships", "user_id", rel.get("user_staff")).forEach(s -> list.add(view(s)));
        }
        Map<String, Object> reply = ok();
        reply.put("data", list);
        return reply;
    }

    private static Object add(Req r) {
        if (r.b.user(r.s("userId")) == null) {
            return fail("请先登录");
        }
        if (r.b.findBy("freighter_ships", "user_id", r.s("userId")) != null) {
            return fail("您已添加过船舶档案");
        }
        if (!r.has("ship_name") || !r.has("ship_mmsi")) {
            return fail("请填写船舶名称和MMSI号");
        }
        Map<String, Object> s = map("user_id", Integer.parseInt(r.s("userId")), "ship_state", 0, "createDate", now());
        fill(s, r, "ship_name", "ship_zong", "ship_mmsi", "ship_route", "huo_type", "ship_type", "name", "location",
                "coordtype", "address", "mapflag_style");
        r.b.insert("freighter_ships", s);
        s.put("gaode_id", 800000 + (int) s.get("id"));
        Map<String, Object> reply = ok("添加成功");
        reply.put("data", map("gaode_id", s.get("gaode_id"), "ship_name", s.get("ship_name"), "ship_state", s.get("ship_state")));
        return reply;
    }

    /** Links a staff user's ship to the company user; smsCode must be the code yanzhenma last sent to phone. */
    private static Object relate(Req r) {
        if (!UserApi.codeMatches(r, r.s("phone").trim())) {
            return fail("验证码错误");
        }
        Map<String, Object> staff = r.b.user(r.s("user_staff"));
        if (staff == null || !eq(staff.get("user_phone"), r.s("phone").trim()) || eq(r.s("user_staff"), r.s("user_company"))) {
            return fail("请先搜索要关联的船舶");
        }
        if (r.b.table("relations").stream().anyMatch(x -> eq(x.get("user_company"), r.s("user_company")) && eq(x.get("user_staff"), r.s("user_staff")))) {
            return fail("已关联该船舶");
        }
        r.b.insert("relations", map("user_company", r.s("user_company"), "user_staff", r.s("user_staff"), "createDate", now()));
        return ok("关联成功");
    }
}
