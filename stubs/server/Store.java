// Part of the points server stand-in: the in-memory state the modules share.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class Store {
    static final int FIRST_CODE = 10000001;
    private static final long PERIOD = 5 * 60 * 1000;
    public final JsonObject seed;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final List<Round> rounds = new ArrayList<>();
    public final Map<String, byte[]> downloads = new HashMap<>();
    /** phone → the last SMS code sent to it */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** the users' feedback, oldest first */
    public final List<Map<String, String>> advices = new ArrayList<>();
    /** Lottery orders, paid or not, in the order they were placed. */
    public final List<Purchase> purchases = new ArrayList<>();
    /** Added to the real time: a test may move the stand-in's clock on (rounds wait for a draw). */
    public long clockOffset;
    private int paidCount;
    /** prize-show posts, oldest first */
    public final List<Post> posts = new ArrayList<>();
    /** the delivery state of a won prize, by roundId; a prize not in here is not claimed yet */
    public final Map<String, Prize> prizes = new HashMap<>();
    /** community of the older screens: topics (seed), their posts, oldest first, with comments */
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    public final List<Article> articles = new ArrayList<>();
    /** comments on interactions, oldest first, and scores: interaction id → phone → 0..10 */
    public final List<Map<String, String>> interactionComments = new ArrayList<>();
    public final Map<String, Map<String, Integer>> interactionScores = new LinkedHashMap<>();
    /** favourite discount goods: phone → goods id → bysort, oldest first */
    public final Map<String, Map<Integer, Integer>> favourites = new LinkedHashMap<>();
    /** the last id given to a 元宝 log entry, an address or a post */
    private int serial;

    Store(JsonObject seed) {
        this.seed = seed;
        Gson gson = new Gson();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account a = gson.fromJson(e, Account.class);
            accounts.put(a.phoneNum, a);
        }
        for (JsonElement e : seed.getAsJsonArray("rounds")) {
            rounds.add(gson.fromJson(e, Round.class));
        }
        // 种子里的参与记录：依次发号；已揭晓的期按规则开奖
        for (JsonElement e : seed.getAsJsonArray("purchases")) {
            Purchase p = gson.fromJson(e, Purchase.class);
            take(round(p.roundId), p, p.time);
            purchases.add(p);
        }
        for (Round r : rounds) {
            if ("2".equals(r.roundStatus)) {
                r.fullAt = parse(purchaseAt(r.fullSeq).time);
                draw(r);
            }
        }
        for (Account a : accounts.values()) {
            for (DbbLog log : a.dbbLog) {
                log.bysort = nextId();
            }
            for (Address address : a.addresses) {
                address.id = nextId();
            }
            for (ScoreLog log : a.scoreLog) {
                log.id = nextId();
            }
            for (Exchange e : a.exchanges) {
                e.id = nextId();
            }
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            Post post = gson.fromJson(e, Post.class);
            post.id = Integer.parseInt(nextId());
            posts.add(post);
        }
        for (JsonElement e : seed.getAsJsonArray("prizes")) {
            Prize prize = gson.fromJson(e, Prize.class);
            prizes.put(prize.roundId, prize);
        }
    }

    String nextId() {
        return String.valueOf(++serial);
    }

    /** Moves an account's 元宝 by change (income when positive) and logs it. */
    public void moveDbb(Account a, double change, String type, String actName) {
        a.dbb = Double.parseDouble(money(a.dbb + change));
        if (change > 0) {
            a.todayDbb += change;
            a.totalDbb += change;
        }
        DbbLog log = new DbbLog();
        log.bysort = nextId();
        log.type = type;
        log.changeCount = money(Math.abs(change));
        log.actName = actName;
        log.createTime = now();
        a.dbbLog.add(log);
    }

    /** Logs a change of an account's 金币: type 0 earned (from source), other types spent on goodsName. */
    public void logScore(Account a, String type, String source, String goodsName, int score) {
        ScoreLog log = new ScoreLog();
        log.id = nextId();
        log.type = type;
        log.source = source;
        log.goodsName = goodsName;
        log.score = String.valueOf(score);
        log.time = now();
        a.scoreLog.add(log);
    }

    /** An announced round by its id, or null. */
    public Round announced(String roundId) {
        for (Round r : rounds) {
            if (r.roundId.equals(roundId) && "2".equals(r.roundStatus)) {
                return r;
            }
        }
        return null;
    }

    /** The account of a phone number, made on first use. */
    public Account account(String phoneNum) {
        Account a = accounts.get(phoneNum);
        if (a == null) {
            a = new Account();
            a.phoneNum = phoneNum;
            // a new account's defaults: its phone number as nickname and a plain default picture
            a.nickName = phoneNum;
            a.gender = "0";
            a.imgUrl = seed.get("defaultHead").getAsString();
            accounts.put(phoneNum, a);
        }
        return a;
    }

    /** A signed-in account; others are refused. */
    Account signedIn(String phoneNum) throws Refused {
        Account a = accounts.get(phoneNum);
        if (a == null || !a.loggedIn) {
            throw new Refused("请先登录");
        }
        return a;
    }

    long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    public Round round(String roundId) {
        for (Round r : rounds) {
            if (r.roundId.equals(roundId)) {
                return r;
            }
        }
        return null;
    }

    /** The open (进行中) round of an award, or null when none is open. */
    public Round openRound(String awardId) {
        for (Round r : rounds) {
            if (r.awardId.equals(awardId) && "1".equals(r.roundStatus)) {
                return r;
            }
        }
        return null;
    }

    /** Paid purchases in the order they were paid. */
    List<Purchase> paid() {
        List<Purchase> paid = new ArrayList<>();
        for (Purchase p : purchases) {
            if (p.paid) {
                paid.add(p);
            }
        }
        paid.sort((a, b) -> a.seq - b.seq);
        return paid;
    }

    private Purchase purchaseAt(int seq) {
        for (Purchase p : purchases) {
            if (p.paid && p.seq == seq) {
                return p;
            }
        }
        return null;
    }

    /**
     * Pays an order: the coins and 元宝 it offsets leave the account, it takes its shares and gets
     * the next codes of the round; the share that fills the round closes it.
     */
    void settle(Purchase p) {
        Account a = account(p.phoneNum);
        Round r = round(p.roundId);
        a.score -= p.scoreUsed;
        if (p.scoreUsed > 0) {
            logScore(a, "1", "", "一元夺宝 " + r.awardName, p.scoreUsed);
        }
        if (p.dbbUsed > 0) {
            moveDbb(a, -p.dbbUsed, "2", "一元夺宝");
        }
        take(r, p, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(clock())));
        if (r.joinedCount == r.needJoinCount) {
            close(r);
        }
    }

    private void take(Round r, Purchase p, String time) {
        p.paid = true;
        p.seq = ++paidCount;
        p.time = time;
        p.codes = new ArrayList<>();
        for (int i = 0; i < p.buyCount; i++) {
            p.codes.add(String.valueOf(FIRST_CODE + r.joinedCount + i));
        }
        r.joinedCount += p.buyCount;
        if (r.joinedCount == r.needJoinCount) {
            r.fullSeq = p.seq;
        }
    }

    /** A full round waits for the draw, and the award's next round opens. */
    private void close(Round r) {
        r.fullAt = clock();
        r.roundStatus = "4";
        Round next = new Round();
        int id = 0;
        for (Round o : rounds) {
            id = Math.max(id, Integer.parseInt(o.roundId));
        }
        next.roundId = String.valueOf(id + 1);
        next.roundName = String.valueOf(Integer.parseInt(r.roundName) + 1);
        next.awardId = r.awardId;
        next.awardName = r.awardName;
        next.imgUrl = r.imgUrl;
        next.description = r.description;
        next.needJoinCount = r.needJoinCount;
        next.scoreCanUse = r.scoreCanUse;
        next.buyCountUnit = r.buyCountUnit;
        next.joinCountLimit = r.joinCountLimit;
        next.roundStatus = "1";
        next.startTime = format(clock());
        rounds.add(next);
    }

    /** Moves full rounds on: 4 (即将揭晓) until the lottery period closes, 3 (计算中), then drawn. */
    void advance() {
        long now = clock();
        for (Round r : rounds) {
            if ("4".equals(r.roundStatus) || "3".equals(r.roundStatus)) {
                if (now >= drawAt(r)) {
                    draw(r);
                } else if (now >= periodClose(r)) {
                    r.roundStatus = "3";
                }
            }
        }
    }

    /** A full round waits for the next 老时时彩 period, which closes on a five-minute mark. */
    static long periodClose(Round r) {
        return (r.fullAt / PERIOD + 1) * PERIOD;
    }

    /** The period's number is published three minutes after it closes. */
    static long drawAt(Round r) {
        return periodClose(r) + 3 * 60 * 1000;
    }

    /** The last (at most 50) purchases of the whole site up to the one that filled the round. */
    List<Purchase> lastRecords(Round r) {
        List<Purchase> before = new ArrayList<>();
        for (Purchase p : paid()) {
            if (p.seq <= r.fullSeq) {
                before.add(p);
            }
        }
        return before.subList(Math.max(0, before.size() - 50), before.size());
    }

    /** 时分秒毫秒 of a purchase time, as one number. */
    static long calcVal(Purchase p) {
        return Long.parseLong(p.time.substring(11).replaceAll("\\D", ""));
    }

    /**
     * 开奖：数值A = the sum of calcVal over lastRecords, 数值B = the number of the lottery period the
     * round waited for; the winning code is (A + B) % needJoinCount + 10000001.
     */
    private void draw(Round r) {
        long a = 0;
        for (Purchase p : lastRecords(r)) {
            a += calcVal(p);
        }
        r.lotteryPeriod = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(periodClose(r)))
                + String.format(Locale.US, "-%03d", (int) ((periodClose(r) + TimeZone.getDefault().getOffset(periodClose(r))) % (24 * 3600 * 1000) / PERIOD));
        if (r.numberB == null) {
            r.numberB = lotteryNumber(r.lotteryPeriod);
        }
        r.numberA = String.valueOf(a);
        r.winLotteryCode = String.valueOf((a + Long.parseLong(r.numberB)) % r.needJoinCount + FIRST_CODE);
        for (Purchase p : paid()) {
            if (p.roundId.equals(r.roundId) && p.codes.contains(r.winLotteryCode)) {
                r.winPhoneNum = p.phoneNum;
                r.winNickName = account(p.phoneNum).nickName;
            }
        }
        r.winTime = format(drawAt(r));
        r.roundStatus = "2";
    }

    /**
     * Stand-in for the official 老时时彩 result, which can't be had here: a five-digit number that
     * depends only on the period.
     */
    static String lotteryNumber(String period) {
        return String.format(Locale.US, "%05d", new Random(period.hashCode()).nextInt(100000));
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A page of a list kept oldest first, newest first: the items that keep takes and whose id is below
     * beginId, the id of the last one shown (0 for the first page), count at most.
     */
    static <T> List<T> newestFirst(List<T> items, int beginId, int count, ToIntFunction<T> id, Predicate<T> keep) {
        List<T> page = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0 && page.size() < count; i--) {
            T item = items.get(i);
            if ((beginId <= 0 || id.applyAsInt(item) < beginId) && keep.test(item)) {
                page.add(item);
            }
        }
        return page;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** A user of the app. */
    public static class Account {
        public String phoneNum;
        public String nickName;
        public String imgUrl;
        public String gender;
        /** 元宝 balance, what was earned today and in all. */
        public double dbb;
        public double todayDbb;
        public double totalDbb;
        /** 金币 */
        public int score;
        public boolean loggedIn;
        /** set when registering with a password (older app); blank when none */
        public String password = "";
        /** the bound WeChat account; blank when not bound */
        public String unionId = "";
        public String openId = "";
        /** the bound Taobao account; blank when not bound */
        public String taobaoId = "";
        /** 元宝 changes, oldest first */
        public List<DbbLog> dbbLog = new ArrayList<>();
        /** delivery addresses, oldest first */
        public List<Address> addresses = new ArrayList<>();
        /** 金币 changes, oldest first */
        public List<ScoreLog> scoreLog = new ArrayList<>();
        /** goods exchanged for 金币, oldest first */
        public List<Exchange> exchanges = new ArrayList<>();
    }

    /** One 金币 change: type 0 earned, 1 spent on an exchange. */
    public static class ScoreLog {
        public String id;
        public String type;
        public String source;
        public String goodsName;
        public String score;
        public String time;
    }

    /** One exchange of goods for 金币: the delivery address, the account or the codes it went to. */
    public static class Exchange {
        public String id;
        public String goodsId;
        public String name;
        public String imgUrl;
        public String time;
        public String exchangeType;
        public String type;
        public String account;
        public String recvPersonName;
        public String recvPhoneNum;
        public String recvAddress;
        public String exchangeCodes;
        public String url;
        public int count;
    }

    /** One 元宝 change: type 1 income, 2 purchase, 3 withdrawal. */
    public static class DbbLog {
        public String bysort;
        public String type;
        public String changeCount;
        public String actName;
        public String createTime;
    }

    /** A delivery address. */
    public static class Address {
        public String id;
        public String recvPersonName;
        public String recvPhoneNum;
        public String recvAddress;
    }

    /** A winner's prize-show post for an announced round. */
    public static class Post {
        public int id;
        public String phoneNum;
        public String roundId;
        public String title;
        public String content;
        public String imgUrls;
        public String time;
    }

    /** A topic (a show's page) with users' scores (0..10) and comments by phone number. */
    public static class Topic {
        public String id;
        public String title;
        public String subTitle;
        public String introduction;
        public String imgUrl;
        public List<String> media = new ArrayList<>();
        public List<JsonObject> goods = new ArrayList<>();
        public Map<String, Integer> scores = new LinkedHashMap<>();
        public Map<String, String> comments = new LinkedHashMap<>();
    }

    /** A post of a topic, with the users who praised it and its comments, oldest first. */
    public static class Article {
        public int id;
        public String topicId;
        public String phoneNum;
        public String title;
        public String content;
        public List<String> imageUrls = new ArrayList<>();
        public String createTime;
        public Set<String> praisedBy = new HashSet<>();
        public List<Comment> comments = new ArrayList<>();
    }

    /** A comment on a post, replying to one of its floors. */
    public static class Comment {
        public int id;
        public String phoneNum;
        public String content;
        public String replyFloor;
        public String createTime;
    }

    /** A claimed prize: getGoodsStatus 0 preparing, 1 on its way, 2 received. */
    public static class Prize {
        public String roundId;
        public String recvPersonName;
        public String recvPhoneNum;
        public String recvAddress;
        public String getGoodsStatus;
        public String getGoodsCorName = "";
        public String trackingNumber = "";
    }

    /** One round (期) of a one-yuan lottery item. */
    public static class Round {
        public String awardId;
        public String awardName;
        public String imgUrl;
        public String description;
        public String roundId;
        public String roundName;
        public int needJoinCount;
        public int joinedCount;
        public String scoreCanUse;
        public String buyCountUnit;
        public String joinCountLimit;
        /** 1 in progress, 3 being drawn, 2 announced */
        public String roundStatus;
        public String winNickName;
        public String winPhoneNum;
        public String winLotteryCode;
        public String winTime;
        public String startTime;
        /** when the last share was taken, and the seq of that purchase */
        public long fullAt;
        public int fullSeq;
        /** 老时时彩 period the draw used, and the numbers A and B of the draw */
        public String lotteryPeriod;
        public String numberA;
        public String numberB;
    }

    /** One lottery order; once paid it holds its codes. */
    public static class Purchase {
        public String recordId;
        public String phoneNum;
        public String roundId;
        public int buyCount;
        /** 金币 and 元宝 offset against the price (100 金币 = 1 元, 1 元宝 = 1 元) */
        public int scoreUsed;
        public int dbbUsed;
        public double payedPrice;
        public boolean paid;
        /** order in which purchases were paid, from 1 */
        public int seq;
        /** when it was paid, yyyy-MM-dd HH:mm:ss.SSS */
        public String time;
        public List<String> codes;
    }
}
