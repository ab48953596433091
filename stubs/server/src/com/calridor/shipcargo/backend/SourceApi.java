// Backend stand-in: stands in for the server's ship schedules and cargo sources, their bookings, the orders made
// from them and the ratings (apiOtherController: addnewshipment, addnewcargoship, getnewship, newshipscreening,
// newshipSeletebyid, deletenew, yuyue, yuelist, jujue, neworder, toorder, updateorder, addChbEvaluate,
// selectChbEvaluate).
package com.calridor.shipcargo.backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * Rows: ships {chb_user, the_ship (archive id), ship_shu, ports/areas, empty_date, zf, contacts, refer_price, note,
 * state}, cargos {chb_user, cargo_*, ports/areas, loading_date, zf, conversion, state}; state "1" open, "2" in an
 * order, "3" order done, "0" deleted (the row stays for its order, and is left out of every list).
 * bookings {ship_id, cargo_id, booker ("ship"/"cargo"), state "1" pending, "0" rejected, "2" accepted}.
 * orders {oder_no, ship_id, cargo_id, order_state "1".."4", order_iscomment "0".."3"}. evaluates {bevsluste (rated
 * user), evsluste (rater), type, star, content, additional, route, cargo, ship, orderid}.
 */
final class SourceApi {
    private static final String C = "apiOtherController/";
    private static final String[] AREA = {"start_port", "start_province", "start_city", "start_area",
            "end_province", "end_city", "end_area", "end_port", "zf", "refer_price", "note"};

    static void register(Backend b) {
        b.route(C + "addnewshipment", SourceApi::addShip);
        b.route(C + "addnewcargoship", SourceApi::addCargo);
        b.route(C + "getnewship", r -> list(r, mine(r.b, "0".equals(r.s("type")) ? "ships" : "cargos", r.s("userid"))));
        b.route(C + "newshipscreening", SourceApi::screening);
        b.route(C + "newshipSeletebyid", SourceApi::matches);
        b.route(C + "deletenew", SourceApi::delete);
        b.route(C + "yuyue", SourceApi::book);
        b.route(C + "yuelist", SourceApi::bookers);
        b.route(C + "jujue", SourceApi::reject);
        b.route(C + "neworder", SourceApi::newOrder);
        b.route(C + "toorder", SourceApi::toOrder);
        b.route(C + "updateorder", SourceApi::updateOrder);
        b.route(C + "addChbEvaluate", SourceApi::evaluate);
        b.route(C + "selectChbEvaluate", SourceApi::evaluations);
    }

    // ---- publishing and listing ----

    private static Object addShip(Req r) {
        Map<String, Object> archive = r.b.find("archives", r.s("the_ship"));
        if (r.b.user(r.s("chb_user")) == null || archive == null || !eq(archive.get("user_id"), r.s("chb_user"))) {
            return fail("请选择船舶");
        }
        Map<String, Object> row = map("chb_user", Integer.parseInt(r.s("chb_user")), "the_ship", archive.get("id"));
        fill(row, r, "ship_shu", "empty_date", "ship_contacts", "ship_phone");
        fill(row, r, AREA);
        row.put("state", "1");
        row.put("pasttime", now());
        row.put("CreateDate", now());
        return list(r, List.of(r.b.insert("ships", row)));
    }

    private static Object addCargo(Req r) {
        if (r.b.user(r.s("chb_user")) == null || !r.has("cargo_name")) {
            return fail("请填写货物名称");
        }
        Map<String, Object> row = map("chb_user", Integer.parseInt(r.s("chb_user")));
        fill(row, r, "cargo_name", "cargo_quality", "cargo_weight", "cargo_package", "loading_date",
                "cargo_contacts", "cargo_phone", "conversion");
        fill(row, r, AREA);
        row.put("state", "1");
        row.put("pasttime", now());
        row.put("CreateDate", now());
        return list(r, List.of(r.b.insert("cargos", row)));
    }

    /** The user's ships or cargos, deleted ones left out. */
    static List<Map<String, Object>> mine(Backend b, String table, String user) {
        return newest(b.where(table, "chb_user", user)).stream().filter(x -> !eq(x.get("state"), "0")).toList();
    }

    /** One page of ships or cargos as the app's list beans read them: {code, msg, page, data}. */
    private static Object list(Req r, List<Map<String, Object>> rows) {
        Map<String, Object> reply = ok();
        reply.put("page", pages(rows.size()));
        reply.put("data", page(rows, r.page()).stream().map(x -> view(r.b, x)).toList());
        return reply;
    }

    static boolean isShip(Backend b, Map<String, Object> row) {
        return b.table("ships").contains(row);
    }

