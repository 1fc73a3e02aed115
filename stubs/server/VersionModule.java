// Part of the points server stand-in: versions?methods=update compares the app's versionCode with
// the newest release, and the release's apk is served for download.
package server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class VersionModule implements Module {
    private final JsonObject release;

    VersionModule(Store store) {
        release = store.seed.getAsJsonObject("release");
        store.downloads.put(release.get("apk").getAsString(), Store.utf8(release.get("versionInfo").getAsString()));
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"update".equals(method)) {
            throw new UnknownMethod();
        }
        int current = p.getInt("versionCode", 0);
        int newest = release.get("versionCode").getAsInt();
        int minimum = release.get("minVersionCode").getAsInt();
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("isUpdate", current < newest ? "1" : "0");
        answer.put("isForceUpdate", current < minimum ? "1" : "0");
        answer.put("versionCode", String.valueOf(newest));
        answer.put("versionInfo", release.get("versionInfo").getAsString());
        answer.put("path", release.get("host").getAsString() + release.get("apk").getAsString());
        return answer;
    }
}
