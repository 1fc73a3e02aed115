// Part of the points server stand-in: sold, the one-yuan lottery (rounds, orders, codes, draws,
// results, purchase history) and the 元宝 balance. Orders are paid through outside pay services that
// this stand-in doesn't have: an order is paid only when 金币 and 元宝 offset all of its price.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SoldModule implements Module {
    private final Store store;

    SoldModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        store.advance();
        switch (method) {
            case "noticeBoardList":
                return notices(p.getInt("count", 20));
            case "soldList":
                return soldList(p.getInt("classKeys", 1), p.getInt("beginId", 0), p.getInt("count", 20));
            case "getProfitCount": {
                Store.Account a = store.signedIn(p.need("phoneNum"));
                Map<String, String> earnings = new LinkedHashMap<>();
                earnings.put("leftDbb", Store.money(a.dbb));
                earnings.put("todayDbb", Store.money(a.todayDbb));
                earnings.put("totalDbb", Store.money(a.totalDbb));
                return earnings;
            }
            case "getDbb":
                return Store.money(store.signedIn(p.need("phoneNum")).dbb);
            case "awardInfo":
                return awardInfo(p.get("phoneNum"), p.need("awardId"));
            case "generateRecord":
                return generateRecord(p);
            case "payRecord":
                return payRecord(order(p.need("recordId")));
            case "payResult": {
                Store.Purchase order = order(p.need("recordId"));
                if (!order.paid) {
                    throw new Refused("订单未支付");
                }
                return String.join(",", order.codes);
            }
            case "detail":
                return detail(p.get("phoneNum"), round(p.need("roundId")));
            case "partrecord":
                return partrecord(round(p.need("roundId")), p.getInt("beginId", 0), p.getInt("count", 20));
            case "compdetails":
                return compdetails(round(p.need("roundId")));
            case "toannounce":
                return toannounce(p.need("awardId"), p.getInt("beginId", 0), p.getInt("count", 20));
            case "soonSoldList":
                return soonSoldList(p.getInt("beginId", 0), p.getInt("count", 20));
            case "indirecords":
                return indirecords(store.signedIn(p.need("phoneNum")).phoneNum, p.get("roundStatus"), p.getInt("beginId", 0), p.getInt("count", 20));
            case "indidetails":
                return indidetails(store.signedIn(p.need("phoneNum")).phoneNum, p.need("roundId"));
            default:
                throw new UnknownMethod();
        }
    }

    private Store.Round round(String roundId) throws Refused {
        Store.Round r = store.round(roundId);
        if (r == null) {
            throw new Refused("该期不存在");
        }
        return r;
    }

    private Store.Purchase order(String recordId) throws Refused {
        for (Store.Purchase o : store.purchases) {
            if (recordId.equals(o.recordId)) {
                return o;
            }
        }
        throw new Refused("订单不存在");
    }

    /** Shares that a user holds in a round. */
    private int joined(String phoneNum, String roundId) {
        int n = 0;
        for (Store.Purchase o : store.paid()) {
            if (o.phoneNum.equals(phoneNum) && o.roundId.equals(roundId)) {
                n += o.buyCount;
            }
        }
        return n;
    }

    /** The award's open round, for the order page. */
    private Map<String, String> awardInfo(String phoneNum, String awardId) throws Refused {
        Store.Round r = store.openRound(awardId);
        if (r == null) {
            throw new Refused("商品已经被抢光了");
        }
        Map<String, String> info = info(r);
        info.put("myJoinedCount", String.valueOf(joined(phoneNum, r.roundId)));
        return info;
    }

    /**
     * 下单：a count of shares (a multiple of the round's unit, within what is left and the user's
     * limit), 金币 up to scoreCanUse a share (100 金币 = 1 元) and whole 元宝 up to the price. The
     * rest is the price to pay; an order with nothing left to pay is paid at once.
     */
    private Map<String, Object> generateRecord(Params p) throws Refused {
        Store.Account a = store.signedIn(p.need("phoneNum"));
        Store.Round r = round(p.need("roundId"));
        if (!"1".equals(r.roundStatus)) {
            throw new Refused("本期已结束，请参与最新一期");
        }
        int count = p.getInt("buyCount", 0);
        int unit = Integer.parseInt(r.buyCountUnit);
        int limit = Integer.parseInt(r.joinCountLimit) * unit;
        int score = p.getInt("scoreUsed", -1);
        int dbb = p.getInt("dbbUsed", -1);
        if (count <= 0) {
            throw new Refused("请确定购买数量");
        } else if (count % unit != 0) {
            throw new Refused("购买人次须为" + unit + "的倍数");
        } else if (count > r.needJoinCount - r.joinedCount) {
            throw new Refused("不能超过剩余人次");
        } else if (limit > 0 && joined(a.phoneNum, r.roundId) + count > limit) {
            throw new Refused("您已达最大购买人次限制");
        } else if (score < 0 || score > count * Integer.parseInt(r.scoreCanUse)) {
            throw new Refused("金币抵用超出限制");
        } else if (score > a.score) {
            throw new Refused("金币不足");
        } else if (dbb < 0 || dbb * 100 + score > count * 100) {
            throw new Refused("元宝抵用超出限制");
        } else if (dbb > a.dbb) {
            throw new Refused("元宝不足");
        }
        Store.Purchase order = new Store.Purchase();
        order.recordId = String.valueOf(100001 + store.purchases.size());
        order.phoneNum = a.phoneNum;
        order.roundId = r.roundId;
        order.buyCount = count;
        order.scoreUsed = score;
        order.dbbUsed = dbb;
        order.payedPrice = (count * 100 - score - dbb * 100) / 100.0;
        store.purchases.add(order);
        if (order.payedPrice == 0) {
            store.settle(order);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordId", order.recordId);
        record.put("payedPrice", order.payedPrice);
        return record;
    }

    /** What the Alipay and WeChat pay SDKs need to pay an unpaid order. */
    private Map<String, Object> payRecord(Store.Purchase order) throws Refused {
        if (order.paid) {
            throw new Refused("订单已支付");
        }
        String fee = Store.money(order.payedPrice);
        String nonce = Integer.toHexString(order.recordId.hashCode());
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("aliPayInfo", "out_trade_no=\"" + order.recordId + "\"&subject=\"一元夺宝\"&total_fee=\"" + fee + "\"");
        pay.put("aliPaySign", Integer.toHexString((order.recordId + fee).hashCode()));
        Map<String, String> wx = new LinkedHashMap<>();
        wx.put("appId", "YOUR_WECHAT_APP_ID");
        wx.put("partnerId", "stand-in");
        wx.put("prepayId", "wx" + order.recordId);
        wx.put("packageValue", "Sign=WXPay");
        wx.put("nonceStr", nonce);
        wx.put("timeStamp", String.valueOf(store.clock() / 1000));
        wx.put("sign", Integer.toHexString((order.recordId + fee + nonce).hashCode()));
        pay.put("wxPayInfo", wx);
        return pay;
    }

    private Map<String, Object> detail(String phoneNum, Store.Round r) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("roundStatus", r.roundStatus);
        d.put("awardName", r.awardName);
        d.put("awardDesc", r.description);
        d.put("url", "http://images.mall.example/award/" + r.awardId + ".html");
        d.put("needJoinCount", String.valueOf(r.needJoinCount));
        d.put("joinedCount", String.valueOf(r.joinedCount));
        d.put("startTime", r.startTime);
        Store.Round open = store.openRound(r.awardId);
        d.put("currRoundId", open == null ? "0" : open.roundId);
        d.put("currRoundName", open == null ? "" : open.roundName);
        d.put("winInfo", "2".equals(r.roundStatus) ? winInfo(r) : "");
        List<String> codes = new ArrayList<>();
        for (Store.Purchase o : store.paid()) {
            if (o.phoneNum.equals(phoneNum) && o.roundId.equals(r.roundId)) {
                codes.addAll(o.codes);
            }
        }
        Map<String, String> mine = new LinkedHashMap<>();
        mine.put("code", String.join(",", codes));
        mine.put("buyCount", codes.isEmpty() ? "" : String.valueOf(codes.size()));
        d.put("isRoundJoin", mine);
        d.put("joinCountLimit", r.joinCountLimit);
        d.put("buyCountUnit", r.buyCountUnit);
        d.put("soonTime", soonTime(r));
        d.put("imgUrls", Collections.singletonList(r.imgUrl));
        return d;
    }

    private Map<String, String> winInfo(Store.Round r) {
        Map<String, String> w = new LinkedHashMap<>();
        w.put("winTime", r.winTime);
        w.put("winNickName", r.winNickName);
        w.put("winLotteryCode", r.winLotteryCode);
        w.put("buyCount", String.valueOf(joined(r.winPhoneNum, r.roundId)));
        w.put("winPhoneNum", r.winPhoneNum);
        w.put("winHeadImgUrl", store.account(r.winPhoneNum).imgUrl);
        return w;
    }

    /** Seconds until the lottery period that a full round waits for closes. */
    private String soonTime(Store.Round r) {
        return "4".equals(r.roundStatus) ? String.valueOf((Store.periodClose(r) - store.clock()) / 1000) : "0";
    }

    /** A round's purchases, newest first; bysort is the purchase's seq, beginId the last shown. */
    private List<Map<String, String>> partrecord(Store.Round r, int beginId, int count) {
        List<Map<String, String>> page = new ArrayList<>();
        for (Store.Purchase o : Store.newestFirst(store.paid(), beginId, count, o -> o.seq, o -> o.roundId.equals(r.roundId))) {
            Store.Account a = store.account(o.phoneNum);
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("bysort", String.valueOf(o.seq));
            rec.put("nickName", a.nickName);
            rec.put("buyCount", String.valueOf(o.buyCount));
            rec.put("phoneNum", o.phoneNum);
            rec.put("headImgUrl", a.imgUrl);
            rec.put("payedTime", o.time);
            page.add(rec);
        }
        return page;
    }

    /** How a drawn round's winning code was calculated. */
    private Map<String, Object> compdetails(Store.Round r) throws Refused {
        if (!"2".equals(r.roundStatus)) {
            throw new Refused("本期尚未揭晓");
        }
        List<Map<String, String>> records = new ArrayList<>();
        List<Store.Purchase> last = store.lastRecords(r);
        for (int i = last.size() - 1; i >= 0; i--) {
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("winTime", last.get(i).time);
            rec.put("calcVal", String.valueOf(Store.calcVal(last.get(i))));
            rec.put("winNickName", store.account(last.get(i).phoneNum).nickName);
            records.add(rec);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("lotteryPeriod", r.lotteryPeriod);
        c.put("winLotteryCode", r.winLotteryCode);
        c.put("winInfo", records);
        c.put("numberA", r.numberA);
        c.put("numberB", r.numberB);
        c.put("numADesc", "截止本期满员时全站最后" + last.size() + "条参与记录的时间（时分秒毫秒）之和");
        c.put("numBDesc", "满员后最近一期老时时彩的开奖号码");
        c.put("formulaDesc", "（数值A + 数值B）÷ 总需人次" + r.needJoinCount + " 取余数 + " + Store.FIRST_CODE);
        return c;
    }

    /** An award's drawn rounds, newest first; bysort is the roundId. */
    private List<Map<String, String>> toannounce(String awardId, int beginId, int count) {
        List<Map<String, String>> page = new ArrayList<>();
        List<Store.Round> drawn = new ArrayList<>(store.rounds);
        drawn.sort(Comparator.comparingInt((Store.Round r) -> Integer.parseInt(r.roundId)).reversed());
        for (Store.Round r : drawn) {
            int id = Integer.parseInt(r.roundId);
            if (page.size() < count && r.awardId.equals(awardId) && "2".equals(r.roundStatus) && (beginId == 0 || id < beginId)) {
                Map<String, String> f = winInfo(r);
                f.put("bysort", r.roundId);
                f.put("roundId", r.roundId);
                f.put("roundName", r.roundName);
                page.add(f);
            }
        }
        return page;
    }

    /** Full rounds, drawn or waiting for the draw, last filled first; bysort is the position. */
    private List<Map<String, String>> soonSoldList(int beginId, int count) {
        List<Store.Round> full = new ArrayList<>();
        for (Store.Round r : store.rounds) {
            if (!"1".equals(r.roundStatus)) {
                full.add(r);
            }
        }
        full.sort(Comparator.comparingLong((Store.Round r) -> r.fullAt).reversed());
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = beginId; i < full.size() && page.size() < count; i++) {
            Store.Round r = full.get(i);
            Map<String, String> f = info(r);
            if ("2".equals(r.roundStatus)) {
                f.putAll(winInfo(r));
            }
            f.put("soonTime", soonTime(r));
            f.put("bysort", String.valueOf(i + 1));
            page.add(f);
        }
        return page;
    }

    /**
     * 夺宝记录: one entry a round the user joined, last joined first (bysort: the seq of the user's
     * last purchase in it); roundStatus 1 keeps the rounds not yet drawn, 2 the drawn ones.
     */
    private List<Map<String, Object>> indirecords(String phoneNum, String roundStatus, int beginId, int count) {
        Map<String, List<Store.Purchase>> byRound = new LinkedHashMap<>();
        List<Store.Purchase> paid = store.paid();
        for (int i = paid.size() - 1; i >= 0; i--) {
            if (paid.get(i).phoneNum.equals(phoneNum)) {
                byRound.computeIfAbsent(paid.get(i).roundId, k -> new ArrayList<>()).add(paid.get(i));
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (List<Store.Purchase> mine : byRound.values()) {
            Store.Round r = store.round(mine.get(0).roundId);
            boolean drawn = "2".equals(r.roundStatus);
            if (page.size() >= count || (beginId > 0 && mine.get(0).seq >= beginId)
                    || ("1".equals(roundStatus) && drawn) || ("2".equals(roundStatus) && !drawn)) {
                continue;
            }
            List<String> codes = new ArrayList<>();
            int buyCount = 0;
            int coins = 0;
            for (int i = mine.size() - 1; i >= 0; i--) {
                codes.addAll(mine.get(i).codes);
                buyCount += mine.get(i).buyCount;
                coins += mine.get(i).scoreUsed;
            }
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("awardId", Integer.parseInt(r.awardId));
            rec.put("awardName", r.awardName);
            rec.put("imgUrl", r.imgUrl);
            rec.put("needJoinCount", r.needJoinCount);
            rec.put("scoreCanUse", Integer.parseInt(r.scoreCanUse));
            rec.put("joinedCount", r.joinedCount);
            rec.put("roundId", Integer.parseInt(r.roundId));
            rec.put("roundName", Integer.parseInt(r.roundName));
            rec.put("roundStatus", r.roundStatus);
            rec.put("buyCount", String.valueOf(buyCount));
            rec.put("lotteryCodes", String.join(",", codes));
            rec.put("isWin", drawn && phoneNum.equals(r.winPhoneNum) ? "1" : "0");
            boolean shared = false;
            for (Store.Post post : store.posts) {
                shared |= post.roundId.equals(r.roundId) && post.phoneNum.equals(phoneNum);
            }
            rec.put("isShare", shared ? "1" : "0");
            rec.put("useGoldCoins", coins > 0 ? "已用" + coins + "金币" : "");
            rec.put("bysort", String.valueOf(mine.get(0).seq));
            if (drawn) {
                rec.put("winLotteryCode", r.winLotteryCode);
                rec.put("winTime", r.winTime);
                rec.put("winNickName", r.winNickName);
                rec.put("winBuyCount", String.valueOf(joined(r.winPhoneNum, r.roundId)));
            }
            page.add(rec);
        }
        return page;
    }

    /** Each purchase of the user in a round with its codes. */
    private List<Map<String, String>> indidetails(String phoneNum, String roundId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Purchase o : store.paid()) {
            if (o.phoneNum.equals(phoneNum) && o.roundId.equals(roundId)) {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("numbers", String.join(",", o.codes));
                info.put("buyCount", String.valueOf(o.buyCount));
                info.put("time", o.time);
                list.add(info);
            }
        }
        return list;
    }

    /** The winners of announced rounds, newest first. */
    private List<Map<String, String>> notices(int count) {
        List<Map<String, String>> notices = new ArrayList<>();
        for (int i = store.rounds.size() - 1; i >= 0 && notices.size() < count; i--) {
            Store.Round r = store.rounds.get(i);
            if ("2".equals(r.roundStatus)) {
                Map<String, String> notice = new LinkedHashMap<>();
                notice.put("winNickName", r.winNickName);
                notice.put("awardName", r.awardName);
                notices.add(notice);
            }
        }
        return notices;
    }

    /**
     * Rounds in progress, ordered by popularity (1: most shares taken), newest (2) or progress (3:
     * largest share taken); bysort is the position in that order, and beginId the last one shown.
     */
    private List<Map<String, String>> soldList(int classKeys, int beginId, int count) {
        List<Store.Round> open = new ArrayList<>();
        for (Store.Round r : store.rounds) {
            if ("1".equals(r.roundStatus)) {
                open.add(r);
            }
        }
        Comparator<Store.Round> order;
        if (classKeys == 2) {
            order = Comparator.comparingInt((Store.Round r) -> Integer.parseInt(r.roundId)).reversed();
        } else if (classKeys == 3) {
            order = Comparator.comparingDouble((Store.Round r) -> (double) r.joinedCount / r.needJoinCount).reversed();
        } else {
            order = Comparator.comparingInt((Store.Round r) -> r.joinedCount).reversed();
        }
        open.sort(order);
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = beginId; i < open.size() && page.size() < count; i++) {
            Map<String, String> info = info(open.get(i));
            info.put("bysort", String.valueOf(i + 1));
            page.add(info);
        }
        return page;
    }

    static Map<String, String> info(Store.Round r) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("awardId", r.awardId);
        info.put("awardName", r.awardName);
        info.put("imgUrl", r.imgUrl);
        info.put("description", r.description);
        info.put("needJoinCount", String.valueOf(r.needJoinCount));
        info.put("joinedCount", String.valueOf(r.joinedCount));
        info.put("scoreCanUse", r.scoreCanUse);
        info.put("roundId", r.roundId);
        info.put("roundName", r.roundName);
        info.put("roundStatus", r.roundStatus);
        info.put("buyCountUnit", r.buyCountUnit);
        info.put("joinCountLimit", r.joinCountLimit);
        return info;
    }
}
