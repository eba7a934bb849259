package com.belvovel.ryo.shuttlebus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lbscloud.LbsCloudServer;

/** Plays the host's part around the app: the LBS cloud's stand-in, the device's fixes, and the system's starting of screens and the service. */
class Host {
    static LbsCloudServer server;
    static ActivityController<MainActivity> main;
    static ServiceController<UpdateMyLocation> service;
    private static ShadowActivity.IntentForResult opened;

    /** Serves the table, points the JVM's proxy at it and opens the map screen in a new process, with location granted. */
    static MainActivity launch(List<String> table) throws IOException {
        server = new LbsCloudServer(table);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Statics outlive activities, so a previous test's filter or sign-in would otherwise carry
        // over.
        MainActivity.setMyStop(null);
        UpdateMyLocation.setMyBus(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        drawn();
        return main.get();
    }

    /** Runs the main thread, as the app's requests come back, until done or ten seconds have passed. */
    static void await(BooleanSupplier done) {
        // 1000 rounds of 10 ms is about ten seconds. A condition that is never met just returns,
        // and the caller's assert then fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            // Replies are posted to the main looper from other threads, so it must be idled to
            // deliver them.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every page of the map's search has come and been drawn. */
    static void drawn() {
        await(() -> !MainActivity.getBusnamelist().isEmpty());
    }

    /** The user leaves the map screen and comes back to it, which refetches. */
    static void refetch() {
        main.pause().resume();
        drawn();
    }

    /** The device's GPS gives a fix, a scan span after the last one. */
    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The clock moves by the 2 s scan span before the fix is stamped, so each fix comes a full
        // interval after the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        location.setTime(new Date().getTime());
        // Stamped with the same clock that the looper just advanced.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the map screen and returns the screen that it opens, or null; a service that it stops is destroyed. */
    static Activity tap(int button) throws ClassNotFoundException {
        main.get().findViewById(button).performClick();
        // The shadow only records the stop; destroying the controller runs onDestroy, which stops
        // the location client.
        if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            service.destroy();
        }
        // Plain startActivity calls are recorded here too, with request code -1.
        opened = shadowOf(main.get()).getNextStartedActivityForResult();
        if (opened == null) {
            return null;
        }
        // Paused as the system pauses a covered screen; back() resumes it.
        main.pause();
        // Built from the recorded intent, so the screen gets its extras.
        return Robolectric.buildActivity(Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class), opened.intent).setup().get();
    }

    /** Chooses a name on a list screen. */
    static void choose(Activity screen, String name) {
        ListView list = ((ListActivity) screen).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                // Matched by text. Every match is clicked, and a name that is missing clicks
                // nothing and only backs out.
                list.performItemClick(null, i, i);
            }
        }
        back(screen);
    }

    /** Closes the screen and returns to the map: starts the service that it started and hands its result back. */
    static void back(Activity screen) {
        screen.finish();
        // Robolectric only records startService; the service is created and started here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            service = Robolectric.buildService(UpdateMyLocation.class, started).create().startCommand(0, 0);
        }
        // A request code of -1 marks a plain startActivity, which takes no result.
        if (opened.requestCode >= 0) {
            shadowOf(main.get()).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        main.resume();
        drawn();
    }

    /** A marker as the map shows it: its icon's drawable, then its title. */
    static String describe(Marker marker) {
        // Icons are compared by resource entry name, such as "b1", not by id.
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(marker.getIcon().resourceId) + " " + marker.getTitle();
    }
}
