/*
 * Checks that the monitor reports a first run once, reports an update once as "previous->current",
 * and stays silent when nothing changed. Each test clears the singleton by reflection, builds a
 * new monitor and records handler calls as strings in events. update simulates a new install
 * through Robolectric's package manager shadow and the package file's timestamp.
 */
package com.cylenix.apps.installation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallationAppDirStatusMonitorTest {

    private final List<String> events = new ArrayList<>();
    /**
     * An update from version 1 to 2 is recorded as "1->2".
     */
    private final InstallationAppDirStatusMonitor.OnApplicationPackageUpdateEventHandler updateHandler =
            (context, previous, current) -> events.add(previous + "->" + current);
    private Context context;
    private InstallationAppDirStatusMonitor monitor;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives each test's application: start every test with a new one.
        Field instance = InstallationAppDirStatusMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        monitor = InstallationAppDirStatusMonitor.getInstance(context, "monitor", "modified", "version");
        monitor.setOnFirstInstallationOrPrivateDataCancellationEventHandler(context -> events.add("first"));
        monitor.setOnApplicationPackageUpdateEventHandler(updateHandler);
    }

    /** Installs a newer package file with the given version code. */
    private void update(int versionCode) {
        // Changes both the reported version code and the file's last-modified time, one second
        // later than before.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
        File packageFile = new File(context.getApplicationInfo().sourceDir);
        packageFile.setLastModified(packageFile.lastModified() + 1000);
    }

    @Test
    public void firstRunThenUnchangedThenUpdate() {
        // The first check gives "first". The second, with nothing changed, adds nothing. After
        // update(2) one "1->2" is added, and the repeat check adds nothing, so the list must match
        // exactly.
        monitor.checkApplicationPackageChanges();
        monitor.checkApplicationPackageChanges();
        update(2);
        monitor.checkApplicationPackageChanges();
        monitor.checkApplicationPackageChanges();

        assertEquals(Arrays.asList("first", "1->2"), events);
    }

    @Test
    public void updateWithoutHandlerStillRecordsTheVersion() {
        monitor.checkApplicationPackageChanges();
        // With no handler, the 1-to-2 update is not reported but must still be recorded. Otherwise
        // the later update would read "1->3" instead of "2->3".
        monitor.setOnApplicationPackageUpdateEventHandler(null);
        update(2);
        monitor.checkApplicationPackageChanges();
        monitor.setOnApplicationPackageUpdateEventHandler(updateHandler);
        update(3);
        monitor.checkApplicationPackageChanges();

        assertEquals(Arrays.asList("first", "2->3"), events);
    }
}
