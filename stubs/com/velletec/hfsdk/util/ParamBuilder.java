// Stand-in for the velletec offer-wall SDK: builds the wall address's query from the app's package.
package com.velletec.hfsdk.util;

import android.content.Context;
import android.net.Uri;

public class ParamBuilder {

    private final Context context;

    public ParamBuilder(Context context) {
        this.context = context;
    }

    public String buildParams() {
        return "?package=" + Uri.encode(context.getPackageName());
    }
}
