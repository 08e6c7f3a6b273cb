/*
 * Stores and reads the user's privacy agreement as a string flag in a private SharedPreferences
 * file. A read before any write gets the default "-1", and the first write turns it into "0" for
 * good.
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;

/**
 * Keeps the user's privacy agreement in SharedPreferences.
 */
public class CabbageUtil {

    private static final String PREFS_NAME = "CabbageSDKPrefs";
    private static final String KEY_AGREE_PRIVACY = "isAgreePrivacy";

    /**
     * "0" once the user has agreed, "-1" before.
     */
    public static String checkIsAgreePrivacy(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AGREE_PRIVACY, "-1");
    }

    /**
     * The value is written with commit(), which is synchronous, so a check made right after this
     * call already sees "0". Nothing here ever clears the flag.
     */
    public static void setIsAgreePrivacy(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_AGREE_PRIVACY, "0")
                .commit();
    }
}
