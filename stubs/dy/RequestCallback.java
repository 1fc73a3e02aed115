// Stand-in for the velletec offer-wall SDK's (obfuscated package "dy") request callback.
package dy;

public interface RequestCallback {

    void onResult(boolean sent);
}
