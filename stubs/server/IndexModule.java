// Part of the points server stand-in: index, the user's 金币 (score) and prizes not yet received.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class IndexModule implements Module {
    private final Store store;

    IndexModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"query".equals(method)) {
            throw new UnknownMethod();
        }
        Store.Account a = store.signedIn(p.need("phoneNum"));
        store.advance();
        int won = 0;
        for (Store.Round r : store.rounds) {
            Store.Prize prize = store.prizes.get(r.roundId);
            if ("2".equals(r.roundStatus) && a.phoneNum.equals(r.winPhoneNum) && (prize == null || !"2".equals(prize.getGoodsStatus))) {
                won++;
            }
        }
        Map<String, String> query = new LinkedHashMap<>();
        query.put("score", String.valueOf(a.score));
        query.put("unRecvObjectCount", String.valueOf(won));
        return query;
    }
}
