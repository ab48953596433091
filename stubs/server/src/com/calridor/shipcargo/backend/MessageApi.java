// Backend stand-in: stands in for the server's user messages (apiOtherController: getmessage, delmessage,
// delallmessage). Messages are the data file's system messages (given at registration) plus those the backend records.
package com.calridor.shipcargo.backend;

import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

final class MessageApi {
    private static final String C = "apiOtherController/";

    static void register(Backend b) {
        b.route(C + "getmessage", MessageApi::list);
        b.route(C + "delmessage", r -> {
            Map<String, Object> m = r.b.find("messages", r.s("id"));
            if (m == null || !eq(m.get("user_id"), r.s("user_id"))) {
                return fail("消息不存在");
            }
            r.b.table("messages").remove(m);
            return ok("删除成功");
        });
        b.route(C + "delallmessage", r -> {
            r.b.table("messages").removeIf(m -> eq(m.get("user_id"), r.s("user_id")));
            return ok("已清空");
        });
    }

    /** Records a message for a user. */
    static void record(Backend b, Object userId, String body) {
        b.insert("messages", map("user_id", userId, "body", body, "pasttime", now()));
    }

    /** A user's messages, newest first; total counts those the user still has (a message is unread until deleted). */
    private static Object list(Req r) {
        List<Map<String, Object>> mine = newest(r.b.where("messages", "user_id", r.s("user_id")));
        Map<String, Object> reply = ok();
        reply.put("total", mine.size());
        reply.put("page", pages(mine.size()));
        reply.put("data", page(mine, r.page()).stream().map(m -> map("id", m.get("id"), "pasttime", m.get("pasttime"), "body", m.get("body"))).toList());
        return reply;
    }
}
