// Stand-in for the velletec offer-wall SDK's screenshot task: holds the wall screen it reports to.
package com.velletec.hfsdk.ui;

import com.velletec.hfsdk.business.WEBButtonStatc;

public class ImgSubmit {

    public static WEBButtonStatc webButtonStatc;
}
