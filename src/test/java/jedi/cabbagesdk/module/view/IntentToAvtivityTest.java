/*
 * Robolectric tests for what happens when the splash finishes. Each test launches IntentToAvtivity
 * and calls onSplashFinish() directly instead of waiting for the timers. Then it either clicks a
 * privacy dialog button or expects no dialog at all. Agreeing must start GameActivity, close the
 * splash and store "0", so a later splash skips the dialog. The "yyb" channel and a privacy
 * setting of "0" must also skip it.
 */
package jedi.cabbagesdk.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.example.game.GameActivity;
import com.jedi.cabbagesdk.base.CabbageSDKAPP;

import jedi.cabbagesdk.module.util.CabbageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IntentToAvtivityTest {

    /**
     * Resetting first means a null latest dialog can only come from this launch.
     */
    private IntentToAvtivity finishSplash() {
        ShadowAlertDialog.reset();
        IntentToAvtivity activity = Robolectric.buildActivity(IntentToAvtivity.class).setup().get();
        activity.onSplashFinish();
        return activity;
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling runs the work posted by the click, such as the activity start, before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertWentToGame(IntentToAvtivity activity) {
        // getNextStartedActivity removes the intent it returns, so each intent can be checked only
        // once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeOpensGameAndIsRemembered() {
        IntentToAvtivity activity = finishSplash();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("-1", CabbageUtil.checkIsAgreePrivacy(activity));

        click(AlertDialog.BUTTON_POSITIVE);
        assertWentToGame(activity);
        assertEquals("0", CabbageUtil.checkIsAgreePrivacy(activity));

        // The agreement stored by the click above makes this second launch go straight to the
        // game.
        assertSkipsTheDialog();
    }

    @Test
    public void disagreeClosesSplashAndRecordsNothing() {
        IntentToAvtivity activity = finishSplash();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("-1", CabbageUtil.checkIsAgreePrivacy(activity));
    }

    private void assertSkipsTheDialog() {
        IntentToAvtivity activity = finishSplash();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertWentToGame(activity);
    }

    @Test
    public void yybChannelSkipsTheDialog() {
        // The assignment runs after the application has copied the meta-data, so it replaces
        // "cabbage" for this launch.
        CabbageSDKAPP.thirdChannelFlag = "yyb";
        assertSkipsTheDialog();
    }

    @Test
    public void privacyOffSkipsTheDialog() {
        // Changing only the privacy setting must be enough to skip the dialog while no agreement
        // is stored.
        CabbageSDKAPP.isShowPrivacy = "0";
        assertSkipsTheDialog();
    }
}
