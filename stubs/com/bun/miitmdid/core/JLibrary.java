package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside device-identifier SDK, which no registry here serves. It keeps the one
 * call the module makes and only logs it; no identifier is read.
 */
public class JLibrary {

    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry " + context.getPackageName());
    }
}
