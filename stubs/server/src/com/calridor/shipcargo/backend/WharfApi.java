// Backend stand-in: stands in for the server's wharves and wharf schedules (apiUserController: getports, getportc,
// pailist, delpai, canclepai, mpai; apiInformationController/port/Schedulebo; apiTwelveController: portnotice,
// getnotice, getstocklist). Schedules are made by the payment calls (WalletPaymentApi: ppai, payfor).
package com.calridor.shipcargo.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * Rows: schedules {user_id, port_id, ship_id, ship_name, bo (berth "1"/"2"), type_id ("1" normal, "2" reservation,
 * "3" VIP), state_id ("0" cancelled, "1" pending, "2" scheduled, "3" working, "4" done), paid ("1" once its service
 * order is paid; only paid ones queue), contact_phone, report_date, port_stop, customer, salesman, note, cargoList,
 * dun, sdate, pai_no}.
 */
final class WharfApi {
    private static final String U = "apiUserController/";

    static void register(Backend b) {
        b.route(U + "getports", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", map("ports", r.b.data("ports")));
            return reply;
        });
        b.route(U + "getportc", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", map("cargos", r.b.data("port_cargos").stream().filter(c -> eq(c.get("port_id"), r.s("port_id"))).toList()));
            return reply;
        });
        b.route(U + "pailist", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", map("schedulelist", newest(r.b.where("schedules", "user_id", r.s("user_id"))).stream().map(s -> view(r.b, s)).toList()));
            return reply;
        });
        b.route(U + "delpai", r -> {
            Map<String, Object> s = own(r);
            if (s == null) {
                return fail("排期不存在");
            }
            r.b.table("schedules").remove(s);
            return ok("删除成功");
        });
        b.route(U + "canclepai", r -> {
            Map<String, Object> s = own(r);
            if (s == null || !(eq(s.get("state_id"), "1") || eq(s.get("state_id"), "2"))) {
                return fail(s == null ? "排期不存在" : "当前状态不能取消");
            }
            s.put("state_id", "0");
            return ok("已取消排期");
        });
        b.route(U + "mpai", WharfApi::edit);
        b.route("apiInformationController/port/Schedulebo", WharfApi::queue);
        b.route("apiTwelveController/portnotice", r -> {
            Map<String, Object> reply = ok();
            reply.put("notices", notices(r.b, r.s("portid")).stream().map(n -> pick(n, "id", "notice_title", "createDate")).toList());
            return reply;
        });
        b.route("apiTwelveController/getnotice", r -> {
            Map<String, Object> n = r.b.dataRow("notices", r.s("noticeid"));
            if (n == null) {
                return fail("公告不存在");
            }
            Map<String, Object> reply = ok();
            reply.put("notice", map("id", n.get("id"), "notice_title", n.get("notice_title"), "CreateDate", n.get("createDate"),
                    "notice_content", n.get("notice_content")));
            return reply;
        });
        b.route("apiTwelveController/getstocklist", r -> {
            List<Map<String, Object>> stocks = new ArrayList<>();
            for (Map<String, Object> s : r.b.data("stocks")) {
                if (eq(s.get("port_id"), r.s("portid"))) {
                    stocks.add(map("stock_date", LocalDate.now().plusDays((int) num(s.get("day"))).toString(), "stock_shu", str(s.get("stock_shu"))));
                }
            }
            Map<String, Object> reply = ok();
            reply.put("stocks", stocks);
            return reply;
        });
    }

    private static List<Map<String, Object>> notices(Backend b, String portId) {
        return b.data("notices").stream().filter(n -> eq(n.get("port_id"), portId)).toList();
    }

    private static Map<String, Object> own(Req r) {
        Map<String, Object> s = r.b.find("schedules", r.s("schid"));
        return s != null && eq(s.get("user_id"), r.s("user_id")) ? s : null;
    }

    /** Makes a schedule from the form (ppai / payfor); answers the row, or a message when refused. */
    static Object create(Req r, String typeId) {
        Map<String, Object> port = r.b.dataRow("ports", r.s("port_id"));
        if (port == null || !eq(port.get("state"), "1")) {
            return "该码头暂不支持排期";
        }
        if ("2".equals(typeId) && !eq(port.get("is_stock"), "1")) {
            return "该码头暂不支持预约";
        }
        Map<String, Object> s = map("user_id", r.s("user_id"), "port_id", port.get("id"), "type_id", typeId, "state_id", "1", "paid", "0");
        String refused = takeForm(r, s);
        if (refused != null) {
            return refused;
        }
        long atPort = r.b.table("schedules").stream().filter(x -> eq(x.get("port_id"), port.get("id"))).count();
        long onOne = r.b.table("schedules").stream().filter(x -> eq(x.get("port_id"), port.get("id")) && active(x) && eq(x.get("bo"), "1")).count();
        long onTwo = r.b.table("schedules").stream().filter(x -> eq(x.get("port_id"), port.get("id")) && active(x) && eq(x.get("bo"), "2")).count();
        s.put("bo", onTwo < onOne ? "2" : "1");
        s.put("pai_no", String.format("%03d", atPort + 1));
        s.put("createDate", now());
        return r.b.insert("schedules", s);
    }

    /** The form fields; null when fine, else why not. */
    private static String takeForm(Req r, Map<String, Object> s) {
        Map<String, Object> ship = r.b.find("archives", r.s("ship_id"));
        if (ship == null || !eq(ship.get("user_id"), r.s("user_id"))) {
            return "请选择船舶";
        }
        List<Map<String, Object>> cargos = r.list("cargoList");
        if (cargos == null || cargos.isEmpty()) {
            return "请填写货物信息";
        }
        s.put("ship_id", ship.get("id"));
        s.put("ship_name", ship.get("ship_name"));
        s.put("cargoList", cargos);
        fill(s, r, "contact_phone", "report_date", "port_stop", "customer", "salesman", "note", "dun");
        s.put("sdate", r.s("report_date").split(" ")[0]);
        return null;
    }

    private static Object edit(Req r) {
        Map<String, Object> s = r.b.find("schedules", r.s("pai_id"));
        if (s == null || !eq(s.get("user_id"), r.s("user_id"))) {
            return fail("排期不存在");
        }
        if (!eq(s.get("state_id"), "1")) {
            return fail("当前状态不能修改");
        }
        String refused = takeForm(r, s);
        if (refused != null) {
            return fail(refused);
        }
        Map<String, Object> reply = ok("修改成功");
        reply.put("smap", WalletPaymentApi.smap("PQ" + s.get("id"), "0.00"));
        return reply;
    }

    private static boolean active(Map<String, Object> s) {
        return eq(s.get("paid"), "1") && List.of("1", "2", "3").contains(str(s.get("state_id")));
    }

    /** A wharf berth's queue: VIP first, then in the order they came; notice = the wharf's notice count. */
    private static Object queue(Req r) {
        if (r.b.dataRow("ports", r.s("portid")) == null) {
            return fail("码头不存在");
        }
        List<Map<String, Object>> queue = new ArrayList<>(r.b.table("schedules").stream()
                .filter(s -> eq(s.get("port_id"), r.s("portid")) && eq(s.get("bo"), r.s("bo")) && active(s)).toList());
        queue.sort(Comparator.comparing((Map<String, Object> s) -> eq(s.get("type_id"), "3") ? 0 : 1));
        Map<String, Object> reply = ok();
        reply.put("notice", String.valueOf(notices(r.b, r.s("portid")).size()));
        reply.put("data", map("number", queue.size(), "schedulelist", queue.stream().map(s -> view(r.b, s)).toList()));
        return reply;
    }

    /** A schedule as pailist, Schedulebo and the order details read it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Backend b, Map<String, Object> s) {
        Map<String, Object> v = pick(s, "type_id", "state_id", "ship_name", "report_date", "port_stop", "contact_phone",
                "salesman", "note", "bo", "sdate", "pai_no");
        v.put("id", s.get("id"));
        v.put("ship_user_id", (int) num(s.get("user_id")));
        v.put("user_name", str(s.get("customer")));
        v.put("ship_dun", money(num(s.get("dun"))));
        Map<String, Object> port = b.dataRow("ports", s.get("port_id"));
        v.put("pory_id", map("id", s.get("port_id"), "port_name", port == null ? "" : port.get("port_name")));
        List<Map<String, Object>> cargos = new ArrayList<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) s.get("cargoList")) {
            cargos.add(pick(c, "schedule_name", "specifications", "shu", "conversion", "type"));
        }
        v.put("sch_cargo", cargos);
        return v;
    }
}
