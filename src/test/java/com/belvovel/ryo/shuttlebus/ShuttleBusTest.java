/*
 * Runs the app under Robolectric against a local LBS cloud server, then checks what the map draws
 * and how the buttons, list screens and location service behave. Before each test, launch builds a
 * table of five bus rows and sixty stops and opens the map through Host; after each test, the
 * server is stopped. The server and the activity and service controllers sit in Host's static
 * fields, so every helper call relies on launch having run first.
 */
package com.belvovel.ryo.shuttlebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lbscloud.LbsCloudServer;

@RunWith(RobolectricTestRunner.class)
public class ShuttleBusTest {
    private MainActivity main;
    private BaiduMap map;

    private static String ago(long minutes) {
        // Formats the time that many minutes before now in the same pattern the fixes' tags use.
        // For example, ago(190) gives a time three hours and ten minutes back.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() - TimeUnit.MINUTES.toMillis(minutes)));
    }

    /** Three routes' buses, located 2 days 3 hours, 3 hours 10 minutes and 5 minutes ago, 60 stops, and two rows that are not drawn. */
    @Before
    public void launch() throws Exception {
        // Bus rows fill busname and leave stopname empty. Stop rows do the reverse and carry their
        // route in stopname.
        List<String> table = new ArrayList<>(List.of("title\tlatitude\tlongitude\tcity\ttags\tbusname\tstopname",
                "一号车\t31.1\t121.1\t上海市\t" + ago(51 * 60) + "\t线1\t",
                "二号车\t31.2\t121.2\t上海市\t" + ago(190) + "\t线2\t",
                "三号车\t31.3\t121.3\t上海市\t" + ago(5) + "\t线3\t",
                "测试车\t31.4\t121.4\t上海市\t" + ago(0) + "\t线@4\t",
                "北京车\t39.9\t116.4\t北京市\t" + ago(0) + "\t线5\t"));
        for (int i = 0; i < 60; i++) {
            // Stop i lies on route i % 3 + 1. For example, i = 4 gives 站4 on 线2 with tags 7:4发车,
            // so each of 线1 to 线3 gets 20 stops.
            table.add("站" + i + "\t31.5\t121." + i + "\t上海市\t7:" + i + "发车\t\t线" + (i % 3 + 1));
        }
        main = Host.launch(table);
        map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    @After
    public void stop() {
        Host.server.stop();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private long drawn(String icon) {
        return map.getMarkers().stream().filter(m -> Host.describe(m).startsWith(icon + " ")).count();
    }

    @Test
    public void startDrawsEveryPageOfBusesAndStops() {
        // 63 is three buses plus sixty stops; the 测试车 and 北京车 rows are not drawn. Buses come
        // first, in table order.
        assertEquals(63, map.getMarkers().size());
        // The icon follows the route (线1 gives b1), and 51 hours ago reads as 2 days.
        assertEquals("b1 一号车\n2天前定位。", Host.describe(map.getMarkers().get(0)));
        assertEquals("b2 二号车\n3小时前定位。", Host.describe(map.getMarkers().get(1)));
        assertEquals("b3 三号车\n5分钟前定位。", Host.describe(map.getMarkers().get(2)));
        // A stop's icon follows its route, and its tags become the title's second line.
        assertEquals("s1 站0\n7:0发车", Host.describe(map.getMarkers().get(3)));
        assertEquals(20, drawn("s1"));
        assertEquals(20, drawn("s2"));
        assertEquals(20, drawn("s3"));
    }

    @Test
    public void pageThatComesBackEmptyStillEndsTheSearch() throws Exception {
        HttpServer shrunk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        shrunk.createContext("/", e -> {
            // The total of 65 promises more pages, but size 0 with no contents must still end the
            // search, leaving the map empty.
            byte[] empty = "{\"status\":0,\"total\":65,\"size\":0,\"contents\":[]}".getBytes();
            e.sendResponseHeaders(200, empty.length);
            e.getResponseBody().write(empty);
            e.close();
        });
        shrunk.start();
        // Only the port changes, because launch already pointed the proxy host at 127.0.0.1.
        System.setProperty("http.proxyPort", String.valueOf(shrunk.getAddress().getPort()));
        // Pausing and resuming the map makes it fetch again.
        Host.main.pause().resume();
        Host.await(() -> map.getMarkers().isEmpty());
        shrunk.stop(0);
        System.setProperty("http.proxyPort", String.valueOf(Host.server.port()));
        // With the first server back, 线1's time is set to now. The refetch must show it, proving
        // an empty search does not block later ones.
        Host.server.update(Map.of("ak", "key", "geotable_id", String.valueOf(LbsCloudServer.GEOTABLE), "busname", "线1", "tags", ago(0)));
        Host.refetch();
        assertEquals("b1 一号车\n刚刚定位。", Host.describe(map.getMarkers().get(0)));
    }

    @Test
    public void fixesReachTheMapAndThe15thRefetches() {
        Host.fix(31.25, 121.45);
        assertEquals(31.25, map.getLocationData().latitude, 0);
        assertEquals(121.45, map.getLocationData().longitude, 0);
        Host.server.update(Map.of("ak", "key", "geotable_id", String.valueOf(LbsCloudServer.GEOTABLE), "busname", "线1", "tags", ago(0)));
        // Fixes 2 to 14 bring the count to 14, one short of a refetch, so 线1 still reads 2 days.
        for (int i = 2; i < 15; i++) {
            Host.fix(31.25, 121.45);
        }
        Host.drawn();
        assertEquals("b1 一号车\n2天前定位。", Host.describe(map.getMarkers().get(0)));
        // The 15th fix triggers the refetch that picks up the new time.
        Host.fix(31.25, 121.45);
        Host.drawn();
        assertEquals("b1 一号车\n刚刚定位。", Host.describe(map.getMarkers().get(0)));
    }

    @Test
    public void myLocationButtonCentresOnTheLastFixOnly() {
        // With no fix yet, the button leaves the centre at latitude 31.235250 and the zoom at 13.
        main.findViewById(R.id.btn_myloc).performClick();
        assertEquals(31.235250, map.getMapStatus().target.latitude, 0);
        assertEquals(13, map.getMapStatus().zoom, 0);
        Host.fix(31.25, 121.45);
        Host.fix(31.26, 121.46);
        // After two fixes, the button centres on the latest one and zooms to 15.
        main.findViewById(R.id.btn_myloc).performClick();
        assertEquals(31.26, map.getMapStatus().target.latitude, 0);
        assertEquals(121.46, map.getMapStatus().target.longitude, 0);
        assertEquals(15, map.getMapStatus().zoom, 0);
    }

    @Test
    public void markerTapOpensItsInfoWindowAndMapTapHidesIt() {
        // Index 1 is 二号车. Tapping it opens its title in the info window and centres the map on it.
        Marker bus = map.getMarkers().get(1);
        map.click(bus);
        assertEquals(bus.getTitle(), ((TextView) map.getInfoWindow().view).getText().toString());
        assertEquals(bus.getPosition(), map.getMapStatus().target);
        // A tap where no marker is hides the window.
        map.click(new LatLng(31, 121));
        assertNull(map.getInfoWindow());
    }

    @Test
    public void signedPhoneReportsItsFixesAsTheBusUntilArrived() throws Exception {
        // Signing 线2 starts the service, whose posts go through the proxy to the local server.
        Host.choose(Host.tap(R.id.btn_sign), "线2");
        assertEquals("我已签到：线2", text(R.id.mySign));
        assertEquals("我已到站", text(R.id.btn_sign));
        Host.fix(31.31, 121.31);
        // The report is sent on a background thread, so the map refetches until 二号车 shows the
        // fix's latitude.
        Host.await(() -> {
            Host.refetch();
            return map.getMarkers().get(1).getPosition().latitude == 31.31;
        });
        assertEquals("b2 二号车\n刚刚定位。", Host.describe(map.getMarkers().get(1)));
        // Tapping 我已到站 opens no screen and stops the service, which Host then destroys.
        assertNull(Host.tap(R.id.btn_sign));
        assertEquals(View.GONE, main.findViewById(R.id.mySignLayout).getVisibility());
        assertEquals("签到班车...", text(R.id.btn_sign));
        // A fix after arrival must not move the bus. After a pause for any stray post and a
        // refetch, 二号车 stays at 31.31.
        Host.fix(31.5, 121.5);
        Thread.sleep(300);
        Host.refetch();
        assertEquals(31.31, map.getMarkers().get(1).getPosition().latitude, 0);
    }

    @Test
    public void searchCentresOnTheChosenBusAndBackingOutChangesNothing() throws Exception {
        // Backing out of search returns RESULT_CANCELED, so the zoom stays 13 and no window opens.
        Host.back(Host.tap(R.id.btn_search));
        assertEquals(13, map.getMapStatus().zoom, 0);
        assertNull(map.getInfoWindow());
        // Choosing 线3 centres on 三号车 at 31.3, zooms to 15 and opens its window.
        Host.choose(Host.tap(R.id.btn_search), "线3");
        assertEquals(31.3, map.getMapStatus().target.latitude, 0);
        assertEquals(15, map.getMapStatus().zoom, 0);
        assertEquals("三号车\n5分钟前定位。", ((TextView) map.getInfoWindow().view).getText().toString());
    }

    @Test
    public void filterLeavesOnlyTheRoutesStopsUntilShowAll() throws Exception {
        Host.choose(Host.tap(R.id.btn_filter), "线1");
        assertEquals("筛选车站：线1", text(R.id.myStop));
        assertEquals("显示全部", text(R.id.btn_filter));
        // 23 is the three buses plus 线1's 20 stops.
        assertEquals(23, map.getMarkers().size());
        assertEquals(20, drawn("s1"));
        // A second tap clears the filter without opening a screen, so all 63 markers come back.
        Host.tap(R.id.btn_filter);
        Host.drawn();
        assertEquals(View.GONE, main.findViewById(R.id.myStopLayout).getVisibility());
        assertEquals("筛选车站...", text(R.id.btn_filter));
        assertEquals(63, map.getMarkers().size());
    }

    @Test
    public void helpButtonOpensTheHelpText() throws Exception {
        Activity help = Host.tap(R.id.btn_help);
        // The help layout's first content child is the TextView holding the help string.
        TextView shown = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.help), shown.getText().toString());
    }
}
