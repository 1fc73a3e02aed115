// Stand-in for the Youmi ad SDK (obfuscated points account): the balance is always 0.
package aa.oo.pp.os;

import android.content.Context;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    public static void a(boolean flag) {
    }

    public static c_2 a(Context context) {
        return INSTANCE;
    }

    public int a() {
        return 0;
    }

    public void b(int points) {
    }
}
