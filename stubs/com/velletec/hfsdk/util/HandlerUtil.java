// Stand-in for the velletec offer-wall SDK: a handler on the main thread.
package com.velletec.hfsdk.util;

import android.content.Context;
import android.os.Handler;

public class HandlerUtil {

    public static Handler getHandler(Context context) {
        return new Handler(context.getMainLooper());
    }
}
