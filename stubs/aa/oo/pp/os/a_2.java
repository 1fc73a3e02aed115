// Stand-in for the Youmi ad SDK (obfuscated wall look settings): accepts them; there is no wall.
package aa.oo.pp.os;

public class a_2 {

    public static void a(String value) {
    }

    public static void a(int value) {
    }

    public static void a(boolean value) {
    }
}
