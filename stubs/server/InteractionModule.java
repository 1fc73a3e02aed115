// Part of the points server stand-in: interaction (the H5 interactions of the older app): users'
// comments (doComment) and scores (markTvplay) on an interaction, kept as they are made.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class InteractionModule implements Module {
    private final Store store;

    InteractionModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "doComment":
                Map<String, String> c = new LinkedHashMap<>();
                c.put("phoneNum", store.signedIn(p.need("phoneNum")).phoneNum);
                c.put("type", p.get("type"));
                c.put("destId", p.need("destId"));
                c.put("content", p.need("content"));
                c.put("imgUrls", p.get("imgUrls"));
                c.put("createTime", Store.now());
                store.interactionComments.add(c);
                return null;
            case "markTvplay":
                Store.Account a = store.signedIn(p.need("phoneNum"));
                int score = p.getInt("score", -1);
                if (score < 0 || score > 10) {
                    throw new Refused("评分应在0到10之间");
                }
                store.interactionScores.computeIfAbsent(p.need("id"), k -> new LinkedHashMap<>()).put(a.phoneNum, score);
                return null;
            default:
                throw new UnknownMethod();
        }
    }
}
