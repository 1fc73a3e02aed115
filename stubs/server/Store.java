// Part of the points server stand-in: the in-memory state the modules share.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    public final JsonObject seed;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final List<Round> rounds = new ArrayList<>();
    public final Map<String, byte[]> downloads = new HashMap<>();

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
    }

    /** The account of a phone number, made on first use. */
    public Account account(String phoneNum) {
        Account a = accounts.get(phoneNum);
        if (a == null) {
            a = new Account();
            a.phoneNum = phoneNum;
            a.nickName = phoneNum.length() == 11 ? phoneNum.substring(0, 3) + "****" + phoneNum.substring(7) : phoneNum;
            a.gender = "0";
            a.imgUrl = "";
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
    }
}
