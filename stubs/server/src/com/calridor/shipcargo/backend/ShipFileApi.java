// Backend stand-in: stands in for the server's ship files and their certification (apiUserController: getship,
// addArchiv, editArchiv, archivList, prove).
package com.calridor.shipcargo.backend;

import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * Rows: archives {user_id, ship_name, ship_mmsi, ship_zong, ship_date, ship_type, huo_type, ship_zai, ship_long,
 * ship_windth, ship_content, ship_state "0" uncertified / "1" certified / "2" pending}; proves {user_id, ship_id,
 * image} (prove also takes a freighter ship's id: its int ship_state becomes 1, pending).
 */
final class ShipFileApi {
    private static final String C = "apiUserController/";
    private static final String[] FIELDS = {"ship_name", "ship_mmsi", "ship_zong", "ship_date", "ship_type", "huo_type",
            "ship_zai", "ship_long", "ship_windth", "ship_content"};

    static void register(Backend b) {
        b.route(C + "getship", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", map("ships", r.b.where("archives", "user_id", r.s("user_id")).stream()
                    .map(a -> map("id", a.get("id"), "ship_name", a.get("ship_name"), "ship_type", a.get("ship_type"), "ship_state", a.get("ship_state"))).toList()));
            return reply;
        });
        b.route(C + "addArchiv", r -> {
            if (r.b.user(r.s("user_id")) == null) {
                return fail("请先登录");
            }
            if (!r.has("ship_name")) {
                return fail("请填写船舶名称");
            }
            Map<String, Object> a = map("user_id", r.s("user_id"), "ship_state", "0", "createDate", now());
            fill(a, r, FIELDS);
            r.b.insert("archives", a);
            Map<String, Object> reply = ok("添加成功");
            reply.put("id", str(a.get("id")));
            return reply;
        });
        b.route(C + "editArchiv", r -> {
            Map<String, Object> a = r.b.find("archives", r.s("id"));
            if (a == null) {
                return fail("船舶不存在");
            }
            fill(a, r, FIELDS);
            Map<String, Object> reply = ok("修改成功");
            reply.put("id", str(a.get("id")));
            return reply;
        });
        b.route(C + "archivList", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", map("chbTheship", r.b.where("archives", "user_id", r.s("user_id"))));
            return reply;
        });
        b.route(C + "prove", ShipFileApi::prove);
    }

    /** Certification: the ship (id) of the user (user_id) with its certificate image path(s); the ship awaits review. */
    private static Object prove(Req r) {
        Map<String, Object> archive = r.b.find("archives", r.s("id"));
        Map<String, Object> freighter = r.b.find("freighter_ships", r.s("id"));
        Map<String, Object> ship = archive != null ? archive : freighter;
        if (ship == null || !eq(ship.get("user_id"), r.s("user_id"))) {
            return fail("船舶不存在");
        }
        if (!r.has("image")) {
            return fail("请上传船舶证书");
        }
        r.b.insert("proves", map("user_id", r.s("user_id"), "ship_id", ship.get("id"), "image", r.s("image"), "createDate", now()));
        ship.put("ship_state", archive != null ? "2" : 1);
        MessageApi.record(r.b, ship.get("user_id"), "船舶「" + ship.get("ship_name") + "」的认证资料已提交，请等待审核。");
        return ok("提交成功");
    }
}
