/*
 * Holds one shared page size, stored as the decimal string "20" rather than as an int.
 */
package com.cyvanex.constants;

public class AppConstantUtil {
    public static final String pageCount=String.valueOf(20);

}
