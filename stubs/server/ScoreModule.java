// Part of the points server stand-in: score, the log of an account's 金币 changes.
package server;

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
        // newest first; beginId is the id of the last entry shown, 0 for the first page
        return Store.newestFirst(store.signedIn(p.need("phoneNum")).scoreLog, p.getInt("beginId", 0), p.getInt("count", 10),
                log -> Integer.parseInt(log.id), log -> true);
    }
}
