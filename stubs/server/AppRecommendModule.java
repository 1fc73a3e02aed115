// Part of the points server stand-in: app_recommend, the recommended apps of the seed data.
package server;

class AppRecommendModule implements Module {
    private final Store store;

    AppRecommendModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"list".equals(method)) {
            throw new UnknownMethod();
        }
        return store.seed.getAsJsonArray("recommendedApps");
    }
}
