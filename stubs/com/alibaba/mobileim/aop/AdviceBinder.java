// Stand-in for the Alibaba OpenIM SDK's hook registry: there are no chat pages, so nothing is bound.
package com.alibaba.mobileim.aop;

public class AdviceBinder {

    public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
    }
}
