// Part of the points server stand-in: score, the log of an account's 金币 changes.
package server;

import java.util.ArrayList;
import java.util.List;

class ScoreModule implements Module {
    private final Store store;

    ScoreModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"list".equals(method)) {
            throw new UnknownMethod();
        }
        Store.Account a = store.signedIn(p.need("phoneNum"));
        int beginId = p.getInt("beginId", 0);
        List<Store.ScoreLog> page = new ArrayList<>();
        // newest first; beginId is the id of the last entry shown, 0 for the first page
        for (int i = a.scoreLog.size() - 1; i >= 0 && page.size() < p.getInt("count", 10); i--) {
            Store.ScoreLog log = a.scoreLog.get(i);
            if (beginId <= 0 || Integer.parseInt(log.id) < beginId) {
                page.add(log);
            }
        }
        return page;
    }
}
