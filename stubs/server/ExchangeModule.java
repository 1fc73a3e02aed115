// Part of the points server stand-in: exchange, goods exchanged for 金币 (the coins leave the
// account, the stock goes down, the exchange is recorded) and the list of an account's exchanges.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

class ExchangeModule implements Module {
    private final Store store;
    private final Random random = new Random();

    ExchangeModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "exchange":
                return exchange(store.signedIn(p.need("phoneNum")), p);
            case "list":
                return list(store.signedIn(p.need("phoneNum")), p.getInt("beginId", 0), p.getInt("count", 10), p.get("type"));
            default:
                throw new UnknownMethod();
        }
    }

    /** The reply: a result page (exchangeMode 0), the codes (exchangeMode 2) or nothing. */
    private String exchange(Store.Account a, Params p) throws Refused {
        JsonObject goods = GoodsModule.find(store, p.need("id"));
        int count = p.getInt("exchangeCount", 0);
        String type = goods.get("type").getAsString();
        String exchangeType = goods.get("exchangeType").getAsString();
        if (goods.get("status").getAsInt() != 1) {
            throw new Refused("该商品不在兑换时间内");
        }
        if (count <= 0) {
            throw new Refused("兑换数量不正确");
        }
        if (count > goods.get("remainCount").getAsInt()) {
            throw new Refused("库存不足");
        }
        int done = 0;
        for (Store.Exchange e : a.exchanges) {
            done += e.goodsId.equals(p.get("id")) ? e.count : 0;
        }
        if (done + count > goods.get("limitInEnabled").getAsInt()) {
            throw new Refused("每人限兑" + goods.get("limitInEnabled").getAsInt() + "次");
        }
        if ("1".equals(type) && (p.get("recvPersonName").isEmpty() || p.get("recvAddress").isEmpty())) {
            throw new Refused("请完善收件人信息");
        }
        if ("0".equals(type) && "0".equals(exchangeType) && p.get("account").isEmpty()) {
            throw new Refused("请输入对应的领取账号");
        }
        int cost = goods.get("score").getAsInt() * count;
        if (cost > a.score) {
            throw new Refused("金币不足");
        }
        a.score -= cost;
        goods.addProperty("remainCount", String.valueOf(goods.get("remainCount").getAsInt() - count));
        goods.addProperty("exchangedCount", String.valueOf(goods.get("exchangedCount").getAsInt() + count));
        store.logScore(a, "1", "", goods.get("name").getAsString(), cost);

        Store.Exchange e = new Store.Exchange();
        e.id = store.nextId();
        e.goodsId = p.get("id");
        e.count = count;
        e.name = goods.get("name").getAsString();
        e.imgUrl = goods.get("imgUrl").getAsString();
        e.url = goods.get("url").getAsString();
        e.time = Store.now();
        e.type = type;
        e.exchangeType = exchangeType;
        if ("1".equals(type)) {
            e.recvPersonName = p.get("recvPersonName");
            e.recvPhoneNum = p.get("recvPhoneNum");
            e.recvAddress = p.get("recvAddress");
        } else if ("0".equals(exchangeType)) {
            e.account = p.get("account");
        }
        String mode = goods.get("exchangeMode").getAsString();
        if ("2".equals(mode)) {
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                codes.add(String.format(Locale.US, "%04d-%04d-%04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000)));
            }
            e.exchangeCodes = String.join(",", codes);
        }
        a.exchanges.add(e);
        System.out.println("[server] " + a.phoneNum + " exchanged " + count + " x " + e.name + " for " + cost + " coins");
        if ("2".equals(mode)) {
            return e.exchangeCodes;
        }
        return "0".equals(mode) && "0".equals(type) ? e.url + "?exchangeId=" + e.id : "";
    }

    /** Newest first; beginId is the id of the last exchange shown, 0 for the first page; type filters when given. */
    private static List<Store.Exchange> list(Store.Account a, int beginId, int count, String type) {
        return Store.newestFirst(a.exchanges, beginId, count, e -> Integer.parseInt(e.id), e -> type.isEmpty() || type.equals(e.type));
    }
}
