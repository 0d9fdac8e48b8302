/*
 * Checks the device helpers of AndroidTools on Robolectric's simulated device: total RAM,
 * vibration, country code, model, API level and CPU text, plus the READ_PHONE_STATE check and
 * request.
 */
package merge.plants.zombies.survival.idle.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AndroidToolsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void deviceFacts() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 << 30 is 3 GiB in bytes, set on the shadow so getTotalRam has a known value to return.
        memoryInfo.totalMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        assertEquals(3L << 30, AndroidTools.getTotalRam(activity));

        AndroidTools.vibrate(activity, 40);
        assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        assertEquals("US", AndroidTools.getCountryZipCode(activity));
        assertEquals(Build.DEVICE, AndroidTools.getDeviceModel());
        // Must match the API level Robolectric simulates for this test.
        assertEquals(35, AndroidTools.getApiLevel());

        // The CPU text is two numbers joined by a dash. They are checked as positive only when the
        // cpufreq file exists on the machine running the test.
        String[] cpu = AndroidTools.getCPUInfo().split("-");
        assertEquals(2, cpu.length);
        if (new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists()) {
            assertTrue(Integer.parseInt(cpu[0]) > 0);
            assertTrue(Long.parseLong(cpu[1]) > 0);
        }
    }

    @Test
    public void phoneStatePermissionIsCheckedAndAskedFor() {
        assertFalse(AndroidTools.checkREADPHONESTATE(activity));
        AndroidTools.getREADPHONESTATE(activity);
        // The request uses code 100, with the phone state permission first.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(AndroidTools.checkREADPHONESTATE(activity));
        // A null activity reports no permission rather than throwing.
        assertFalse(AndroidTools.checkREADPHONESTATE(null));
    }
}
