// Part of the points server stand-in: synch, coins (金币) credited to a signed-in account. The
// request is signed: MD5(phoneNum + type + score + name + source + timestamp + secret).
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SynchModule implements Module {
    /** the secret the app signs with (its util.SignUtil) */
    static final String SECRET = "YOUR_SIGN_SECRET";
    private final Store store;

    SynchModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"add".equals(method)) {
            throw new UnknownMethod();
        }
        Store.Account a = store.signedIn(p.need("phoneNum"));
        int score = p.getInt("score", 0);
        if (score <= 0 || !"0".equals(p.get("type"))) {
            throw new Refused("金币数不正确");
        }
        String signed = a.phoneNum + p.get("type") + p.get("score") + p.get("name") + p.get("source")
                + p.get("timestamp") + SECRET;
        if (!md5(signed).equalsIgnoreCase(p.get("sign"))) {
            throw new Refused("签名错误");
        }
        a.score += score;
        store.logScore(a, "0", p.get("source"), "", score);
        System.out.println("[server] " + a.phoneNum + " +" + score + " coins (" + p.get("source") + ")");
        return String.valueOf(score);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
