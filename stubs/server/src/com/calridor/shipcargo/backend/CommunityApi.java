// Backend stand-in: stands in for the server's community (apiCommunityController: getMoodList, getMyMoodList,
// getFollowList, addMood, delMood, follow, like, getCommentList, addComment, delComment).
package com.calridor.shipcargo.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

/**
 * Rows: moods {mood_user_id, mood_content, pictures (comma paths)}, comments {mood_id, user_id, comment_content},
 * follows {follow_id (follower), follow_for_id (followed)}, likes {userId, entityId, entityType "1" mood / "2" comment}.
 */
final class CommunityApi {
    private static final String C = "apiCommunityController/";

    static void register(Backend b) {
        b.route(C + "getMoodList", r -> moods(r, newest(r.b.table("moods"))));
        b.route(C + "getMyMoodList", r -> moods(r, newest(r.b.where("moods", "mood_user_id", r.s("LookUserId")))));
        b.route(C + "getFollowList", CommunityApi::follows);
        b.route(C + "addMood", r -> {
            if (r.b.user(r.s("userId")) == null) {
                return fail("请先登录");
            }
            if (!r.has("content") && !r.has("pictures")) {
                return fail("请输入内容");
            }
            r.b.insert("moods", map("mood_user_id", Integer.parseInt(r.s("userId")), "mood_content", r.s("content"),
                    "pictures", r.s("pictures"), "createDate", now()));
            return ok("发布成功");
        });
        b.route(C + "delMood", r -> {
            Map<String, Object> m = r.b.find("moods", r.s("moodId"));
            if (m == null || !eq(m.get("mood_user_id"), r.s("userId"))) {
                return fail("动态不存在");
            }
            r.b.table("moods").remove(m);
            r.b.table("comments").removeIf(c -> eq(c.get("mood_id"), m.get("id")));
            r.b.table("likes").removeIf(l -> eq(l.get("entityType"), "1") && eq(l.get("entityId"), m.get("id")));
            return ok("删除成功");
        });
        b.route(C + "follow", CommunityApi::follow);
        b.route(C + "like", CommunityApi::like);
        b.route(C + "getCommentList", CommunityApi::comments);
        b.route(C + "addComment", r -> {
            Map<String, Object> m = r.b.find("moods", r.s("mood_id"));
            if (m == null || r.b.user(r.s("userId")) == null || !r.has("comment_content")) {
                return fail(m == null ? "动态不存在" : "请输入评论内容");
            }
            Map<String, Object> c = r.b.insert("comments", map("mood_id", m.get("id"), "user_id", r.s("userId"),
                    "comment_content", r.s("comment_content"), "createDate", now()));
            Map<String, Object> reply = ok("评论成功");
            reply.put("chbComment", commentView(r, c));
            return reply;
        });
        b.route(C + "delComment", r -> {
            Map<String, Object> c = r.b.find("comments", r.s("commentId"));
            if (c == null || !eq(c.get("user_id"), r.s("userId"))) {
                return fail("评论不存在");
            }
            r.b.table("comments").remove(c);
            return ok("删除成功");
        });
    }

    private static boolean liked(Backend b, String user, Object entity, String type) {
        return b.table("likes").stream().anyMatch(l -> eq(l.get("userId"), user) && eq(l.get("entityId"), entity) && eq(l.get("entityType"), type));
    }

    private static int likes(Backend b, Object entity, String type) {
        return (int) b.table("likes").stream().filter(l -> eq(l.get("entityId"), entity) && eq(l.get("entityType"), type)).count();
    }

    private static Map<String, Object> follow(Backend b, String follower, Object followed) {
        for (Map<String, Object> f : b.table("follows")) {
            if (eq(f.get("follow_id"), follower) && eq(f.get("follow_for_id"), followed)) {
                return f;
            }
        }
        return null;
    }

