/*
 * Runs one Robolectric test that walks through the app's cold start, with Host choosing the
 * graphics mode when JUnit loads it. The steps must keep their order. The server and the location
 * fix are set up before the launcher activity is built. The base URL is pointed at the server
 * again after consent. The next screen is built from the intent the welcome screen started.
 * Finally the test pumps the main looper for network replies, prints the visible texts and, only
 * with native graphics, draws the window into a PNG.
 */
package com.valvora.xjh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Locale;

/**
 * The README's start command: starts the API stand-in server, launches the app's launcher activity
 * (WelcomeActivity) under Robolectric as Android would, answers the first-use consent with "agree",
 * and prints the texts of the screen it lands on. With Robolectric's native graphics (where its
 * runtime has a library for this machine) it also writes that screen to target/screen.png.
 * Surefire's default includes do not match this name, so `mvn test` leaves it out; run it with
 *   mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StartApp.Host.class)
public class StartApp {

    /** Robolectric, with native graphics where they can draw on this machine. */
    public static class Host extends RobolectricTestRunner {
        /**
         * Decided once, when Host is first initialised; start() reads it later to decide whether
         * to take a screenshot.
         */
        static final boolean NATIVE_GRAPHICS = nativeRuntimeHere();

        static {
            // Static initialisation runs before the Host constructor and its super call, so the
            // property is already set when RobolectricTestRunner configures itself.
            if (NATIVE_GRAPHICS) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        static boolean nativeRuntimeHere() {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
            // For example, os.name "Mac OS X" with os.arch "arm64" gives "native/mac/aarch64/",
            // and "Linux" with "amd64" gives "native/linux/x86_64/"; an unlisted arch is used
            // unchanged.
            String dir = "native/" + (os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux") + "/"
                    + (arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch) + "/";
            // The directory is looked up on the class path, so the answer depends on which
            // Robolectric runtime jars are present.
            return Host.class.getClassLoader().getResource(dir) != null;
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server has to be up, and HostConfig.baseUrl pointed at it, before the launcher
        // activity starts making requests.
        System.out.println("API stand-in server: " + TestServer.start().baseUrl());
        // the device: location allowed, standing at the Futian store
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is stored as the last known GPS location, so the app gets it without waiting for
        // updates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.543448);
        here.setLongitude(114.090897);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The launcher component comes from the manifest, so the test follows whichever activity
        // is marked as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Null means no alert dialog was shown, and the agree step is skipped.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null) {
            System.out.println("First use: \"" + shadowOf(consent).getTitle() + "\" -> " + consent.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs the work posted by the click before the base URL is reset below.
            shadowOf(Looper.getMainLooper()).idle();
            TestServer.start(); // agreeing ran App.initCrashAndLocation, which resets the base URL
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the splash fades in
        // The welcome screen must have started an activity by now; the next line needs this intent
        // to be non-null.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Forty rounds advance the looper clock by 50 ms each and also sleep 50 ms of real time,
        // about two seconds of each.
        for (int i = 0; i < 40; i++) { // network replies arrive on other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        System.out.println("Landed on " + screen.getClass().getSimpleName() + ":");
        // Starting from the decor view covers the whole window, not just the content layout.
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        if (Host.NATIVE_GRAPHICS) {
            // The root needs a size from layout, because createBitmap rejects a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } else {
            System.out.println("No screenshot: Robolectric's native graphics have no library for this machine.");
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) return;
        // TextView subclasses such as buttons are printed too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so texts come out roughly in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
