// Backend stand-in: stands in for the server's accounts (apiUserController: login, regin, yanzhenma, revamppwd,
// revampphone, editinfouser, feedback).
package com.calridor.shipcargo.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import static com.calridor.shipcargo.backend.Backend.*;

final class UserApi {
    private static final String C = "apiUserController/";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend b) {
        b.route(C + "login", UserApi::login);
        b.route(C + "regin", UserApi::regin);
        b.route(C + "yanzhenma", UserApi::smsCode);
        b.route(C + "revamppwd", UserApi::revampPassword);
        b.route(C + "revampphone", UserApi::revampPhone);
        b.route(C + "editinfouser", UserApi::editInfo);
        b.route(C + "feedback", r -> {
            if (r.b.user(r.s("userid")) == null) {
                return fail("请先登录");
            }
            r.b.insert("feedback", map("userid", r.s("userid"), "user_type", r.s("user_type"), "content", r.s("content"), "createDate", now()));
            return ok("感谢您的反馈");
        });
    }

    /** The user as the app caches it after login. */
    static Map<String, Object> view(Map<String, Object> u) {
        Map<String, Object> v = pick(u, "password", "user_name", "user_phone", "user_img", "sex", "email", "shop", "integral");
        v.put("id", u.get("id"));
        return v;
    }

    private static Object login(Req r) {
        Map<String, Object> u = r.b.findBy("users", "user_phone", r.s("userName").trim());
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!eq(u.get("password"), r.s("password"))) {
            return fail("密码错误");
        }
        u.put("JPushRegid", r.s("JPushRegid"));
        Map<String, Object> reply = ok("登录成功");
        reply.put("user", view(u));
        return reply;
    }

    private static Object regin(Req r) {
        String phone = r.s("user_phone").trim();
        if (phone.isEmpty() || !r.has("password") || !r.has("user_name")) {
            return fail("请填写完整的注册信息");
        }
        if (r.b.findBy("users", "user_phone", phone) != null) {
            return fail("该手机号已注册");
        }
        if (!codeMatches(r, phone)) {
            return fail("验证码错误");
        }
        Map<String, Object> u = r.b.insert("users", map("user_phone", phone, "password", r.s("password"),
                "user_name", r.s("user_name"), "user_img", "", "sex", "", "email", "", "shop", "", "integral", "0",
                "JPushRegid", r.s("JPushRegid"), "createDate", now()));
        for (Map<String, Object> coupon : r.b.data("coupons")) {
            r.b.insert("user_coupons", map("user_id", u.get("id"), "coupon_id", coupon.get("id"), "use_state", "0"));
        }
        for (Map<String, Object> message : r.b.data("messages")) {
            MessageApi.record(r.b, u.get("id"), str(message.get("body")));
        }
        Map<String, Object> reply = ok("注册成功");
        reply.put("user", view(u));
        return reply;
    }

    /** What the app's Util.MD5 sends as "str": Base64 of the lowercase hex MD5 of the phone. */
    static String appHash(String phone) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(phone.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object smsCode(Req r) {
        String phone = r.s("phone").trim();
        if (!phone.matches("\\d{11}")) {
            return fail("请填写正确的手机号码");
        }
        if (r.params.containsKey("str") && !r.s("str").trim().equals(appHash(phone))) {
            return fail("非法请求");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        Map<String, Object> row = r.b.findBy("sms", "phone", phone);
        if (row == null) {
            row = r.b.insert("sms", map("phone", phone));
        }
        row.put("code", code);
        row.put("codetype", r.s("codetype"));
        row.put("createDate", now());
        return ok("验证码已发送");
    }

    /** The code yanzhenma last sent to the phone, or null. */
    static String sentCode(Backend b, String phone) {
        Map<String, Object> row = b.findBy("sms", "phone", phone);
        return row == null ? null : str(row.get("code"));
    }

    /** Whether the request's smsCode is the code yanzhenma last sent to the phone. */
    static boolean codeMatches(Req r, String phone) {
        String sent = sentCode(r.b, phone);
        return sent != null && sent.equals(r.s("smsCode").trim());
    }

    private static Object revampPassword(Req r) {
        Map<String, Object> u = r.b.findBy("users", "user_phone", r.s("user_phone").trim());
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!r.has("password")) {
            return fail("请输入新密码");
        }
        if (!codeMatches(r, r.s("user_phone").trim())) {
            return fail("验证码错误");
        }
        u.put("password", r.s("password"));
        return ok("密码修改成功");
    }

    private static Object revampPhone(Req r) {
        Map<String, Object> u = r.b.user(r.s("user_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!eq(u.get("password"), r.s("password"))) {
            return fail("密码错误");
        }
        String phone = r.s("user_phone").trim();
        Map<String, Object> other = r.b.findBy("users", "user_phone", phone);
        if (!phone.matches("\\d{11}") || (other != null && other != u)) {
            return fail(other != null ? "该手机号已被使用" : "请填写正确的手机号码");
        }
        if (!codeMatches(r, phone)) {
            return fail("验证码错误");
        }
        u.put("user_phone", phone);
        return ok("手机号修改成功");
    }

    private static Object editInfo(Req r) {
        Map<String, Object> u = r.b.user(r.s("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.params.containsKey("username")) {
            u.put("user_name", r.s("username"));
        }
        fill(u, r, "shop", "email", "sex");
        Map<String, Object> reply = ok("修改成功");
        if (r.has("fileUrl")) {
            u.put("user_img", r.s("fileUrl"));
            reply.put("url", r.s("fileUrl"));
        }
        return reply;
    }
}
