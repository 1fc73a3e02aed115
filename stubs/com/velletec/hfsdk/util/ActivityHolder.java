// Stand-in for the velletec offer-wall SDK: holds the open wall screen.
package com.velletec.hfsdk.util;

import android.app.Activity;

public class ActivityHolder {

    public static Activity activity;
}
