// Stand-in for the Alibaba OpenIM SDK's connection listener.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {

    void onReConnecting();

    void onReConnected();

    void onDisconnect(int code, String info);
}
