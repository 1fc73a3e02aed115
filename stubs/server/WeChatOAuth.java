// Stand-in for WeChat's sign-in web API (sns/oauth2/access_token, sns/userinfo), which can't be had.
// A code is good once, and only after a test has authorized a WeChat user through authorize (standing
// for a user who agrees in the WeChat app), so nobody is signed in otherwise. The app asks for these
// https addresses; it reaches this stand-in only when a test points them at the proxy.
package server;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeChatOAuth {
    private final Map<String, User> codes = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A WeChat user agrees to sign in to the app; returns the code WeChat hands the app. */
    public synchronized String authorize(String unionId, String nickname, int sex) {
        User u = new User();
        u.unionId = unionId;
        u.openId = "o" + unionId;
        u.nickname = nickname;
        u.sex = sex;
        String code = token();
        codes.put(code, u);
        return code;
    }

    synchronized Map<String, Object> call(String path, Params p) {
        Map<String, Object> reply = new LinkedHashMap<>();
        User u = path.endsWith("/access_token") ? codes.remove(p.get("code")) : tokens.get(p.get("access_token"));
        if (u == null || path.endsWith("/userinfo") && !u.openId.equals(p.get("openid"))) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code or access_token");
        } else if (path.endsWith("/access_token")) {
            String token = token();
            tokens.put(token, u);
            reply.put("access_token", token);
            // Tokens here never expire and no refresh_token is returned, unlike WeChat, whose
            // access_token lapses after expires_in seconds.
            reply.put("expires_in", 7200);
            reply.put("openid", u.openId);
            reply.put("scope", "snsapi_userinfo");
            reply.put("unionid", u.unionId);
        } else {
            reply.put("openid", u.openId);
            reply.put("nickname", u.nickname);
            reply.put("sex", u.sex);
            reply.put("headimgurl", "");
            reply.put("unionid", u.unionId);
        }
        return reply;
    }

    private String token() {
        return new BigInteger(96, random).toString(16);
    }

    private static class User {
        String unionId;
        String openId;
        String nickname;
        int sex;
    }
}
