// Part of the points server stand-in: the orders that the app's H5 pages make (flow recharge).
// sold?methods=payRecord hands out a signed WeChat pay request for one of them (other records are
// left to the next sold module); flow?methods=payResult says whether it was paid. No pay service
// reaches this stand-in, so an unpaid order stays unpaid.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

class FlowModule implements Module {
    private final JsonObject wxPay;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    FlowModule(Store store) {
        wxPay = store.seed.getAsJsonObject("wxPay");
        for (JsonElement e : store.seed.getAsJsonArray("flowOrders")) {
            Order o = new Gson().fromJson(e, Order.class);
            orders.put(o.recordId, o);
        }
    }

    /** sold?methods=payRecord for the pages' orders. */
    final Module payRecord = (method, p) -> {
        Order o = orders.get(p.get("recordId"));
        if (!"payRecord".equals(method) || o == null) {
            throw new UnknownMethod();
        }
        if (o.paid) {
            throw new Refused("订单已支付");
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("wxPayInfo", wxPayInfo());
        return content;
    };

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"payResult".equals(method)) {
            throw new UnknownMethod();
        }
        Order o = orders.get(p.need("recordId"));
        if (o == null) {
            throw new Refused("订单不存在");
        }
        if (!o.paid) {
            throw new Refused("订单未支付");
        }
        return null;
    }

    /** A pay request signed as WeChat's app pay signs it: MD5 of the sorted fields and the key. */
    private Map<String, String> wxPayInfo() {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", wxPay.get("appId").getAsString());
        fields.put("partnerid", wxPay.get("partnerId").getAsString());
        // WeChat issues a prepay id through its unified order call; this stub makes one up from
        // the clock and a random number, so no real payment can follow from this request.
        fields.put("prepayid", "wx" + System.currentTimeMillis() + random.nextInt(1000));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", new BigInteger(64, random).toString(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            text.append(f.getKey()).append('=').append(f.getValue()).append('&');
        }
        text.append("key=").append(wxPay.get("key").getAsString());
        Map<String, String> info = new LinkedHashMap<>();
        info.put("appId", fields.get("appid"));
        info.put("partnerId", fields.get("partnerid"));
        info.put("prepayId", fields.get("prepayid"));
        info.put("packageValue", fields.get("package"));
        info.put("nonceStr", fields.get("noncestr"));
        info.put("timeStamp", fields.get("timestamp"));
        info.put("sign", md5(text.toString()));
        return info;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order of an H5 page. */
    static class Order {
        String recordId;
        boolean paid;
    }
}
