// Backend stand-in: stands in for the server's business directory (apiTwelveController: enterpriselist,
// enterpriseedit, enterprisedel).
package com.calridor.shipcargo.backend;

import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/** Rows: enterprises {user_id, enterprise_type "1".."4", enterprise_* fields, enterprise_logo ("" = none)}. */
final class EnterpriseApi {
    private static final String C = "apiTwelveController/";
    private static final String[] FIELDS = {"enterprise_type", "enterprise_name", "enterprise_product", "enterprise_contacts",
            "enterprise_tel", "enterprise_address", "enterprise_url", "enterprise_content"};
    private static final String[] PLACE = {"enterprise_province", "enterprise_city", "enterprise_area"};

    static void register(Backend b) {
        b.route(C + "enterpriselist", EnterpriseApi::list);
        b.route(C + "enterpriseedit", EnterpriseApi::save);
        b.route(C + "enterprisedel", r -> {
            Map<String, Object> e = r.b.find("enterprises", r.s("enterpriseid"));
            if (e == null) {
                return fail("企业不存在");
            }
            r.b.table("enterprises").remove(e);
            return ok("删除成功");
        });
    }

    /** Mine (user_id) or everyone's filtered by type ("0" all) and place ("" = any); {data{pageable{pageCount}, content}}. */
    private static Object list(Req r) {
        List<Map<String, Object>> rows = newest(r.b.table("enterprises")).stream().filter(e -> r.has("user_id")
                ? eq(e.get("user_id"), r.s("user_id"))
                : (!r.has("enterprise_type") || "0".equals(r.s("enterprise_type")) || eq(e.get("enterprise_type"), r.s("enterprise_type")))
                && (!r.has("enterprise_province") || eq(e.get("enterprise_province"), r.s("enterprise_province")))
                && (!r.has("enterprise_city") || eq(e.get("enterprise_city"), r.s("enterprise_city")))
                && (!r.has("enterprise_area") || eq(e.get("enterprise_area"), r.s("enterprise_area")))).toList();
        Map<String, Object> reply = ok();
        reply.put("data", map("pageable", map("pageCount", pages(rows.size())), "content", page(rows, r.page())));
        return reply;
    }

    /** Creates, or updates with enterpriseid (the place as sent, like the other fields). */
    private static Object save(Req r) {
        if (r.b.user(r.s("user_id")) == null) {
            return fail("请先登录");
        }
        int type = (int) num(r.s("enterprise_type"));
        if (type < 1 || type > 4 || !r.has("enterprise_name")) {
            return fail("请选择企业类型并填写企业名称");
        }
        Map<String, Object> e;
        if (r.has("enterpriseid")) {
            e = r.b.find("enterprises", r.s("enterpriseid"));
            if (e == null || !eq(e.get("user_id"), r.s("user_id"))) {
                return fail("企业不存在");
            }
        } else {
            e = r.b.insert("enterprises", map("user_id", r.s("user_id"), "enterprise_logo", "", "createDate", today()));
        }
        fill(e, r, FIELDS);
        fill(e, r, PLACE);
        return ok(r.has("enterpriseid") ? "修改成功" : "发布成功");
    }
}
