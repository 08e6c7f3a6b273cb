/*
 * Robolectric tests for the splash screen that IntentToAvtivity inherits from SplashActivity. They
 * drive its timed sequence by advancing the paused main looper. The sequence is two
 * orientation-matched images at 2000 ms each, then a raw video, then the privacy dialog. They also
 * check that the music stream is lowered to the game's saved volume and restored afterwards. Other
 * tests cover the integer reader for Cocos2dxPrefsFile and the screen helpers.
 */
package jedi.cabbagesdk.module.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import java.lang.reflect.Field;
import java.time.Duration;

import jedi.cabbagesdk.module.view.CabbageCustomVideoView;
import jedi.cabbagesdk.module.view.IntentToAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The main looper is paused, so the splash's delayed steps wait until idle() advances the
     * clock.
     */
    private IntentToAvtivity launch() {
        return Robolectric.buildActivity(IntentToAvtivity.class).setup().get();
    }

    private ViewSwitcher switcher(IntentToAvtivity activity) {
        // This looks the id up by name. A missing id gives 0, and findViewById then returns null.
        return activity.findViewById(activity.getResources().getIdentifier("cbg_sdk_splash", "id", app.getPackageName()));
    }

    /**
     * Orientation comes from the drawable's intrinsic size. For example, a 1080 by 1920 image has
     * height greater than width, so it counts as portrait.
     */
    private static boolean isPortrait(View image) {
        Drawable background = image.getBackground();
        return background.getIntrinsicHeight() > background.getIntrinsicWidth();
    }

    /**
     * Advances the main looper's clock by the given time and runs every message that falls due
     * within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void portraitShowsImagesThenVideoAtGameVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music is set to 5 and the game's saved volume to 0. The splash should play at 0 and put
        // 5 back when it ends.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt("gameVolume", 0).commit();

        IntentToAvtivity activity = launch();
        ViewSwitcher images = switcher(activity);
        CabbageCustomVideoView video = activity.findViewById(activity.getResources().getIdentifier("cbg_sdk_video", "id", app.getPackageName()));
        assertEquals(2, images.getChildCount());
        assertTrue(isPortrait(images.getChildAt(0)) && isPortrait(images.getChildAt(1)));
        assertEquals(0, images.getDisplayedChild());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // At 2000 ms the second image is showing and the video is still hidden.
        idle(2000);
        assertEquals(1, images.getDisplayedChild());
        assertEquals(View.GONE, video.getVisibility());

        // At 4000 ms the images are gone and the video has started from the raw resource whose id
        // ends its URI. The dialog has not been created yet.
        idle(2000);
        assertEquals(View.GONE, images.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        assertTrue(shadowVideo.getVideoURIString().endsWith("/" + activity.getResources().getIdentifier("cbg_sdk_video", "raw", app.getPackageName())));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Firing the completion listener ends the splash. That should restore the volume to 5 and
        // show the privacy dialog.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void splashWithoutVideoPutsVolumeBack() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt("gameVolume", 0).commit();

        IntentToAvtivity activity = launch();
        // As in a game that packages no cbg_sdk_video.
        Field videoId = SplashActivity.class.getDeclaredField("videoId");
        videoId.setAccessible(true);
        videoId.setInt(activity, 0);
        idle(4000);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsHorizontalImages() {
        ViewSwitcher images = switcher(launch());
        assertEquals(2, images.getChildCount());
        assertFalse(isPortrait(images.getChildAt(0)) || isPortrait(images.getChildAt(1)));
    }

    @Test
    public void integerSettingConvertsOtherTypes() {
        IntentToAvtivity activity = launch();
        // The prefs are written after launch, so getIntegerForKey has to read the file at call
        // time. Expected results: the int 7 stays 7, the string "12" parses to 12, the float 2.9
        // truncates to 2, true becomes 1, the long gives 0 rather than the default, and a missing
        // key gives the default.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("int", 7).putString("string", "12").putFloat("float", 2.9f)
                .putBoolean("boolean", true).putLong("long", 3L).commit();
        assertEquals(7, activity.getIntegerForKey("int", -1));
        assertEquals(12, activity.getIntegerForKey("string", -1));
        assertEquals(2, activity.getIntegerForKey("float", -1));
        assertEquals(1, activity.getIntegerForKey("boolean", -1));
        assertEquals(0, activity.getIntegerForKey("long", -1));
        assertEquals(-1, activity.getIntegerForKey("absent", -1));
    }

    @Test
    public void screenHelpers() {
        IntentToAvtivity activity = launch();
        // An unknown layout name gives 0 instead of throwing.
        assertNotEquals(0, activity.getLayoutId(activity, "cbg_sdk_activity_splash"));
        assertEquals(0, activity.getLayoutId(activity, "cbg_sdk_no_such_layout"));

        activity.hideBottomUIMenu();
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        EditText field = new EditText(activity);
        activity.addContentView(field, new android.view.ViewGroup.LayoutParams(100, 100));
        // A focused field with the keyboard shown gives hideSoftKeyboard a visible effect to
        // check.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        activity.hideSoftKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
