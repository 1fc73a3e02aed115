// Part of the points server stand-in: discount goods of the seed data (discount?methods=list,
// advList, detail, collect) and the users' favourites among them (mycollects?methods=list).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiscountModule implements Module {
    private final Store store;

    DiscountModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "list":
                return page(p.getInt("beginId", 0), p.getInt("count", 20));
            case "advList":
                List<JsonObject> ads = new ArrayList<>();
                for (JsonElement e : store.seed.getAsJsonArray("discountGoods")) {
                    if (e.getAsJsonObject().has("adv")) {
                        ads.add(e.getAsJsonObject());
                    }
                }
                return ads;
            case "detail":
                if (p.get("discountId").isEmpty()) {
                    throw new UnknownMethod(); // another module's detail (by id)
                }
                JsonObject goods = goods(p.getInt("discountId", 0)).deepCopy();
                goods.addProperty("collection", collected(p.get("phoneNum")).containsKey(goods.get("id").getAsInt()) ? "1" : "0");
                return goods;
            case "collect":
                Store.Account a = store.signedIn(p.need("phoneNum"));
                int id = goods(p.getInt("discountId", 0)).get("id").getAsInt();
                if ("1".equals(p.get("collection"))) {
                    collected(a.phoneNum).putIfAbsent(id, Integer.parseInt(store.nextId()));
                } else {
                    collected(a.phoneNum).remove(id);
                }
                return null;
            default:
                throw new UnknownMethod();
        }
    }

    /** mycollects?methods=list: newest favourite first; beginId is the bysort of the last one shown, 0 for the first page. */
    final Module mycollects = this::mycollectsCall;

    private Object mycollectsCall(String method, Params p) throws Refused {
        if (!"list".equals(method)) {
            throw new UnknownMethod();
        }
        List<Map.Entry<Integer, Integer>> all = new ArrayList<>(collected(store.signedIn(p.need("phoneNum")).phoneNum).entrySet());
        List<JsonObject> page = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : Store.newestFirst(all, p.getInt("beginId", 0), p.getInt("count", 20), Map.Entry::getValue, e -> true)) {
            JsonObject goods = goods(e.getKey()).deepCopy();
            goods.addProperty("bysort", e.getValue());
            page.add(goods);
        }
        return page;
    }

    /** Newest first; beginId is the id of the last goods shown, 0 for the first page. */
    private List<JsonObject> page(int beginId, int count) {
        List<JsonObject> page = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("discountGoods")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (beginId <= 0 || id < beginId) {
                page.add(e.getAsJsonObject());
            }
        }
        page.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return page.subList(0, Math.min(count, page.size()));
    }

    private JsonObject goods(int id) throws Refused {
        for (JsonElement e : store.seed.getAsJsonArray("discountGoods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("商品不存在");
    }

    private Map<Integer, Integer> collected(String phoneNum) {
        return store.favourites.computeIfAbsent(phoneNum, k -> new LinkedHashMap<>());
    }
}
