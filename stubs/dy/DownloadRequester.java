// Stand-in for the velletec offer-wall SDK's (obfuscated package "dy") reporter: there is no wall
// server, so nothing is sent and the callback hears so.
package dy;

import android.content.Context;

public class DownloadRequester {

    private static final DownloadRequester INSTANCE = new DownloadRequester();

    public static DownloadRequester getInstance() {
        return INSTANCE;
    }

    public void requestDownSync(Context context, String url, RequestCallback callback) {
        callback.onResult(false);
    }
}
