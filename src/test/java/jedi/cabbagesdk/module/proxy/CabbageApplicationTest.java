/*
 * Robolectric tests for the application class. The first test checks that the settings copied at
 * start-up match the test manifest's meta-data. It also checks that activity lifecycle callbacks
 * are logged under the tag "GQ". The second test checks isMainProcess against a faked process
 * list.
 */
package jedi.cabbagesdk.module.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.jedi.cabbagesdk.base.CabbageSDKAPP;

import java.util.Collections;

import jedi.cabbagesdk.module.view.IntentToAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CabbageApplicationTest {

    /**
     * The cast holds only while the test manifest names CabbageApplication as the application
     * class. Otherwise every test fails while the class is being built.
     */
    private final CabbageApplication app = (CabbageApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startCopiesMetaDataAndLogsActivities() {
        // The application has already started before any test body runs, so these values can be
        // asserted without any extra setup.
        assertEquals("cabbage", CabbageSDKAPP.thirdChannelFlag);
        assertEquals("1", CabbageSDKAPP.isShowPrivacy);
        assertEquals("1", CabbageSDKAPP.isShowPermission);
        assertEquals("100001", CabbageSDKAPP.thirdChannelID);
        assertEquals("2001", CabbageSDKAPP.gameID);

        // setup() drives the activity through create, start and resume. That should produce one
        // create log line and one resume log line.
        Robolectric.buildActivity(IntentToAvtivity.class).setup();
        String logs = ShadowLog.getLogsForTag("GQ").toString();
        assertTrue(logs, logs.contains("activity_create_name =IntentToAvtivity"));
        assertTrue(logs, logs.contains("activity_resume_name =IntentToAvtivity"));
    }

    @Test
    public void mainProcessIsThePackagesOwn() {
        assertTrue(app.isMainProcess());

        // The fake process list has a single entry with our own pid but a name ending in
        // ":remote". The process name therefore no longer equals the package name, and
        // isMainProcess() is expected to turn false.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = app.getPackageName() + ":remote";
        other.pid = android.os.Process.myPid();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        assertFalse(app.isMainProcess());
    }
}
