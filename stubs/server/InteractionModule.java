// Part of the points server stand-in: interaction (the H5 interactions of the older app): users'
// comments (doComment) and scores (markTvplay) on an interaction, kept as they are made, and the
// coins for sharing one (shareAct: the first share of an interaction by a user earns SHARE_COINS).
package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class InteractionModule implements Module {
    static final int SHARE_COINS = 10;
    private final Store store;
    /** phone → the interactions it has been paid for sharing */
    private final Map<String, Set<String>> shared = new HashMap<>();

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
            case "shareAct": {
                Store.Account sharer = store.signedIn(p.need("phoneNum"));
                if (!shared.computeIfAbsent(sharer.phoneNum, k -> new HashSet<>()).add(p.need("interactId"))) {
                    return "0";
                }
                sharer.score += SHARE_COINS;
                store.logScore(sharer, "0", "分享", "", SHARE_COINS);
                return String.valueOf(SHARE_COINS);
            }
            default:
                throw new UnknownMethod();
        }
    }
}
