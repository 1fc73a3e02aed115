// Part of the points server stand-in: tab?methods=list, the pages of the app's H5 tabs.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TabModule implements Module {
    private final Store store;

    TabModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"list".equals(method)) {
            throw new UnknownMethod();
        }
        List<Map<String, String>> tabs = new ArrayList<>();
        store.seed.getAsJsonArray("tabs").forEach(url -> {
            Map<String, String> tab = new LinkedHashMap<>();
            tab.put("tabUrl", url.getAsString());
            tabs.add(tab);
        });
        return tabs;
    }
}
