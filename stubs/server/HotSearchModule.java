// Part of the points server stand-in: discount?methods=hotSearchList, the hot search words of the
// seed data.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HotSearchModule implements Module {
    private final Store store;

    HotSearchModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"hotSearchList".equals(method)) {
            throw new UnknownMethod();
        }
        List<Map<String, String>> words = new ArrayList<>();
        store.seed.getAsJsonArray("hotWords").forEach(word -> {
            Map<String, String> hotWord = new LinkedHashMap<>();
            hotWord.put("hotWord", word.getAsString());
            words.add(hotWord);
        });
        return words;
    }
}
