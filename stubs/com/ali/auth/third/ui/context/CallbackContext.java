// Stand-in for the Alibaba auth SDK: no login screen is ever opened, so results are ignored.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
