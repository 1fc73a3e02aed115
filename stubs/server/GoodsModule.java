// Part of the points server stand-in: goods, the points mall's goods of the seed data (list,
// listRecommend), and a goods item by id (discount?methods=detail with an id).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GoodsModule implements Module {
    private final Store store;

    /** discount?methods=detail with a goods id (the discount goods' own detail takes a discountId) */
    final Module detail;

    GoodsModule(Store store) {
        this.store = store;
        detail = (method, p) -> {
            if (!"detail".equals(method) || p.get("id").isEmpty()) {
                throw new UnknownMethod();
            }
            return find(store, p.get("id"));
        };
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "list": {
                // getCoinType 1: the goods that give 金币 (scoreType 0), otherwise those that cost them
                boolean giving = "1".equals(p.get("getCoinType"));
                List<JsonObject> coupons = new ArrayList<>();
                List<JsonObject> commodities = new ArrayList<>();
                for (JsonElement e : store.seed.getAsJsonArray("exchangeGoods")) {
                    JsonObject g = e.getAsJsonObject();
                    if (giving == "0".equals(g.get("scoreType").getAsString())) {
                        ("1".equals(g.get("type").getAsString()) ? commodities : coupons).add(g);
                    }
                }
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("listCoupon", coupons);
                content.put("listCommodity", commodities);
                return content;
            }
            case "listRecommend": {
                List<JsonObject> recommended = new ArrayList<>();
                for (JsonElement e : store.seed.getAsJsonArray("exchangeGoods")) {
                    if (e.getAsJsonObject().has("recommend")) {
                        recommended.add(e.getAsJsonObject());
                    }
                }
                return recommended;
            }
            default:
                throw new UnknownMethod();
        }
    }

    static JsonObject find(Store store, String id) throws Refused {
        for (JsonElement e : store.seed.getAsJsonArray("exchangeGoods")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("商品不存在");
    }
}
