// Part of the points server stand-in: the parameters of one call.
package server;

import java.util.Map;

class Params {
    private final Map<String, String> values;

    Params(Map<String, String> values) {
        this.values = values;
    }

    String get(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    /** A parameter that must be present and not blank. */
    String need(String name) throws Refused {
        String value = get(name).trim();
        if (value.isEmpty()) {
            throw new Refused("缺少参数" + name);
        }
        return value;
    }

    int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
