// Backend stand-in: stands in for the server's job board (apiOtherController: getrecruits, getjobs, getrecruit,
// getresume, sorurecruit, soruresume, delrecruit, delresume).
package com.calridor.shipcargo.backend;

import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/** Rows: recruits (job postings) and resumes, each with user_id and the fields the forms send. */
final class JobsApi {
    private static final String C = "apiOtherController/";
    private static final String[] RECRUIT = {"name", "job", "num", "age", "gender", "work_area", "pay_level", "certificate_type",
            "certificate_grade", "contacts", "phone", "company_introduce", "recruit_province", "recruit_city", "recruit_area"};
    private static final String[] RESUME = {"name", "age", "phone", "gender", "work_years", "job", "major", "certificate_type",
            "certificate_grade", "pay_level", "work_area", "personal_introduce"};

    static void register(Backend b) {
        b.route(C + "getrecruits", r -> board(r, "recruits"));
        b.route(C + "getjobs", r -> board(r, "resumes"));
        b.route(C + "getrecruit", r -> mine(r, "recruits"));
        b.route(C + "getresume", r -> mine(r, "resumes"));
        b.route(C + "sorurecruit", r -> save(r, "recruits", "recid", RECRUIT));
        b.route(C + "soruresume", r -> save(r, "resumes", "resid", RESUME));
        b.route(C + "delrecruit", r -> delete(r, "recruits", "recid"));
        b.route(C + "delresume", r -> delete(r, "resumes", "resid"));
    }

    /** Everyone's, newest first, searched by job_post in the post; {page, data{recruits|resumes}}. */
    private static Object board(Req r, String table) {
        List<Map<String, Object>> rows = newest(r.b.table(table)).stream().filter(x -> str(x.get("job")).contains(r.s("job_post").trim())).toList();
        Map<String, Object> reply = ok();
        reply.put("page", pages(rows.size()));
        reply.put("data", map(table, page(rows, r.page())));
        return reply;
    }

    private static Object mine(Req r, String table) {
        List<Map<String, Object>> rows = newest(r.b.where(table, "user_id", r.s("user_id")));
        Map<String, Object> reply = ok();
        reply.put("page", pages(rows.size()));
        reply.put("data", page(rows, r.page()));
        return reply;
    }

    private static Object save(Req r, String table, String idParam, String[] fields) {
        if (r.b.user(r.s("user_id")) == null) {
            return fail("请先登录");
        }
        if (!r.has("job")) {
            return fail("请填写职位");
        }
        Map<String, Object> row;
        if (r.has(idParam)) {
            row = r.b.find(table, r.s(idParam));
            if (row == null || !eq(row.get("user_id"), r.s("user_id"))) {
                return fail("信息不存在");
            }
        } else {
            row = r.b.insert(table, map("user_id", r.s("user_id"), "state", "1", "createDate", today()));
        }
        fill(row, r, fields);
        return ok(r.has(idParam) ? "修改成功" : "发布成功");
    }

    private static Object delete(Req r, String table, String idParam) {
        Map<String, Object> row = r.b.find(table, r.s(idParam));
        if (row == null || !eq(row.get("user_id"), r.s("user_id"))) {
            return fail("信息不存在");
        }
        r.b.table(table).remove(row);
        return ok("删除成功");
    }
}
