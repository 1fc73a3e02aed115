// Stand-in for the velletec offer-wall SDK's shared state: the wall lists no apps; Back closes it.
package com.velletec.hfsdk.util;

import com.velletec.hfsdk.model.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class AppState {

    public static boolean finishOnBack = true;
    public static Map<String, AppInfo> appInfoMap = new HashMap<>();
}
