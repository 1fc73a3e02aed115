// Part of the points server stand-in: user_manage as the older app calls it (JSON bodies): login
// with a password, registration (SMS code, then a password) and binding a WeChat account.
// Methods it does not take fall through to UserModule (SMS-code login and the rest).
package server;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AccountModule implements Module {
    private final Store store;
    /** phone → the last code sent to it (UserModule's) */
    private final Map<String, String> codes;
    /** phones whose code was checked and that may now set a password */
    private final Set<String> verified = new HashSet<>();

    AccountModule(Store store, Map<String, String> codes) {
        this.store = store;
        this.codes = codes;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "login":
                return login(p.get("phoneNum").trim(), p.get("verifyCode").trim());
            case "binding": {
                String unionId = p.need("unionId");
                Store.Account a = store.signedIn(p.need("phoneNum"));
                for (Store.Account other : store.accounts.values()) {
                    if (unionId.equals(other.unionId)) {
                        other.unionId = "";
                        other.openId = "";
                    }
                }
                a.unionId = unionId;
                return null;
            }
            default:
                throw new UnknownMethod();
        }
    }

    private Object login(String phone, String given) throws Refused {
        if (phone.isEmpty()) {
            // registration, step 2: the code alone names the phone it was sent to
            for (Map.Entry<String, String> e : codes.entrySet()) {
                if (e.getValue().equals(given)) {
                    codes.remove(e.getKey());
                    verified.add(e.getKey());
                    return null;
                }
            }
            throw new Refused("验证码错误");
        }
        if (verified.contains(phone)) {
            // registration, step 3: the password
            if (given.isEmpty()) {
                throw new Refused("请输入密码");
            }
            verified.remove(phone);
            store.account(phone).password = given;
            return signIn(phone);
        }
        Store.Account a = store.accounts.get(phone);
        if (a != null && !a.password.isEmpty() && a.password.equals(given)) {
            return signIn(phone);
        }
        throw new UnknownMethod();
    }

    private Object signIn(String phone) {
        Store.Account a = store.account(phone);
        a.loggedIn = true;
        return UserModule.user(a);
    }
}
