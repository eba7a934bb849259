/*
 * Reports this phone's fixes as the position of the signed bus. onCreate starts the location
 * client with a two-second scan span and registers a listener that hands each fix to updateMyBus.
 * updateMyBus posts the bus name, coordinates and fix time to the LBS cloud's poi/update endpoint,
 * on a new thread per fix. The bus name is the static myBus, which SignMyBus sets before starting
 * the service; it is read anew at each fix. onDestroy stops the client, so later fixes send
 * nothing, though requests already started still run to the end.
 */
package com.belvovel.ryo.shuttlebus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// 签到后运行的服务：把本机的每次定位作为所签班车的位置上报到LBS云
public class UpdateMyLocation extends Service {

    /**
     * Static and public, and replaced by a new client at each onCreate.
     */
    public static LocationClient mLocationClient = null;
    private static String myBus = null; // 签到的班车

    // 用来外界设置myBus值
    public static void setMyBus(String mybus) {
        myBus = mybus;
    }

    // 用来外界读取myBus值
    public static String getMyBus() {
        return myBus;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Each fix starts its own request. If the network takes longer than the scan span,
                // reports can overlap.
                updateMyBus(myBus, location);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 与地图相同的坐标类型
        // The span is in milliseconds: 2000 asks for a fix about every two seconds.
        option.setScanSpan(2000);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }

    // 在后台线程把班车的位置和定位时间写入LBS云
    private void updateMyBus(final String bus, final BDLocation location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The row to update is picked by busname. The fix time goes into tags, which
                    // the map later reads to say how long ago the bus was located.
                    String form = "ak=YOUR_BAIDU_AK&geotable_id=118558&coord_type=3"
                            + "&busname=" + URLEncoder.encode(bus, "UTF-8")
                            + "&latitude=" + location.getLatitude()
                            + "&longitude=" + location.getLongitude()
                            + "&tags=" + URLEncoder.encode(location.getTime(), "UTF-8");
                    // The form is sent as the body of a POST. Opening the output stream and then
                    // reading the input stream sends the request and waits for the reply.
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://api.map.baidu.com/geodata/v3/poi/update").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    // Only the first line of the reply is printed. Any failure, including one from
                    // encoding or the network, is printed and dropped, and that report is not sent
                    // again.
                    System.out.println("update:" + in.readLine());
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
