// Part of the points server stand-in: user_manage, accounts and sign-in by SMS code, profiles, and
// the WeChat and Taobao identities bound to accounts. The code it "sends" is kept and printed to
// the log; it is no SMS gateway.
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class UserModule implements Module {
    private final Store store;
    private final Random random = new Random();

    UserModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "getVerifyCode": {
                String phone = phone(p);
                String code = String.format("%04d", random.nextInt(10000));
                store.smsCodes.put(phone, code);
                System.out.println("[server] SMS code for " + phone + ": " + code);
                return null;
            }
            case "login": {
                String phone = phone(p);
                String code = store.smsCodes.get(phone);
                if (code == null || !code.equals(p.get("verifyCode").trim())) {
                    throw new Refused("验证码错误");
                }
                store.smsCodes.remove(phone);
                Store.Account a = store.account(phone);
                a.loggedIn = true;
                return user(a);
            }
            case "logout":
                store.signedIn(p.need("phoneNum")).loggedIn = false;
                return null;
            case "getUser":
                return user(store.signedIn(p.need("phoneNum")));
            case "setUser": {
                Store.Account a = store.signedIn(p.need("phoneNum"));
                a.nickName = p.need("nickName");
                a.gender = p.need("gender");
                a.imgUrl = p.get("imgUrl");
                return null;
            }
            case "isBinding":
                return binding(account(p.need("unionId"), true));
            case "isBindingTaoBao":
                return binding(account(p.need("taobaoId"), false));
            case "bindingUnionId": {
                String unionId = p.need("unionId");
                Store.Account a = store.signedIn(p.need("phoneNum"));
                unbind(account(unionId, true), true);
                a.unionId = unionId;
                a.openId = p.get("openId");
                return null;
            }
            case "bindingTaoBao": {
                String taobaoId = p.need("taobaoId");
                Store.Account a = store.signedIn(p.need("phoneNum"));
                unbind(account(taobaoId, false), false);
                a.taobaoId = taobaoId;
                return null;
            }
            default:
                throw new UnknownMethod();
        }
    }

    /** The account a WeChat unionId or a Taobao id is bound to, or null. */
    private Store.Account account(String id, boolean weChat) {
        for (Store.Account a : store.accounts.values()) {
            if (id.equals(weChat ? a.unionId : a.taobaoId)) {
                return a;
            }
        }
        return null;
    }

    private static void unbind(Store.Account a, boolean weChat) {
        if (a != null && weChat) {
            a.unionId = "";
            a.openId = "";
        } else if (a != null) {
            a.taobaoId = "";
        }
    }

    /** A bound WeChat or Taobao identity signs its account in. */
    private static Map<String, String> binding(Store.Account a) {
        Map<String, String> status = new LinkedHashMap<>();
        status.put("hasPhone", a == null ? "0" : "1");
        status.put("phoneNum", a == null ? "" : a.phoneNum);
        if (a != null) {
            a.loggedIn = true;
        }
        return status;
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
