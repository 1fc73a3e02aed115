// Stand-in for the Alibaba OpenIM SDK's customisation point handed to a page hook.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
