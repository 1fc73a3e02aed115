// Stand-in for the velletec offer-wall SDK's listener.
package com.velletec.hfsdk.dao.util;

import android.content.Context;

public interface DevListener {

    void onDevSucceed(int score);

    void onDevFailed(String error);

    void onClose(Context context);
}
