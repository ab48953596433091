// Backend stand-in: stands in for the server's own sandstone sales and the sand showroom (apiProprietaryController:
// proprietaryListPage, proprietaryListAll, findPortPrice, addAppointmentOrder, appointmentOrderListPage;
// apiSandHallController: hallBannerList, hallGoodsListPage, hallGoodsDetail, saveAppointment).
package com.calridor.shipcargo.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * The catalogue, wharf surcharges, company card, salesmen and showroom come from the data file. Rows:
 * appointment_orders {order_owner, platform_salesman, client_*, company_name, ship_*, order_note, order_price,
 * pick_style, order_status "1" booked / "2" cancelled / "3" confirmed / "4" ended, order_cargo}; hall_appointments.
 */
final class ProprietaryApi {
    private static final String C = "apiProprietaryController/";
    private static final String H = "apiSandHallController/";

    static void register(Backend b) {
        b.route(C + "proprietaryListPage", r -> {
            List<Map<String, Object>> all = r.b.data("sandstones");
            Map<String, Object> reply = ok();
            reply.put("data", map("content", page(all, r.page()), "totalPages", pages(all.size())));
            reply.put("top", r.b.data().get("company"));
            Map<String, Object> salesman = null;
            for (Map<String, Object> s : r.b.data("salesmen")) {
                if (eq(s.get("phone"), r.s("user_phone"))) {
                    salesman = s;
                }
            }
            reply.put("chbSalesman", salesman);
            return reply;
        });
        b.route(C + "proprietaryListAll", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", r.b.data("sandstones"));
            return reply;
        });
        b.route(C + "findPortPrice", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", r.b.data("port_prices").stream().filter(p -> eq(p.get("sandstone_id"), r.s("sandstone_id"))).toList());
            return reply;
        });
        b.route(C + "addAppointmentOrder", ProprietaryApi::book);
        b.route(C + "appointmentOrderListPage", r -> {
            List<Map<String, Object>> mine = newest(r.b.where("appointment_orders", "order_owner", r.s("userId"))).stream()
                    .filter(o -> !r.has("order_status") || eq(o.get("order_status"), r.s("order_status"))).toList();
            Map<String, Object> reply = ok();
            reply.put("data", map("content", page(mine, r.page()), "totalPages", pages(mine.size())));
            return reply;
        });
        b.route(H + "hallBannerList", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", r.b.data("hall_banners"));
            return reply;
        });
        b.route(H + "hallGoodsListPage", r -> {
            List<Map<String, Object>> all = r.b.data("hall_goods");
            Map<String, Object> reply = ok();
            reply.put("data", map("content", page(all, r.page()), "totalPages", pages(all.size())));
            return reply;
        });
        b.route(H + "hallGoodsDetail", r -> {
            Map<String, Object> g = r.b.dataRow("hall_goods", r.s("id"));
            if (g == null) {
                return fail("展品不存在");
            }
            Map<String, Object> reply = ok();
            reply.put("data", g);
            return reply;
        });
        b.route(H + "saveAppointment", r -> {
            if (!r.has("appointment_name") || !r.has("appointment_phone")) {
                return fail("请填写联系人和联系电话");
            }
            Map<String, Object> a = map("createDate", now());
            fill(a, r, "appointment_name", "appointment_phone", "appointment_company");
            r.b.insert("hall_appointments", a);
            return ok("提交成功");
        });
    }

    private static Object book(Req r) {
        if (r.b.user(r.s("order_owner")) == null) {
            return fail("请先登录");
        }
        List<Map<String, Object>> cargos = r.list("cargoList");
        if (cargos == null || cargos.isEmpty()) {
            return fail("请添加货物");
        }
        Map<String, Object> salesman = r.b.dataRow("salesmen", r.s("platform_salesman"));
        Map<String, Object> company = obj(r.b.data(), "company");
        Map<String, Object> o = map("order_owner", r.s("order_owner"), "platform_salesman", r.s("platform_salesman"),
                "platform_salesman_name", salesman == null ? "" : salesman.get("name"),
                "platform_salesman_phone", salesman == null ? "" : salesman.get("phone"),
                "quarry_salesman_name", company == null ? "" : company.get("contact_name"),
                "quarry_salesman_phone", company == null ? "" : company.get("contact_phone"));
        fill(o, r, "client_name", "client_phone", "company_name", "ship_name", "ship_phone", "order_note", "order_price", "pick_style");
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> c : cargos) {
            lines.add(pick(c, "sandstone_standard", "mother_rock", "crushing_value", "loading_port", "upload_port", "cargo_price", "cargo_shu"));
        }
        o.put("order_cargo", lines);
        o.put("order_status", "1");
        o.put("createDate", now());
        r.b.insert("appointment_orders", o);
        return ok("预约成功");
    }
}
