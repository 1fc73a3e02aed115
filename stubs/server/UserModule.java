// Part of the points server stand-in: user_manage, accounts and sign-in by SMS code. The code it
// "sends" is kept and printed to the log; it is no SMS gateway.
package server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class UserModule implements Module {
    private final Store store;
    private final Random random = new Random();
    /** phone → the last code sent to it */
    final Map<String, String> codes = new HashMap<>();

    UserModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "getVerifyCode": {
                String phone = phone(p);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[server] SMS code for " + phone + ": " + code);
                return null;
            }
            case "login": {
                String phone = phone(p);
                String code = codes.get(phone);
                if (code == null || !code.equals(p.get("verifyCode").trim())) {
                    throw new Refused("验证码错误");
                }
                codes.remove(phone);
                Store.Account a = store.account(phone);
                a.loggedIn = true;
                return user(a);
            }
            case "logout":
                store.signedIn(p.need("phoneNum")).loggedIn = false;
                return null;
            case "getUser":
                return user(store.signedIn(p.need("phoneNum")));
            default:
                throw new UnknownMethod();
        }
    }

    private static String phone(Params p) throws Refused {
        String phone = p.need("phoneNum");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Refused("手机号格式不正确");
        }
        return phone;
    }

    static Map<String, String> user(Store.Account a) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("phoneNum", a.phoneNum);
        user.put("nickName", a.nickName);
        user.put("imgUrl", a.imgUrl);
        user.put("gender", a.gender);
        return user;
    }
}
