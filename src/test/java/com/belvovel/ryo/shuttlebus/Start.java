/*
 * Launches the map on the table file, plays the button steps given in the taps property, feeds one
 * fix, and prints the map screen. Each step is a button's id name, optionally followed by a colon
 * and a name to choose on the list it opens; a step without a name backs out of whatever screen
 * opens. For every opened screen, its list items or its text are printed first. When a bus is
 * signed, the run waits for the service's post and refetches, so the printed markers include the
 * reported position.
 */
package com.belvovel.ryo.shuttlebus;

import android.app.Activity;
import android.app.ListActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app: the launcher activity in Robolectric, against the LBS cloud's stand-in on stubs/geotable-118558.tsv.
 * -Dtaps=btn_sign:张江线,btn_help taps the map screen's buttons in turn, choosing a name on a list screen that one
 * opens; then one fix comes, and the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity main = Host.launch(Files.readAllLines(Paths.get("stubs/geotable-118558.tsv")));
        // Without the property, the split yields one empty string, which is skipped. Only the fix
        // and the print then run.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] tap = step.split(":");
            // Resolves the button's id from its name at run time, so any button in the layout can
            // be given.
            Activity screen = Host.tap(main.getResources().getIdentifier(tap[0], "id", main.getPackageName()));
            // List screens print every item. Other screens print the text of their first content
            // child, which is what the help layout holds.
            if (screen instanceof ListActivity) {
                ListView list = ((ListActivity) screen).getListView();
                for (int i = 0; i < list.getCount(); i++) {
                    System.out.println("== " + screen.getTitle() + " | " + list.getItemAtPosition(i));
                }
            } else if (screen != null) {
                System.out.println("== " + screen.getTitle() + " | " + ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText());
            }
            // A name given after the colon is chosen on the list, which also closes the screen, so
            // no separate back is needed.
            if (tap.length > 1) {
                Host.choose(screen, tap[1]);
            } else if (screen != null) {
                Host.back(screen);
            }
        }
        Host.fix(31.2304, 121.4737);
        if (UpdateMyLocation.getMyBus() != null) {
            Thread.sleep(500); // the service's report reaches the cloud
            Host.refetch();
        }
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        StringBuilder screen = new StringBuilder("== buttons |");
        for (int id : new int[] {R.id.btn_myloc, R.id.btn_sign, R.id.btn_search, R.id.btn_filter, R.id.btn_help}) {
            screen.append(' ').append(((TextView) main.findViewById(id)).getText());
        }
        for (int id : new int[] {R.id.mySign, R.id.myStop}) {
            TextView line = main.findViewById(id);
            // isShown is false when the line or one of its parents is hidden. So only an active
            // sign line or filter line is printed.
            if (line.isShown()) {
                screen.append("\n== line | ").append(line.getText());
            }
        }
        screen.append("\n== my location | ").append(map.getLocationData().latitude).append(',').append(map.getLocationData().longitude);
        // The centre is printed as the map status holds it, including a null target before
        // anything has centred the map.
        screen.append("\n== centre | ").append(map.getMapStatus().target).append(" zoom ").append(map.getMapStatus().zoom);
        if (map.getInfoWindow() != null) {
            screen.append("\n== info window | ").append(((TextView) map.getInfoWindow().view).getText().toString().replace('\n', ' '));
        }
        for (Marker marker : map.getMarkers()) {
            screen.append("\n== marker | ").append(Host.describe(marker).replace('\n', ' ')).append(" at ").append(marker.getPosition());
        }
        System.out.println(screen);
    }
}
