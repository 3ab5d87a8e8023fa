/*
 * Checks that opening the main screen, in a process whose lifecycle starts here, runs
 * AppOpenManager's start path. When no ad is available, that path logs a refusal and leaves
 * MainScreen open.
 */
package beldalor.videotomp3maker.skyline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import beldalor.videotomp3maker.AppHost;

/**
 * Alone in its class: surefire gives each class a new process, and the process lifecycle starts
 * once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void processStartReachesAppOpenManagerAndTheNoAdAnswerLeavesTheAppRunning() throws Exception {
        AppHost.startHost();
        Activity main = AppHost.openMainScreen();
        List<String> adLog = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            adLog.add(item.msg);
        }
        // The collected messages are passed as the assertion message, so a failure prints what
        // AppOpenManager actually logged.
        assertTrue(adLog.toString(), adLog.contains("Can not show ad.") && adLog.contains("onStart"));
        assertTrue(main instanceof MainScreen);
        assertFalse(main.isFinishing());
    }
}
