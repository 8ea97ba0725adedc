/*
 * Robolectric tests of the static utilities the game calls: video ads reporting to DataMgr through
 * the log, the support mail intent, the device id, installed-app checks, file counting, free
 * storage and memory figures. Every test launches the game activity first, and device values come
 * from Robolectric shadows, with ShadowProcessMemory's static field setting the per-process memory
 * figure.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.tormerex.vegas.slots.free.ShadowProcessMemory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CynetiaSlotUtilsTest {

    /**
     * A fresh directory per test holds the file-count tree.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startGame() {
        Robolectric.buildActivity(CynetiaMainActivity.class).setup();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void videoAdEventsReachDataMgr() {
        CynetiaSlotUtils.getVunglePlayAd();
        // Before initVungle, playing an ad reports it unavailable instead of failing.
        assertTrue(logged("DataMgr.onAdUnavailable_CallBack(VunglePub is not initialized)"));

        CynetiaSlotUtils.initVungle("APPID");
        assertTrue(logged("init with app id APPID"));
        // After init the ad is playable, and one play reports a start, a full view and an end.
        assertTrue(CynetiaSlotUtils.getVungleIsAdPlayable());
        CynetiaSlotUtils.getVunglePlayAd();
        assertTrue(logged("DataMgr.onAdStart_CallBack()"));
        assertTrue(logged("DataMgr.onVideoView_CallBack(true,15000,15000)"));
        assertTrue(logged("DataMgr.onAdEnd_CallBack(false)"));
    }

    @Test
    public void supportMailGoesThroughAChooser() {
        CynetiaSlotUtils.SendEmail("a@b.c", "Game stuck", "Help");

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"a@b.c"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The third argument, followed by the model, '-,' and the Android release, becomes the
        // subject; the second becomes the body.
        assertEquals("Help" + Build.MODEL + "-," + Build.VERSION.RELEASE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Game stuck", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceIdIsStableAndRandomWhenTheLookupFails() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setSimSerialNumber("8991101200003204510");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        // The expected id puts the ANDROID_ID hash in the high 64 bits, and the device-id hash
        // shifted up 32 bits OR'd with the SIM-serial hash in the low 64; asking twice gives the
        // same value.
        UUID expected = new UUID("9774d56d682e549c".hashCode(),
                ((long) "356938035643809".hashCode() << 32) | "8991101200003204510".hashCode());
        assertEquals(expected.toString(), CynetiaSlotUtils.getUUID());
        assertEquals(expected.toString(), CynetiaSlotUtils.getUUID());

        shadowOf(telephony).setReadPhoneStatePermission(false);
        // Without the phone-state permission the lookup fails and each call yields a different,
        // random id.
        assertNotEquals(CynetiaSlotUtils.getUUID(), CynetiaSlotUtils.getUUID());
    }

    @Test
    public void installedAppsMatchExactNames() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);

        // The app's own package counts as installed, and a prefix of a package name does not
        // match.
        assertTrue(CynetiaSlotUtils.isAppInstalled(SlotConstant.APP_PACKAGE));
        assertTrue(CynetiaSlotUtils.isAppInstalled("com.example.other"));
        assertFalse(CynetiaSlotUtils.isAppInstalled("com.example"));
        // Two packages: the app's own and the one added above.
        assertEquals(2, CynetiaSlotUtils.getInstallAppNum());
    }

    @Test
    public void fileCountSkipsAdCacheAndOwnFolders() throws Exception {
        File root = folder.getRoot();
        for (String path : new String[]{"a.txt", "sub/b.txt", "sub/deeper/c.txt", ".vungle/v.dat", "sub/UnityShaderCache/s.bin",
                "UnityAdsVideoCache/ad.mp4", "Android/data/" + SlotConstant.APP_PACKAGE + "/files/save.dat"}) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        // Of the seven files only a.txt, sub/b.txt and sub/deeper/c.txt count; .vungle,
        // UnityAdsVideoCache, the app's own Android/data folder and UnityShaderCache, even below
        // sub, are skipped.
        assertEquals(3, CynetiaSlotUtils.getFileNum(root));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        new File(Environment.getExternalStorageDirectory(), "photo.jpg").createNewFile();
        // With external storage unmounted the count is 0 even though a file exists there.
        assertEquals(0, CynetiaSlotUtils.getExternalFiles());
    }

    @Test
    public void freeStorageComesFromStatFs() {
        // Stats are total, free and available blocks; the expected sizes use the available count,
        // 10 and 30.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 30);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableInternalMemorySize());
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableExternalMemorySize());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted external storage reads as 0 whatever its stats.
        assertEquals(0, CynetiaSlotUtils.getAvailableExternalMemorySize());
    }

    @Test
    public void memoryFiguresComeFromTheActivityManager() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2 GiB total and 1.5 GiB available.
        memory.totalMem = 2147483648L;
        memory.availMem = 1610612736L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowProcessMemory.dalvikPrivateDirty = 2048;

        // 1610612736 bytes / 1048576 = 1536 MB; MemoryUtils reports kilobytes: 2147483648 / 1024 =
        // 2097152 and 1610612736 / 1024 = 1572864.
        assertEquals("1536 MB", CynetiaSlotUtils.getAvailMemory());
        assertEquals(2097152, MemoryUtils.getTotalMem());
        assertEquals(1572864, MemoryUtils.getAvailMem());
        assertEquals(2048, MemoryUtils.getMyMem());
        // The 2048 kB dalvikPrivateDirty comes back as a formatted 2048 × 1024 bytes; total memory
        // only has to be non-zero.
        assertEquals(Formatter.formatFileSize(app, 2048L * 1024), CynetiaSlotUtils.getRunningAppProcessInfo());
        assertNotEquals(Formatter.formatFileSize(app, 0), CynetiaSlotUtils.getTotalMemory());
    }
}