    /** Moods as seen by userId: {data{content, totalPages}}. */
    private static Object moods(Req r, List<Map<String, Object>> rows) {
        String me = r.s("userId");
        List<Map<String, Object>> content = new ArrayList<>();
        for (Map<String, Object> m : page(rows, r.page())) {
            Map<String, Object> owner = r.b.user(m.get("mood_user_id"));
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (String p : str(m.get("pictures")).split(",")) {
                if (!p.trim().isEmpty()) {
                    pictures.add(map("picture_address", p.trim()));
                }
            }
            content.add(map("id", m.get("id"), "mood_user_id", m.get("mood_user_id"),
                    "mood_user_id_head", owner == null ? "" : owner.get("user_img"),
                    "mood_user_id_name", owner == null ? "" : owner.get("user_name"),
                    "createDate", m.get("createDate"), "mood_content", m.get("mood_content"), "mood_pictures", pictures,
                    "isMe", eq(m.get("mood_user_id"), me) ? 1 : 0,
                    "isFollow", follow(r.b, me, m.get("mood_user_id")) != null ? 1 : 0,
                    "isLike", liked(r.b, me, m.get("id"), "1") ? 1 : 0,
                    "like_num", likes(r.b, m.get("id"), "1"),
                    "comment_num", r.b.where("comments", "mood_id", m.get("id")).size()));
        }
        Map<String, Object> reply = ok();
        reply.put("data", map("content", content, "totalPages", pages(rows.size())));
        return reply;
    }

    private static Object follows(Req r) {
        List<Map<String, Object>> rows = newest(r.b.where("follows", "follow_id", r.s("userId")));
        List<Map<String, Object>> content = new ArrayList<>();
        for (Map<String, Object> f : page(rows, r.page())) {
            Map<String, Object> u = r.b.user(f.get("follow_for_id"));
            content.add(map("follow_for_id", f.get("follow_for_id"), "follow_for_id_head", u == null ? "" : u.get("user_img"),
                    "follow_for_id_name", u == null ? "" : u.get("user_name"), "createDate", f.get("createDate")));
        }
        Map<String, Object> reply = ok();
        reply.put("data", map("content", content, "totalPages", pages(rows.size())));
        return reply;
    }

    /** Toggles: follows when not following, else unfollows. */
    private static Object follow(Req r) {
        Map<String, Object> followed = r.b.user(r.s("follow_for_id"));
        if (followed == null || r.b.user(r.s("follow_id")) == null || followed == r.b.user(r.s("follow_id"))) {
            return fail("不能关注该用户");
        }
        Map<String, Object> f = follow(r.b, r.s("follow_id"), followed.get("id"));
        if (f != null) {
            r.b.table("follows").remove(f);
            return ok("已取消关注");
        }
        r.b.insert("follows", map("follow_id", r.s("follow_id"), "follow_for_id", followed.get("id"), "createDate", now()));
        return ok("关注成功");
    }

    /** Toggles the user's like of a mood (entityType "1") or comment ("2"). */
    private static Object like(Req r) {
        String type = r.s("entityType");
        if (r.b.find("1".equals(type) ? "moods" : "comments", r.s("entityId")) == null || r.b.user(r.s("userId")) == null) {
            return fail("内容不存在");
        }
        boolean removed = r.b.table("likes").removeIf(l -> eq(l.get("userId"), r.s("userId"))
                && eq(l.get("entityId"), r.s("entityId")) && eq(l.get("entityType"), type));
        if (!removed) {
            r.b.insert("likes", map("userId", r.s("userId"), "entityId", r.s("entityId"), "entityType", type));
        }
        return ok(removed ? "已取消点赞" : "点赞成功");
    }

    private static Map<String, Object> commentView(Req r, Map<String, Object> c) {
        Map<String, Object> u = r.b.user(c.get("user_id"));
        return map("id", c.get("id"), "comment_user_head", u == null ? "" : u.get("user_img"),
                "comment_user_name", u == null ? "" : u.get("user_name"), "createDate", c.get("createDate"),
                "comment_content", c.get("comment_content"), "isLike", liked(r.b, r.s("userId"), c.get("id"), "2") ? 1 : 0,
                "like_num", likes(r.b, c.get("id"), "2"), "isMe", eq(c.get("user_id"), r.s("userId")) ? 1 : 0);
    }

    private static Object comments(Req r) {
        List<Map<String, Object>> rows = newest(r.b.where("comments", "mood_id", r.s("mood_id")));
        Map<String, Object> reply = ok();
        reply.put("data", map("content", page(rows, r.page()).stream().map(c -> commentView(r, c)).toList(), "totalPages", pages(rows.size())));
        return reply;
    }
}
