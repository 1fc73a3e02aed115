// Part of the points server stand-in: advise?methods=add, the users' feedback, kept in memory.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AdviceModule implements Module {
    final List<Map<String, String>> advices = new ArrayList<>();

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"add".equals(method)) {
            throw new UnknownMethod();
        }
        Map<String, String> advice = new LinkedHashMap<>();
        advice.put("phoneNum", p.get("phoneNum"));
        advice.put("content", p.need("content"));
        advice.put("time", Store.now());
        advices.add(advice);
        System.out.println("[server] advice " + advice);
        return null;
    }
}
