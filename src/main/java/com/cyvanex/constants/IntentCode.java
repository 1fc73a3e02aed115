/*
 * Request and result codes for activity results; RESULT_OK's -1 equals Android's
 * Activity.RESULT_OK.
 */
package com.cyvanex.constants;

public class IntentCode {
    public static final int RESULT_OK=-1;
    public static final int REQUEST_FOR_CLIP=5001;
}
