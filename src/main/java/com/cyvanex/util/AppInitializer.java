/*
 * Opens the customer-service chat through AliIMUtils under one fixed support name.
 */
package com.cyvanex.util;

import android.content.Context;

import com.cyvanex.utils.AliIMUtils;

/** 客服入口 */
public class AppInitializer {
    private static final String SUPPORT_NAME = "示例客服";

    public static void startCustomerService(Context context, String phoneNumber) {
        AliIMUtils.openSupportChartting(context, SUPPORT_NAME);
    }
}
