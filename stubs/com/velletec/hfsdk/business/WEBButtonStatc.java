// Stand-in for the velletec offer-wall SDK: what the wall page asks of its screen.
package com.velletec.hfsdk.business;

public interface WEBButtonStatc {

    void deeptast(String url);

    void getScoreDialog(String num);

    void getSelfDialog(String title, String message);

    void onDownStart(String url);

    void onDownOVER(String url);

    void restart();

    void openImag();
}
