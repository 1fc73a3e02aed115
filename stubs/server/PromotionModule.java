// Part of the points server stand-in: the seed data's ads (advertises?methods=list), promotions
// (activities?methods=list) and start page ad (bootpage?methods=query).
package server;

class PromotionModule implements Module {
    private final Store store;
    private final String list;

    /** list: the seed data's array this path lists */
    PromotionModule(Store store, String list) {
        this.store = store;
        this.list = list;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if ("bootpage".equals(list) ? "query".equals(method) : "list".equals(method)) {
            return store.seed.get(list);
        }
        throw new UnknownMethod();
    }
}
