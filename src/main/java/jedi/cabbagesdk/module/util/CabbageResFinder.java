package jedi.cabbagesdk.module.util;

import android.content.Context;

/**
 * Finds the module's resources by name, so that it needs no R class of its own.
 */
public class CabbageResFinder {

    /**
     * The id of the resource of this type and name in the app's package, 0 when there is none.
     */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
