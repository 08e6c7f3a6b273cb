/*
 * Builds the privacy dialog from string resources that are looked up by name at run time. The
 * dialog cannot be dismissed with back or an outside tap, so the only ways out are its two
 * buttons. The positive button leaves everything that follows to
 * IntentToAvtivity.jumpToActivity().
 */
package jedi.cabbagesdk.module.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jedi.cabbagesdk.module.util.CabbageResFinder;

/**
 * Asks the user to agree to the privacy terms. Agree hands over to the game through
 * IntentToAvtivity.jumpToActivity(); disagree closes the splash and records nothing.
 */
public class CabbagePrivacyDialog extends AlertDialog {

    /**
     * The context must be an Activity, because the negative button casts it to close the screen.
     * With any other context, that click throws ClassCastException.
     */
    public CabbagePrivacyDialog(final Context context) {
        super(context);
        // Without this, back or an outside tap would close the dialog with neither choice made.
        setCancelable(false);
        setTitle(getString(context, "cbg_sdk_privacy_title"));
        setMessage(getString(context, "cbg_sdk_privacy_text"));
        setButton(BUTTON_POSITIVE, getString(context, "cbg_sdk_privacy_agree"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentToAvtivity.jumpToActivity();
            }
        });
        setButton(BUTTON_NEGATIVE, getString(context, "cbg_sdk_privacy_disagree"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * If no string has this name, getId returns 0. context.getString(0) then throws
     * Resources.NotFoundException, so every name used above has to exist in the app's resources.
     */
    private static String getString(Context context, String name) {
        return context.getString(CabbageResFinder.getId(context, "string", name));
    }
}
