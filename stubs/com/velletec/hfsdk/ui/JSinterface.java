// Stand-in for the velletec offer-wall SDK's page bridge ("dyk"): the stand-in wall page is empty
// and calls nothing.
package com.velletec.hfsdk.ui;

import android.app.Activity;

import com.velletec.hfsdk.business.WEBButtonStatc;

public class JSinterface {

    public static WEBButtonStatc webButtonStatc;

    public JSinterface(Activity activity) {
    }
}