    /** A ship or cargo with its owner, its pending bookings and (for ships) the ship's file. */
    static Map<String, Object> view(Backend b, Map<String, Object> row) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(row);
        Map<String, Object> owner = b.user(row.get("chb_user"));
        v.put("user_name", owner == null ? "" : owner.get("user_name"));
        v.put("user_phone", owner == null ? "" : owner.get("user_phone"));
        v.put("user_img", owner == null ? "" : owner.get("user_img"));
        boolean ship = isShip(b, row);
        v.put("number", (int) b.table("bookings").stream().filter(k -> eq(k.get("state"), "1")
                && eq(k.get(ship ? "ship_id" : "cargo_id"), row.get("id")) && eq(k.get("booker"), ship ? "cargo" : "ship")).count());
        if (ship) {
            Map<String, Object> archive = b.find("archives", row.get("the_ship"));
            Map<String, Object> theShip = pick(archive, "ship_name", "ship_type", "ship_zong", "ship_mmsi", "huo_type",
                    "ship_date", "ship_state", "ship_content");
            theShip.put("id", archive == null ? 0 : archive.get("id"));
            v.put("the_ship", theShip);
        }
        return v;
    }

    private static Object screening(Req r) {
        boolean ships = "0".equals(r.s("type"));
        Predicate<Map<String, Object>> match = x -> eq(x.get("state"), "1")
                && str(x.get("start_port")).contains(r.s("start_port")) && str(x.get("end_port")).contains(r.s("end_port"))
                && inRange(ships ? shipTons(r.b, x) : num(x.get("cargo_weight")), r.s("dun"))
                && onDate(x, ships ? "empty_date" : "loading_date", r.s("date"));
        return list(r, newest(r.b.table(ships ? "ships" : "cargos")).stream().filter(match).toList());
    }

    private static double shipTons(Backend b, Map<String, Object> ship) {
        Map<String, Object> archive = b.find("archives", ship.get("the_ship"));
        return str(ship.get("ship_shu")).isEmpty() && archive != null ? num(archive.get("ship_zong")) : num(ship.get("ship_shu"));
    }

    /** "0~500", "500~1000", "2000~" …; anything else is no filter. */
    private static boolean inRange(double tons, String dun) {
        String[] ends = dun.split("~", -1);
        if (ends.length != 2) {
            return true;
        }
        return tons >= num(ends[0]) && (ends[1].isEmpty() || tons <= num(ends[1]));
    }

    /** The chosen day lies in the item's window: start date to zf (a date), or start ± zf days (one character). */
    private static boolean onDate(Map<String, Object> x, String startField, String date) {
        LocalDate day = date(date), start = date(str(x.get(startField)));
        if (day == null || start == null) {
            return true;
        }
        String zf = str(x.get("zf"));
        LocalDate end = zf.length() == 1 ? start.plusDays((long) num(zf)) : date(zf);
        LocalDate from = zf.length() == 1 ? start.minusDays((long) num(zf)) : start;
        return !day.isBefore(from) && (end == null || !day.isAfter(end));
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim().split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** For a ship schedule (type 0) the open cargos on its route, for a cargo (type 1) the open ships; others' only. */
    private static Object matches(Req r) {
        boolean ship = "0".equals(r.s("type"));
        Map<String, Object> item = r.b.find(ship ? "ships" : "cargos", r.s("palletid"));
        if (item == null) {
            return fail(ship ? "船期不存在" : "货盘不存在");
        }
        return list(r, newest(r.b.table(ship ? "cargos" : "ships")).stream().filter(x -> eq(x.get("state"), "1")
                && !eq(x.get("chb_user"), r.s("userid")) && eq(x.get("start_port"), item.get("start_port"))
                && eq(x.get("end_port"), item.get("end_port"))).toList());
    }

    private static Object delete(Req r) {
        String table = "0".equals(r.s("type")) ? "ships" : "cargos";
        Map<String, Object> row = r.b.find(table, r.s("id"));
        if (row == null || eq(row.get("state"), "0")) {
            return fail("信息不存在");
        }
        if (eq(row.get("state"), "2")) {
            return fail("订单进行中，不能删除");
        }
        row.put("state", "0");
        r.b.table("bookings").removeIf(k -> eq(k.get("state"), "1") && eq(k.get("ships".equals(table) ? "ship_id" : "cargo_id"), row.get("id")));
        return ok("删除成功");
    }

    // ---- bookings ----

    /** type "1": my ship (yueid) books a cargo (byueid); type "2": my cargo (yueid) books a ship (byueid). */
    private static Object book(Req r) {
        boolean shipBooks = "1".equals(r.s("type"));
        Map<String, Object> mine = r.b.find(shipBooks ? "ships" : "cargos", r.s("yueid"));
        Map<String, Object> booked = r.b.find(shipBooks ? "cargos" : "ships", r.s("byueid"));
        if (mine == null || booked == null) {
            return fail("信息不存在");
        }
        if (eq(mine.get("chb_user"), booked.get("chb_user"))) {
            return fail("不能预约自己发布的信息");
        }
        if (!eq(mine.get("state"), "1") || !eq(booked.get("state"), "1")) {
            return fail("该信息已封盘");
        }
        Object shipId = shipBooks ? mine.get("id") : booked.get("id");
        Object cargoId = shipBooks ? booked.get("id") : mine.get("id");
        if (booking(r.b, shipId, cargoId, "1") != null) {
            return fail("您已预约过");
        }
        r.b.insert("bookings", map("ship_id", shipId, "cargo_id", cargoId, "booker", shipBooks ? "ship" : "cargo",
                "state", "1", "createDate", now()));
        MessageApi.record(r.b, booked.get("chb_user"), shipBooks
                ? "您的货盘「" + booked.get("cargo_name") + "」收到船期预约，请及时处理。"
                : "您的船期（" + booked.get("start_port") + "--" + booked.get("end_port") + "）收到货盘预约，请及时处理。");
        return ok("预约成功");
    }

    private static Map<String, Object> booking(Backend b, Object shipId, Object cargoId, String state) {
        for (Map<String, Object> k : b.table("bookings")) {
            if (eq(k.get("ship_id"), shipId) && eq(k.get("cargo_id"), cargoId) && eq(k.get("state"), state)) {
                return k;
            }
        }
        return null;
    }

    /** Who booked my item: type "1" byueid = my cargo → ships; type "2" byueid = my ship → cargos. */
    private static Object bookers(Req r) {
        boolean cargo = "1".equals(r.s("type"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> k : newest(r.b.table("bookings"))) {
            if (eq(k.get("state"), "1") && eq(k.get(cargo ? "cargo_id" : "ship_id"), r.s("byueid"))
                    && eq(k.get("booker"), cargo ? "ship" : "cargo")) {
                Map<String, Object> other = r.b.find(cargo ? "ships" : "cargos", k.get(cargo ? "ship_id" : "cargo_id"));
                if (other != null) {
                    found.add(other);
                }
            }
        }
        return list(r, found);
    }

    /** type "2": the booker is a cargo (yueid) on my ship (byueid); type "1": a ship (yueid) on my cargo (byueid). */
    private static Object reject(Req r) {
        boolean cargoBooked = "2".equals(r.s("type"));
        Object shipId = cargoBooked ? r.s("byueid") : r.s("yueid");
        Object cargoId = cargoBooked ? r.s("yueid") : r.s("byueid");
        Map<String, Object> k = booking(r.b, shipId, cargoId, "1");
        if (k == null) {
            return fail("预约不存在");
        }
        k.put("state", "0");
        Map<String, Object> booker = r.b.find(cargoBooked ? "cargos" : "ships", r.s("yueid"));
        if (booker != null) {
            MessageApi.record(r.b, booker.get("chb_user"), "您的预约已被对方拒绝。");
        }
        return ok("已拒绝");
    }

    // ---- orders ----

    private static Object newOrder(Req r) {
        Map<String, Object> ship = r.b.find("ships", r.s("shipment_id"));
        Map<String, Object> cargo = r.b.find("cargos", r.s("cargo_id"));
        Map<String, Object> k = ship == null || cargo == null ? null : booking(r.b, ship.get("id"), cargo.get("id"), "1");
        if (k == null) {
            return fail("预约不存在");
        }
        if (!eq(ship.get("state"), "1") || !eq(cargo.get("state"), "1")) {
            return fail("该信息已封盘");
        }
        k.put("state", "2");
        for (Map<String, Object> other : r.b.table("bookings")) {
            if (eq(other.get("state"), "1") && (eq(other.get("ship_id"), ship.get("id")) || eq(other.get("cargo_id"), cargo.get("id")))) {
                other.put("state", "0");
            }
        }
        ship.put("state", "2");
        cargo.put("state", "2");
        Map<String, Object> order = r.b.insert("orders", map("ship_id", ship.get("id"), "cargo_id", cargo.get("id"),
                "order_state", "1", "order_iscomment", "0", "createDate", now()));
        order.put("oder_no", "HY" + System.currentTimeMillis() + order.get("id"));
        Object booker = eq(k.get("booker"), "ship") ? ship.get("chb_user") : cargo.get("chb_user");
        MessageApi.record(r.b, booker, "您的预约已被接受，订单" + order.get("oder_no") + "已生成。");
        return ok("订单已生成");
    }

    private static Object toOrder(Req r) {
        Map<String, Object> order = r.b.findBy("orders", "1".equals(r.s("type")) ? "ship_id" : "cargo_id", r.s("id"));
        if (order == null) {
            return map("code", "2", "msg", "暂无订单");
        }
        Map<String, Object> reply = ok();
        reply.put("order", orderView(r.b, order));
        reply.put("evaluates", newest(r.b.where("evaluates", "orderid", order.get("id"))).stream().map(e -> evaluateView(r.b, e)).toList());
        return reply;
    }

    private static Map<String, Object> orderView(Backend b, Map<String, Object> order) {
        Map<String, Object> v = pick(order, "oder_no", "order_state", "order_iscomment", "createDate");
        v.put("id", order.get("id"));
        Map<String, Object> ship = b.find("ships", order.get("ship_id"));
        Map<String, Object> cargo = b.find("cargos", order.get("cargo_id"));
        v.put("order_shipment", ship == null ? null : withOwner(b, view(b, ship)));
        v.put("order_cargo", cargo == null ? null : withOwner(b, view(b, cargo)));
        return v;
    }

    /** In an order the owner is an object {id, user_name, user_img}, not an id. */
    private static Map<String, Object> withOwner(Backend b, Map<String, Object> v) {
        Map<String, Object> owner = b.user(v.get("chb_user"));
        Map<String, Object> o = pick(owner, "user_name", "user_img", "user_phone");
        o.put("id", v.get("chb_user"));
        v.put("chb_user", o);
        return v;
    }

    private static Object updateOrder(Req r) {
        Map<String, Object> order = r.b.find("orders", r.s("order_id"));
        if (order == null) {
            return fail("订单不存在");
        }
        int state = (int) num(r.s("state"));
        if (state != (int) num(order.get("order_state")) + 1 || state > 4) {
            return fail("订单状态错误");
        }
        order.put("order_state", String.valueOf(state));
        Map<String, Object> ship = r.b.find("ships", order.get("ship_id"));
        Map<String, Object> cargo = r.b.find("cargos", order.get("cargo_id"));
        String[] steps = {"", "", "船方已确认装货", "船方已确认卸货", "货主已确认完成，交易结束"};
        Map<String, Object> other = state == 4 ? ship : cargo;
        if (other != null) {
            MessageApi.record(r.b, other.get("chb_user"), "订单" + order.get("oder_no") + "：" + steps[state] + "。");
        }
        if (state == 4) {
            for (Map<String, Object> x : java.util.Arrays.asList(ship, cargo)) {
                if (x != null) {
                    x.put("state", "3");
                }
            }
        }
        return ok("订单已更新");
    }

    // ---- ratings ----

    private static Object evaluate(Req r) {
        Map<String, Object> order = r.b.find("orders", r.s("orderid"));
        if (order == null || !eq(order.get("order_state"), "4")) {
            return fail("订单完成后才能评价");
        }
        String mark = "1".equals(r.s("type")) ? "1" : "2";
        String done = str(order.get("order_iscomment"));
        if (done.equals(mark) || done.equals("3")) {
            return fail("您已评价过");
        }
        if (num(r.s("star")) <= 0) {
            return fail("请选择评分");
        }
        Map<String, Object> row = map("createDate", now());
        fill(row, r, "bevsluste", "evsluste", "type", "star", "content", "additional", "route", "cargo", "ship");
        row.put("orderid", order.get("id"));
        r.b.insert("evaluates", row);
        order.put("order_iscomment", done.equals("0") ? mark : "3");
        return ok("评价成功");
    }

    private static Map<String, Object> evaluateView(Backend b, Map<String, Object> e) {
        Map<String, Object> v = pick(e, "createDate", "cargo", "ship", "route", "content", "star", "additional", "type");
        v.put("id", e.get("id"));
        Map<String, Object> rater = b.user(e.get("evsluste"));
        Map<String, Object> who = pick(rater, "user_name", "user_img");
        who.put("id", rater == null ? 0 : rater.get("id"));
        v.put("evaluate", who);
        return v;
    }

    private static Object evaluations(Req r) {
        List<Map<String, Object>> about = newest(r.b.where("evaluates", "bevsluste", r.s("bevsluste")));
        Map<String, Object> reply = ok();
        reply.put("page", pages(about.size()));
        reply.put("data", page(about, r.page()).stream().map(e -> evaluateView(r.b, e)).toList());
        return reply;
    }
}
