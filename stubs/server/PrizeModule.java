// Part of the points server stand-in: object, the prizes that a user won in announced rounds.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PrizeModule implements Module {
    private final Store store;

    PrizeModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "list":
                return list(store.signedIn(p.need("phoneNum")));
            case "doRecvObject": {
                Store.Round round = won(store.signedIn(p.need("phoneNum")), p.need("id"));
                if (store.prizes.containsKey(round.roundId)) {
                    throw new Refused("奖品已经领取过了");
                }
                Store.Prize prize = new Store.Prize();
                prize.roundId = round.roundId;
                prize.recvPersonName = p.need("recvPersonName");
                prize.recvPhoneNum = p.need("recvPhoneNum");
                prize.recvAddress = p.need("recvAddress");
                prize.getGoodsStatus = "0";
                store.prizes.put(round.roundId, prize);
                return null;
            }
            case "doGetGoodsStatus": {
                Store.Prize prize = store.prizes.get(won(store.signedIn(p.need("phoneNum")), p.need("id")).roundId);
                if (prize == null || !"1".equals(prize.getGoodsStatus)) {
                    throw new Refused("奖品还未发货");
                }
                prize.getGoodsStatus = "2";
                return null;
            }
            default:
                throw new UnknownMethod();
        }
    }

    /** The announced round with this id, when the account won it. */
    private Store.Round won(Store.Account a, String roundId) throws Refused {
        Store.Round round = store.announced(roundId);
        if (round == null || !a.phoneNum.equals(round.winPhoneNum)) {
            throw new Refused("没有这个奖品");
        }
        return round;
    }

    /** The account's prizes, newest first; the id of a prize is its round's. */
    private List<Map<String, String>> list(Store.Account a) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = store.rounds.size() - 1; i >= 0; i--) {
            Store.Round r = store.rounds.get(i);
            if (!"2".equals(r.roundStatus) || !a.phoneNum.equals(r.winPhoneNum)) {
                continue;
            }
            Store.Prize prize = store.prizes.get(r.roundId);
            Map<String, String> award = new LinkedHashMap<>();
            award.put("id", r.roundId);
            award.put("goodsName", r.awardName);
            award.put("goodsImg", r.imgUrl);
            award.put("time", r.winTime);
            award.put("source", "一元夺宝第" + r.roundName + "期");
            award.put("isGotted", prize == null ? "0" : "1");
            award.put("isMustShare", "0");
            if (prize != null) {
                award.put("recvPersonName", prize.recvPersonName);
                award.put("recvPhoneNum", prize.recvPhoneNum);
                award.put("recvAddress", prize.recvAddress);
                award.put("getGoodsStatus", prize.getGoodsStatus);
                award.put("getGoodsCorName", prize.getGoodsCorName);
                award.put("GetGoodsTrackingNumber", prize.trackingNumber);
            }
            list.add(award);
        }
        return list;
    }
}
