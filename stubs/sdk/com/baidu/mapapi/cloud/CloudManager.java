// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/** Searches the LBS cloud through Baidu's web API, off the main thread, and answers on it. */
public class CloudManager {
    private static final CloudManager INSTANCE = new CloudManager();
    private CloudListener listener;

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    /** Releases the listener: replies still on their way are dropped. */
    public void destroy() {
        listener = null;
    }

    public boolean localSearch(LocalSearchInfo info) {
        final CloudListener to = listener;
        new Thread(() -> {
            CloudSearchResult result = null;
            int error;
            try {
                JSONObject json = get("http://api.map.baidu.com/geosearch/v3/local?ak=" + encode(info.ak)
                        + "&geotable_id=" + info.geoTableId + "&q=" + encode(info.q) + "&region=" + encode(info.region)
                        + "&page_index=" + info.pageIndex + "&page_size=" + info.pageSize);
                error = json.getInt("status");
                if (error == 0) {
                    result = parse(json);
                }
            } catch (Exception e) {
                error = -1;
            }
            final CloudSearchResult r = result;
            final int err = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (to == listener) {
                    to.onGetSearchResult(r, err);
                }
            });
        }).start();
        return true;
    }

    private static String encode(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    private static CloudSearchResult parse(JSONObject json) throws Exception {
        CloudSearchResult result = new CloudSearchResult();
        result.total = json.getInt("total");
        result.size = json.getInt("size");
        JSONArray contents = json.getJSONArray("contents");
        for (int i = 0; i < contents.length(); i++) {
            JSONObject poi = contents.getJSONObject(i);
            CloudPoiInfo info = new CloudPoiInfo();
            for (Iterator<String> keys = poi.keys(); keys.hasNext(); ) {
                String key = keys.next();
                switch (key) {
                    case "title": info.title = poi.getString(key); break;
                    case "tags": info.tags = poi.getString(key); break;
                    case "location":
                        info.longitude = poi.getJSONArray(key).getDouble(0);
                        info.latitude = poi.getJSONArray(key).getDouble(1);
                        break;
                    default: info.extras.put(key, poi.get(key));
                }
            }
            result.poiList.add(info);
        }
        return result;
    }
}
