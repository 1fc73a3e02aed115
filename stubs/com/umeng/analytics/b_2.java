// Stand-in for the Umeng analytics SDK (obfuscated event entry): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class b_2 {

    public static void b(Context context, String eventId) {
    }
}
