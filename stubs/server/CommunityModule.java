// Part of the points server stand-in: the community of the older app screens. topic (a show's
// page: detail, users' scores), article (posts of a topic: list, add, delete, praise, myList) and
// comment (a post's floors: list, add). Topics come from the seed data; posts, praise, comments and
// scores are kept as they are made.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommunityModule {
    private static final int ARTICLE_COINS = 10;
    private final Store store;
    private final Map<String, Store.Topic> topics;
    private final List<Store.Article> articles;

    CommunityModule(Store store) {
        this.store = store;
        topics = store.topics;
        articles = store.articles;
        Gson gson = new Gson();
        for (JsonElement e : store.seed.getAsJsonArray("topics")) {
            Store.Topic t = gson.fromJson(e, Store.Topic.class);
            topics.put(t.id, t);
        }
        for (JsonElement e : store.seed.getAsJsonArray("articles")) {
            Store.Article a = gson.fromJson(e, Store.Article.class);
            a.id = Integer.parseInt(store.nextId());
            articles.add(a);
        }
    }

    final Module topic = this::topicCall;

    private Object topicCall(String method, Params p) throws Refused {
        switch (method) {
            case "detail":
                return detail(topic(p.need("id")));
            case "score":
                score(store.signedIn(p.need("phoneNum")), topic(p.need("topicId")), p);
                return null;
            default:
                throw new UnknownMethod();
        }
    }

    final Module article = this::articleCall;

    private Object articleCall(String method, Params p) throws Refused {
        switch (method) {
            case "list":
                topic(p.need("topicId"));
                return page(p.get("topicId"), null, p);
            case "myList":
                return page(null, p.need("phoneNum"), p);
            case "add":
                return add(store.signedIn(p.need("phoneNum")), topic(p.need("topicId")), p);
            case "delete":
                articles.remove(article(p.need("id")));
                return null;
            case "praise":
                praise(store.signedIn(p.need("phoneNum")), article(p.need("articleId")), "1".equals(p.get("isPraise")));
                return null;
            default:
                throw new UnknownMethod();
        }
    }

    final Module comment = this::commentCall;

    private Object commentCall(String method, Params p) throws Refused {
        switch (method) {
            case "list":
                return floors(article(p.need("articleId")), p.getInt("beginId", 0), p.getInt("count", 20));
            case "add":
                reply(store.signedIn(p.need("phoneNum")), article(p.need("articleId")), p);
                return null;
            default:
                throw new UnknownMethod();
        }
    }

    private Store.Topic topic(String id) throws Refused {
        Store.Topic t = topics.get(id);
        if (t == null) {
            throw new Refused("话题不存在");
        }
        return t;
    }

    private Store.Article article(String id) throws Refused {
        for (Store.Article a : articles) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw new Refused("帖子不存在");
    }

    private Map<String, Object> detail(Store.Topic t) {
        int sum = 0;
        for (int score : t.scores.values()) {
            sum += score;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", t.title);
        d.put("subTitle", t.subTitle);
        d.put("introduction", t.introduction);
        d.put("imgUrl", t.imgUrl);
        d.put("userScoreCount", String.valueOf(t.scores.size()));
        d.put("userScoreSum", t.scores.isEmpty() ? "" : String.valueOf(sum));
        d.put("media", t.media);
        d.put("goods", t.goods);
        return d;
    }

    /** A user's score of a topic, 0..10 (two per star); scoring again replaces it. */
    private void score(Store.Account a, Store.Topic t, Params p) throws Refused {
        int score = p.getInt("score", -1);
        if (score < 0 || score > 10) {
            throw new Refused("评分应在0到10之间");
        }
        t.scores.put(a.phoneNum, score);
        t.comments.put(a.phoneNum, p.get("commentString"));
    }

    /** Newest first, of a topic or of a user; beginId is the id of the last post shown, 0 for the first page. */
    private List<Map<String, Object>> page(String topicId, String phoneNum, Params p) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Store.Article a : Store.newestFirst(articles, p.getInt("beginId", 0), p.getInt("count", 20), a -> a.id,
                a -> (topicId == null || topicId.equals(a.topicId)) && (phoneNum == null || phoneNum.equals(a.phoneNum)))) {
            page.add(show(a));
        }
        return page;
    }

    private Map<String, Object> show(Store.Article a) {
        Store.Account author = store.account(a.phoneNum);
        int floor = 0;
        for (Store.Article o : articles) {
            if (o.topicId.equals(a.topicId) && o.id <= a.id) {
                floor++;
            }
        }
        Map<String, Object> show = new LinkedHashMap<>();
        show.put("id", String.valueOf(a.id));
        show.put("title", a.title);
        show.put("phoneNum", a.phoneNum);
        show.put("nickName", author.nickName);
        show.put("headImgUrl", author.imgUrl);
        show.put("createTime", a.createTime);
        show.put("floor", String.valueOf(floor));
        show.put("praiseCount", String.valueOf(a.praisedBy.size()));
        show.put("commentCount", String.valueOf(a.comments.size()));
        show.put("imageUrls", a.imageUrls);
        return show;
    }

    /** A post with text; the first post of a user in a topic earns coins, which the reply gives as score. */
    private Map<String, Object> add(Store.Account author, Store.Topic t, Params p) throws Refused {
        Store.Article a = new Store.Article();
        a.topicId = t.id;
        a.phoneNum = author.phoneNum;
        a.title = p.get("title").trim();
        a.content = p.need("content");
        for (JsonElement url : JsonParser.parseString(p.get("ImageUrl").isEmpty() ? "[]" : p.get("ImageUrl")).getAsJsonArray()) {
            a.imageUrls.add(url.getAsString());
        }
        a.createTime = Store.now();
        int coins = ARTICLE_COINS;
        for (Store.Article o : articles) {
            if (o.topicId.equals(t.id) && o.phoneNum.equals(author.phoneNum)) {
                coins = 0;
            }
        }
        a.id = Integer.parseInt(store.nextId());
        articles.add(a);
        author.score += coins;
        if (coins > 0) {
            store.logScore(author, "0", "发帖", "", coins);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("score", coins);
        return reply;
    }

    private void praise(Store.Account a, Store.Article article, boolean praise) throws Refused {
        if (praise && !article.praisedBy.add(a.phoneNum)) {
            throw new Refused("您已经赞过了");
        }
        if (!praise && !article.praisedBy.remove(a.phoneNum)) {
            throw new Refused("您还没有赞过");
        }
    }

    /** Floor 1 is the post itself, then its comments in order; those after beginId (0: all). */
    private List<Map<String, String>> floors(Store.Article a, int beginId, int count) {
        List<Map<String, String>> floors = new ArrayList<>();
        if (beginId <= 0) {
            floors.add(floor(a.id, a.phoneNum, a.createTime, 1, "1", a.content));
        }
        for (int i = 0; i < a.comments.size() && floors.size() < count; i++) {
            Store.Comment c = a.comments.get(i);
            if (c.id > beginId) {
                floors.add(floor(c.id, c.phoneNum, c.createTime, i + 2, c.replyFloor, c.content));
            }
        }
        return floors;
    }

    private Map<String, String> floor(int id, String phoneNum, String time, int floor, String replyFloor, String content) {
        Store.Account a = store.account(phoneNum);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("id", String.valueOf(id));
        f.put("nickName", a.nickName);
        f.put("headImgUrl", a.imgUrl);
        f.put("createTime", time);
        f.put("floor", String.valueOf(floor));
        f.put("replyFloor", replyFloor);
        f.put("content", content);
        return f;
    }

    /** A comment on a post, replying to one of its floors (1, the post itself, by default). */
    private void reply(Store.Account a, Store.Article article, Params p) throws Refused {
        Store.Comment c = new Store.Comment();
        c.phoneNum = a.phoneNum;
        c.content = p.need("content");
        c.replyFloor = p.get("replyFloor").isEmpty() ? "1" : p.get("replyFloor");
        int floor = Integer.parseInt(c.replyFloor.matches("\\d+") ? c.replyFloor : "0");
        if (floor < 1 || floor > article.comments.size() + 1) {
            throw new Refused("回复的楼层不存在");
        }
        c.createTime = Store.now();
        c.id = Integer.parseInt(store.nextId());
        article.comments.add(c);
    }
}
