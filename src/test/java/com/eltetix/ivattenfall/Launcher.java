/*
 * Drives the app from its launcher entry inside Robolectric. It resolves the activity that the
 * package manager names for the launch intent, builds it, and then keeps opening each screen the
 * front one starts. At the end it prints the front screen's class and visible texts and renders
 * its decor view to a PNG. A screen counts as settled once it has asked to start another activity,
 * or once 100 idle rounds have passed.
 */
package com.eltetix.ivattenfall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in backend, then the app in its host, Robolectric,
 * through the manifest's LAUNCHER intent; follows the screens the app opens, prints the one in
 * front with its visible texts and saves a picture of it as target/screen.png.
 * Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The app starts from the StubServer's seed state with its controllers logged out, as
        // StandIn.start leaves them.
        StandIn.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity front = start(Class.forName(info.activityInfo.name), launch);
        // Each pass takes the intent the front screen started and opens that screen;
        // getNextStartedActivity removes the intent from the queue. When none is queued, settle
        // gives a screen that is not finishing one more run, and the loop then ends either way.
        for (Intent next; (next = shadowOf(front).getNextStartedActivity()) != null || !front.isFinishing() && settle(front); ) {
            if (next == null) {
                break;
            }
            front = start(Class.forName(next.getComponent().getClassName()), next);
        }
        System.out.println("Screen in front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's current size, and Bitmap.createBitmap throws if either
        // size is zero. The NATIVE graphics mode set on the class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        // Stops the server that StandIn.start kept in its static field, so it no longer holds port
        // 8089.
        StandIn.server.stop();
    }

    private static Activity start(Class<?> screen, Intent intent) throws Exception {
        System.out.println("Opening " + screen.getName());
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Lets the app run: idles the main looper, moving its clock on, while calls finish. */
    private static boolean settle(Activity activity) throws Exception {
        // Runs up to 100 rounds, each moving the main looper's clock on by 100 ms and sleeping 20
        // ms of real time so that OkHttp's threads can post their results. It stops early once a
        // start is queued; peek leaves that intent in the queue for the caller.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so texts under a GONE or INVISIBLE
        // parent are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
