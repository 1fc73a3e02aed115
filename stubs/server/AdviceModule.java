// Part of the points server stand-in: advise?methods=add, the users' feedback, kept in memory.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class AdviceModule implements Module {
    private final Store store;

    AdviceModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"add".equals(method)) {
            throw new UnknownMethod();
        }
        Map<String, String> advice = new LinkedHashMap<>();
        advice.put("phoneNum", p.get("phoneNum"));
        advice.put("content", p.need("content"));
        advice.put("time", Store.now());
        store.advices.add(advice);
        System.out.println("[server] advice " + advice);
        return null;
    }
}
