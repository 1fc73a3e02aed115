// Part of the points server stand-in: sold, winners' prize-show posts (晒单).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PostModule implements Module {
    private final Store store;

    PostModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "allsunshare":
                return page(null, p.getInt("beginId", 0), p.getInt("count", 20));
            case "sunshare":
                return page(p.need("awardId"), p.getInt("beginId", 0), p.getInt("count", 20));
            case "sunadd":
                add(store.signedIn(p.need("phoneNum")), p);
                return null;
            default:
                throw new UnknownMethod();
        }
    }

    /** Only the winner of an announced round posts, once, with text and photos. */
    private void add(Store.Account a, Params p) throws Refused {
        Store.Round round = store.announced(p.need("roundId"));
        if (round == null || !a.phoneNum.equals(round.winPhoneNum)) {
            throw new Refused("只有中奖用户才能晒单");
        }
        for (Store.Post post : store.posts) {
            if (post.roundId.equals(round.roundId)) {
                throw new Refused("本期已经晒过单了");
            }
        }
        Store.Post post = new Store.Post();
        post.id = Integer.parseInt(store.nextId());
        post.phoneNum = a.phoneNum;
        post.roundId = round.roundId;
        post.title = p.get("title");
        post.content = p.need("content");
        post.imgUrls = p.need("imgUrls");
        post.time = Store.now();
        store.posts.add(post);
    }

    /** Newest first, of one item or of all; beginId is the bysort of the last post shown, 0 for the first page. */
    private List<Map<String, String>> page(String awardId, int beginId, int count) {
        List<Map<String, String>> page = new ArrayList<>();
        for (Store.Post post : Store.newestFirst(store.posts, beginId, count, post -> post.id,
                post -> awardId == null || awardId.equals(store.announced(post.roundId).awardId))) {
            page.add(show(post, store.announced(post.roundId)));
        }
        return page;
    }

    private Map<String, String> show(Store.Post post, Store.Round round) {
        Store.Account a = store.account(post.phoneNum);
        Map<String, String> show = new LinkedHashMap<>();
        show.put("bysort", String.valueOf(post.id));
        show.put("nickName", a.nickName);
        show.put("headerUrl", a.imgUrl);
        show.put("time", post.time);
        show.put("title", post.title);
        show.put("content", post.content);
        show.put("imgUrls", post.imgUrls);
        show.put("roundName", round.roundName);
        show.put("awardName", round.awardName);
        int bought = 0;
        for (Store.Purchase purchase : store.purchases) {
            if (purchase.paid && purchase.roundId.equals(round.roundId) && purchase.phoneNum.equals(post.phoneNum)) {
                bought += purchase.buyCount;
            }
        }
        show.put("winBuyCount", String.valueOf(bought));
        show.put("winLotteryCode", round.winLotteryCode);
        show.put("winTime", round.winTime);
        return show;
    }
}
