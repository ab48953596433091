// Backend stand-in: stands in for the server's reference information (home banners, news, the about card), image
// upload and the share page (apiInformationController/home, apiUserController/getinformations,
// apiTwelveController/about, apiOtherController/uploadimage, apiOtherController/sharejump).
package com.calridor.shipcargo.backend;

import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

final class InfoApi {
    static void register(Backend b) {
        b.route("apiInformationController/home", r -> {
            Map<String, Object> reply = ok();
            reply.put("data", map("banners", r.b.data("banners")));
            return reply;
        });
        b.route("apiUserController/getinformations", r -> {
            List<Map<String, Object>> news = r.b.data("news").stream().filter(n -> eq(n.get("news_type"), r.s("news_type"))).toList();
            Map<String, Object> reply = ok();
            reply.put("page", pages(news.size()));
            reply.put("data", map("informations", page(news, r.page())));
            return reply;
        });
        b.route("apiTwelveController/about", r -> {
            Map<String, Object> reply = ok();
            reply.put("about", r.b.data().get("about"));
            return reply;
        });
        b.route("apiOtherController/uploadimage", r -> {
            if (!r.s("image").startsWith("/upload/")) {
                return fail("请选择图片");
            }
            Map<String, Object> reply = ok("上传成功");
            reply.put("image", r.s("image"));
            return reply;
        });
        b.route("apiOtherController/sharejump", InfoApi::share);
    }

    /** The page a shared link opens: style 1 news, 2 resume, 3 recruit, 4 enterprise, 5 trade, 6 the app, 7 post. */
    private static Object share(Req r) {
        String id = r.s("id");
        Map<String, Object> row = switch (r.s("style")) {
            case "1" -> r.b.dataRow("news", id);
            case "2" -> r.b.find("resumes", id);
            case "3" -> r.b.find("recruits", id);
            case "4" -> r.b.find("enterprises", id);
            case "5" -> r.b.find("trades", id);
            case "7" -> r.b.find("moods", id);
            default -> null;
        };
        if ("6".equals(r.s("style"))) {
            return new Html(html("船货宝", "<p>船货宝，专为水运而生。</p>"));
        }
        if (row == null) {
            return new Html(html("船货宝", "<p>内容不存在或已删除。</p>"));
        }
        String title = str(row.getOrDefault("informationTitle", row.getOrDefault("trade_name",
                row.getOrDefault("enterprise_name", row.getOrDefault("job", "船货宝")))));
        String text = str(row.getOrDefault("content", row.getOrDefault("trade_content", row.getOrDefault("enterprise_content",
                row.getOrDefault("company_introduce", row.getOrDefault("personal_introduce", row.get("mood_content")))))));
        return new Html(html(escape(title), "1".equals(r.s("style")) ? text : "<p>" + escape(text) + "</p>"));
    }
}
