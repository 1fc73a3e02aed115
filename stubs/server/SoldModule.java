// Part of the points server stand-in: sold, the one-yuan lottery and the 元宝 balance.
package server;

import java.util.ArrayList;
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
            default:
                throw new UnknownMethod();
        }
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
