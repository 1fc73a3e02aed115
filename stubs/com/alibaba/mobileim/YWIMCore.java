// Stand-in for the Alibaba OpenIM SDK's core: there is no connection, so listeners never hear anything.
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;

public class YWIMCore {

    public void addConnectionListener(IYWConnectionListener listener) {
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
    }
}
