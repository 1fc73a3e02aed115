// Stand-in for the Youmi ad SDK (obfuscated offer wall): opening the wall does nothing.
package aa.oo.pp.os;

import android.content.Context;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 a(Context context) {
        return INSTANCE;
    }

    public void a() {
    }

    public void b(String userId) {
    }

    public boolean b(boolean flag) {
        return false;
    }

    public void f() {
    }
}
