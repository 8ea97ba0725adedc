/*
 * Runs the game as a console session: run feeds this machine's disk, memory and heap figures into
 * Robolectric's shadows and starts the launcher activity. It then reads standard input, echoes
 * each non-blank line, hands it to perform and calls settle. settle drains the looper, started
 * services and started activities, rebuilding the game activity whenever it is started again, and
 * prints each notification the first time it appears; a failing line only prints an error and the
 * session goes on until end of input.
 */
package com.tormerex.vegas.slots.free;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): launches the app under Robolectric as Android does, then plays the
 * game's C# part, one static call a line from standard input, and Android's and the push
 * service's part: started services run, alarms fire after "wait N", "push GAMEID MESSAGE" hands
 * GCMIntentService a message, "tap" opens the newest notification. Not a test: main runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Keyed by object identity, so settle prints each posted Notification object only once however
     * often it runs.
     */
    private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Controller of the live game activity; null until settle builds the first one.
     */
    private ActivityController<CynetiaMainActivity> activity;

    public static void main(String[] args) {
        // Running through JUnit lets the Robolectric runner set up the Android environment before
        // run.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // This machine's disk and memory stand for the device's.
        File disk = app.getFilesDir();
        // Byte counts become block counts by integer division by Robolectric's block size, in the
        // order total, free, available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = os.getTotalMemorySize();
        memory.availMem = os.getFreeMemorySize();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Used JVM heap in kB, the unit ShadowProcessMemory hands out as dalvikPrivateDirty.
        ShadowProcessMemory.dalvikPrivateDirty = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
        // Background tasks run at once, so that their results show before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // This only records the launch; settle then builds the activity from the recorded intent.
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> words = split(line);
            if (words.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // InvocationTargetException is unwrapped to show what the called method threw; missing
            // words, bad numbers and unknown classes land in the second catch.
            try {
                perform(words);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    private void perform(List<String> words) throws Exception {
        switch (words.get(0)) {
            case "wait":
                // The app sets its alarms by the wall clock.
                Thread.sleep(Long.parseLong(words.get(1)) * 1000);
                // Only alarms whose time has passed fire; later ones are left for a later wait.
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                        alarms.fireAlarm(alarm);
                    }
                }
                return;
            case "push":
                // Starts the service only; settle runs it. With split, push 777 "Hello there"
                // gives gameId 777 and message Hello there; further words are ignored.
                app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
                        .setClass(app, GCMIntentService.class)
                        .putExtra("gameId", words.get(1)).putExtra("message", words.get(2)));
                return;
            case "tap":
                List<Notification> posted = shadowOf(notifications).getAllNotifications();
                if (posted.isEmpty()) {
                    System.out.println("no notification to tap");
                } else {
                    // The newest notification is the last posted; sending its PendingIntent
                    // records an activity start that settle then handles.
                    posted.get(posted.size() - 1).contentIntent.send();
                }
                return;
            default:
                call(words);
        }
    }

    /** Calls a static method as Unity's AndroidJavaClass.CallStatic does and prints its result. */
    private static void call(List<String> words) throws Exception {
        // A name without a dot is taken from the utils package: CynetiaSlotUtils getUUID calls
        // com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils.getUUID().
        String name = words.get(0).contains(".") ? words.get(0) : "com.cynetia.free.casino.game.slots.utils." + words.get(0);
        for (Method method : Class.forName(name).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The first public static method with that name and as many parameters as given words
            // wins; overloads of equal length are not told apart by type.
            if (method.getName().equals(words.get(1)) && Modifier.isStatic(method.getModifiers()) && types.length == words.size() - 2) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words.get(i + 2);
                    // A Context parameter gets the application but still takes a word, which is
                    // ignored; int, long and boolean are parsed (boolean is true only for "true",
                    // any case), File is built from the word as a path, and any other type
                    // receives the word as a String, so invoke rejects it unless the parameter
                    // accepts a String.
                    args[i] = types[i] == Context.class ? RuntimeEnvironment.getApplication() : types[i] == int.class ? Integer.valueOf(word) : types[i] == long.class ? Long.valueOf(word)
                            : types[i] == boolean.class ? Boolean.valueOf(word) : types[i] == File.class ? new File(word) : word;
                }
                Object result = method.invoke(null, args);
                // A null result prints as "null".
                if (method.getReturnType() != void.class) {
                    System.out.println(result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(name + "." + words.get(1) + " with " + (words.size() - 2) + " arguments");
    }

    /** Runs the main looper, started services and started activities until nothing is left. */
    private void settle() throws Exception {
        // Repeats until a pass handles nothing, since a service or activity run here can post to
        // the looper or start more services and activities.
        for (boolean busy = true; busy; ) {
            busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; busy = true) {
                // Every started service is built as GCMIntentService, whatever its intent names.
                Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; busy = true) {
                System.out.println("activity started: " + describe(intent));
                // Other activities, such as the mail chooser, are only printed.
                if (intent.getComponent() != null && CynetiaMainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    if (activity != null) {
                        // The previous instance is torn down first, so one game activity is live
                        // at a time.
                        activity.pause().stop().destroy();
                    }
                    activity = Robolectric.buildActivity(CynetiaMainActivity.class, intent).setup();
                }
            }
        }
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (shown.add(notification)) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                    : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return text.toString();
    }

    /** Splits a line into words; double quotes hold spaces. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return words;
    }
}
