/*
 * Shows shuttle buses and their stops on a Baidu map, read page by page from a cloud geo table,
 * together with the user's own location. A run starts with myLocalSearch(0) from onResume, from
 * every 15th location fix, from the filter reset or from a returned search. Each page arrives in
 * onGetSearchResult, which gathers POIs and asks for the next page until it passes the last one,
 * then clears the map and draws bus and stop markers. The inSearch flag keeps runs from
 * overlapping, and the paging fields and poiInfoList hold one run's state until it ends. The
 * static myStop and busnamelist, and the bus kept in UpdateMyLocation, are shared with the other
 * screens.
 */
package com.belvovel.ryo.shuttlebus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity implements CloudListener {

    /**
     * Request code used when opening SearchMyBus; onActivityResult only acts on results that carry
     * it.
     */
    public static final int REQUEST = 1;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * This counts location callbacks and starts at 2. With the check "% 15 == 1", the first
     * refresh from this counter happens on the 15th callback, and after that every 15th.
     */
    private int timespan = 2; // 用来计算刷新间隔的计数器
    /**
     * Index of the last page for the current run, computed from result.total in onGetSearchResult;
     * 0 between runs.
     */
    private int maxPageIndex = 0;
    /**
     * Page currently being requested; each in-range result moves it on by one, and the run draws
     * once it goes past maxPageIndex.
     */
    private int currentPageIndex = 0;
    private int pageSize = 50;
    /**
     * POIs gathered from all pages of one run; emptied after the markers are drawn or when a null
     * result restarts the run.
     */
    private ArrayList<CloudPoiInfo> poiInfoList = new ArrayList<CloudPoiInfo>();
    /**
     * Bus names from the last completed run, in POI order and not deduplicated; the position of a
     * name picks both its bus icon b(n) and its stop icon s(n). It is cleared on each page request
     * and only refilled in the drawing step, so it is empty while a run is paging.
     */
    private static ArrayList<String> busnamelist = new ArrayList<String>(); // 线路名称列表
    /**
     * Set true by myLocalSearch and back to false only at the end of the drawing step, so callers
     * check it to avoid starting a second run while pages are still coming.
     */
    private boolean inSearch; // 是否正在搜索中标志位
    /**
     * Bus name returned by SearchMyBus; the drawing step centres on the first bus of that name and
     * then sets this back to null.
     */
    private String mySearch = null; // 针对某辆班车的搜索定位要求
    /**
     * When non-null, only stops whose stopname equals it are drawn; null shows every stop.
     * onResume also uses it to pick the filter button's text.
     */
    public static String myStop = null; // 筛选车站的要求
    private Button btn_myloc;
    private Button btn_sign;
    private Button btn_search;
    private Button btn_filter;
    private Button btn_help;
    /**
     * Latest fix from MyLocationListener; stays null until the first fix, which the my-location
     * button checks for.
     */
    private BDLocation loc; // 我的地址点
    private String locateTime;
    /**
     * Shared formatter for getDateDiff; with no zone set it reads the tag time in the device's
     * default time zone.
     */
    private SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 用来外界设置myStop值
    public static void setMyStop(String mystop) {
        myStop = mystop;
    }

    // 用来外界读取busnamelist值
    public static ArrayList<String> getBusnamelist() {
        // Returns the shared list itself, so callers see its later clears and refills.
        return busnamelist;
    }

    // 计算日期差值（天、小时、分钟）
    private long[] getDateDiff(String updateTime) throws ParseException {
        // Splits the time since updateTime into whole days, hours and minutes, each taken from
        // what is left after the larger unit: a difference of 98,400,000 ms gives days 1
        // (86,400,000), hours 3 (10,800,000 more) and minutes 20, so {1, 3, 20}.
        Date update = date.parse(updateTime);
        Date now = new Date();
        // Seconds are dropped by integer division, so any gap under a minute ends as {0, 0, 0}.
        long diff = now.getTime() - update.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        return new long[] { days, hours, minutes };
    }

    /**
     * Handles each page of a cloud local search. While currentPageIndex is in range it adds the
     * page's POIs and requests the next page; once past the last page it clears the map, rebuilds
     * busnamelist, draws bus markers and then stop markers, and resets the run state. A null
     * result throws away the gathered POIs and starts again from page 0. The error code is not
     * read.
     */
    @Override
    public void onGetSearchResult(CloudSearchResult result, int error) {
        try {
            if (result != null) { // 无异常发生
                System.out.println("result.size:" + result.size);
                System.out.println("result.total:" + result.total);
                // Ceiling division minus one: total 120 with pageSize 50 leaves a remainder, so
                // maxPageIndex is 2 (pages 0 to 2); total 100 divides exactly, giving 1; total 0
                // gives -1, so the first result goes straight to drawing and the map is only
                // cleared.
                if (result.total % pageSize == 0) {
                    maxPageIndex = (result.total / pageSize) - 1;
                } else {
                    maxPageIndex = result.total / pageSize;
                }
                // The result for the last page arrives with currentPageIndex equal to
                // maxPageIndex, so it is added and one more page is requested; drawing happens
                // when that extra request answers, and its own POIs are not added.
                if(currentPageIndex <= maxPageIndex) {
                    try {
                        System.out.println("curP:" + currentPageIndex);
                        System.out.println("maxP:" + maxPageIndex);
                        // An empty or null poiList on a page within range adds nothing, but the
                        // search still goes on to the next page, so it ends and inSearch goes false.
                        if(result.poiList != null && result.poiList.size() > 0){
                            poiInfoList.addAll(result.poiList);
                            System.out.println("poiInfoList.size:" + poiInfoList.size());
                        }
                        // Moving the index before the request ties the next answer to the new
                        // page.
                        currentPageIndex++;
                        myLocalSearch(currentPageIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // 翻页结束
                    System.out.println("over");
                    if(mBaiduMap != null) {
                        try {
                            // Clearing removes the old bus and stop markers so each run shows only
                            // current positions.
                            mBaiduMap.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    BitmapDescriptor mIcon = null;
                    OverlayOptions oo = null;
                    int loopnum = 0;
                    // 先遍历一遍，得到busnamelist全部值
                    try {
                        // Built first so each bus and stop can find its name's position in the
                        // next two passes. A POI counts as a bus when busname is set, non-blank
                        // and holds no "@".
                        busnamelist.clear();
                        System.out.println("busname clear!");
                        for (CloudPoiInfo info : poiInfoList) {
                            if(info.extras.get("busname") != null && info.extras.get("busname").toString().indexOf("@") == -1 && info.extras.get("busname").toString().trim().length() != 0) {
                                busnamelist.add(info.extras.get("busname").toString());
                                System.out.println("busnamelist+=" + info.extras.get("busname").toString());
                                loopnum++; // 计数
                            }
                        }
                        System.out.println("busname ok!");
                        // 生成动态标志小车覆盖物
                        for (CloudPoiInfo info : poiInfoList) {
                            LatLng ll = new LatLng(info.latitude, info.longitude);
                            // Same test as the first pass, so every bus that reaches the icon loop
                            // finds its own name in busnamelist and gets an icon.
                            if (info.extras.get("busname") != null && info.extras.get("busname").toString().indexOf("@") == -1 && info.extras.get("busname").toString().trim().length() != 0) {
                                // info.tags is parsed as "yyyy-MM-dd HH:mm:ss". A bus whose tag
                                // fails to parse is not drawn; the other buses and stops still are.
                                long[] dhm;
                                try {
                                    dhm = getDateDiff(info.tags);
                                } catch (ParseException e) {
                                    continue;
                                }
                                long days = dhm[0];
                                long hours = dhm[1];
                                long minutes = dhm[2];
                                // Only the largest non-zero unit is shown: {0, 2, 45} becomes
                                // "2小时前定位。", and {0, 0, 0} becomes "刚刚定位。".
                                if(days != 0) {
                                    locateTime = days + "天前定位。";
                                } else if(hours != 0) {
                                    locateTime = hours + "小时前定位。";
                                } else if(minutes != 0) {
                                    locateTime = minutes + "分钟前定位。";
                                } else {
                                    locateTime = "刚刚定位。";
                                }
                                String title = info.title + "\n" + locateTime;
                                // 如果遍历到搜索的班车，移动到地图中心
                                if (info.extras.get("busname").toString().equals(mySearch)) {
                                    MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(15).build();
                                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                    mBaiduMap.animateMapStatus(mMapStatusUpdate);
                                    // Clearing here means only the first bus with the searched
                                    // name is centred and gets an info window, and later refreshes
                                    // leave the view where the user put it.
                                    mySearch = null;
                                    TextView location = new TextView(getApplicationContext());
                                    location.setText(title);
                                    location.setBackgroundResource(R.drawable.abc_popup_background_mtrl_mult);
                                    location.setTextColor(Color.BLACK);
                                    location.setPadding(50, 50, 50, 50);
                                    InfoWindow mInfoWindow = new InfoWindow(location, ll, -80);
                                    mBaiduMap.showInfoWindow(mInfoWindow);
                                }
                                // The loop does not stop on a match, so if a name is listed twice
                                // the last position wins; with busnamelist ["A", "B"], bus "B"
                                // matches j = 1 and uses drawable b2. getIdentifier returns 0 when
                                // no such drawable exists.
                                for (int j=0; j < busnamelist.size(); j++) {
                                    if (info.extras.get("busname").toString().equals(busnamelist.get(j))) {
                                        String d = "b" + String.valueOf(j+1);
                                        int imgid = getResources().getIdentifier(d, "drawable", "com.belvovel.ryo.shuttlebus");
                                        mIcon = BitmapDescriptorFactory.fromResource(imgid);
                                    }
                                }
                                // The title is what the marker click listener later puts in the
                                // info window.
                                oo = new MarkerOptions().position(ll).icon(mIcon).title(title);
                                mBaiduMap.addOverlay(oo);
                            }
                        }
                        // 生成车站覆盖物
                        for (CloudPoiInfo info : poiInfoList) {
                            // 按筛选条件决定车站覆盖物是否显示
                            boolean myShow;
                            // With a filter set a stop starts hidden, and is turned back on below
                            // only when its name equals myStop.
                            if (myStop != null) { // 如果mystop被设置，说明设置了车站筛选
                                myShow = false;
                            } else { // 如果未设置筛选条件，默认都显示
                                myShow = true;
                            }
                            // Reset for each POI so one that is not a stop keeps mIcon null and is
                            // skipped below, instead of reusing the icon of the previous bus or
                            // stop.
                            mIcon = null;
                            LatLng ll = new LatLng(info.latitude, info.longitude);
                            // A stop only gets an icon when its stopname also appears as a bus
                            // name: with busnamelist ["A", "B"], stop "B" uses s2, while a
                            // stopname matching no bus gets no icon and no marker.
                            if (info.extras.get("stopname") != null && info.extras.get("stopname").toString().trim().length() != 0) {
                                for(int j=0; j < busnamelist.size(); j++) {
                                    if (info.extras.get("stopname").toString().equals(busnamelist.get(j))) {
                                        String d = "s" + String.valueOf(j+1);
                                        int imgid = getResources().getIdentifier(d, "drawable", "com.belvovel.ryo.shuttlebus");
                                        mIcon = BitmapDescriptorFactory.fromResource(imgid);
                                        if (info.extras.get("stopname").toString().equals(myStop)) {
                                            myShow = true;
                                        }
                                    }
                                }
                                if(mIcon != null) { // 是站点，再判断这是不是我应该显示的站点
                                    // Unlike buses, the stop's tags are shown as they are, not
                                    // turned into an age.
                                    String title = info.title + "\n" + info.tags;
                                    if (myShow) {
                                        oo = new MarkerOptions().position(ll).icon(mIcon).title(title);
                                        mBaiduMap.addOverlay(oo);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(poiInfoList != null) {
                        try {
                            poiInfoList.clear();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Resetting these and clearing inSearch last ends the run; until then every
                    // guarded caller only prints and starts nothing.
                    currentPageIndex = 0;
                    maxPageIndex = 0;
                    inSearch = false;
                }
            } else {
                // A null result restarts the run from page 0 and leaves inSearch true, so other
                // callers keep waiting for it.
                System.out.println("result=null");
                poiInfoList.clear();
                currentPageIndex = 0;
                maxPageIndex = 0;
                myLocalSearch(0);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No detail search is started here, so this callback does nothing.
     */
    @Override
    public void onGetDetailSearchResult(DetailSearchResult detailSearchResult, int i) {
        // ignore
    }

    /**
     * Sets up the map, the location client and the button handlers. SDKInitializer.initialize runs
     * before setContentView because the layout holds the MapView. The first search is not started
     * here but in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        // 默认状态为未在搜索中
        inSearch = false;
        mMapView = findViewById(R.id.bmapView);
        mMapView.showZoomControls(false); // 隐藏放缩按钮
        mMapView.showScaleControl(false); // 隐藏比例尺
        mBaiduMap = mMapView.getMap();
        // 开启定位功能
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setTrafficEnabled(true); // 显示路况信息
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位
        option.setCoorType("bd09ll"); // 返回坐标类型
        // One fix every 2000 ms, so the refresh on every 15th fix comes about every 30 seconds
        // while this screen is resumed.
        option.setScanSpan(2000);
        option.setIsNeedAddress(true); // 需要地址
        option.setNeedDeviceDirect(true); // 需要设备方向
        option.setOpenGps(true); // 打开GPS卫星定位
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        // 每次进入调整地图中心点
        LatLng cenpt = new LatLng(31.235250,121.481118);
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // Returns true so the click is handled here: the info window shows the marker's title and
        // the map pans to the marker without changing zoom.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TextView location = new TextView(getApplicationContext());
                LatLng ll = marker.getPosition();
                location.setText(marker.getTitle());
                location.setBackgroundResource(R.drawable.abc_popup_background_mtrl_mult);
                location.setTextColor(Color.BLACK);
                location.setPadding(50, 50, 50, 50);
                InfoWindow mInfoWindow = new InfoWindow(location, ll, -80);
                mBaiduMap.showInfoWindow(mInfoWindow);
                MapStatus mMapStatus = new MapStatus.Builder().target(ll).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes any info window opened by a marker click or a search.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        btn_myloc = findViewById(R.id.btn_myloc);
        btn_sign = findViewById(R.id.btn_sign);
        btn_search = findViewById(R.id.btn_search);
        btn_filter = findViewById(R.id.btn_filter);
        btn_help = findViewById(R.id.btn_help);
        // 我的位置按钮功能实现
        btn_myloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 尚未定位成功时不移动
                if (loc == null) {
                    return;
                }
                // Zoom 15 matches the zoom used when centring on a searched bus.
                LatLng cenpt = new LatLng(loc.getLatitude(), loc.getLongitude());
                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
            }
        });
        // 签到班车按钮功能实现
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign state is read from the button text, which onResume sets from
                // UpdateMyLocation.getMyBus(); changing either text breaks this check.
                if(btn_sign.getText().toString().equals("我已到站")) {
                    // 当前状态为已签到班车，则点击当我选择为取消选择
                    UpdateMyLocation.mLocationClient.stop();
                    // UpdateMyLocation's location client is stopped just before its service, and
                    // setMyBus(null) below keeps onResume from showing the bus as signed again.
                    stopService(new Intent(MainActivity.this, UpdateMyLocation.class));
                    // 将MY SIGN移除
                    TextView mySign = findViewById(R.id.mySign);
                    mySign.setText("");
                    // 设置隐藏属性
                    findViewById(R.id.mySignLayout).setVisibility(View.GONE);
                    // 设置按钮显示
                    btn_sign.setText("签到班车...");
                    UpdateMyLocation.setMyBus(null);
                } else {
                    // 点击出现签到班车列表点击某一个签到
                    startActivity(new Intent(MainActivity.this, SignMyBus.class));
                }
            }
        });
        // 搜索班车按钮功能实现
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchMyBus.class);
                // startActivityForResult brings the chosen bus name back through onActivityResult
                // with REQUEST.
                startActivityForResult(intent, REQUEST);
            }
        });
        // 筛选车站按钮功能实现
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先判断myStop是否设置，如果设置了说明在筛选中，点击后显示全部，如果没有设置，说明没有筛选，点击后弹出框设置筛选
                // The filter state is likewise read from the button text that onResume sets from
                // myStop.
                if(btn_filter.getText().toString().equals("显示全部")) {
                    // Clearing myStop before the search makes the run draw every stop; a run
                    // already paging reads myStop only when it draws, so it shows all stops too.
                    myStop = null;
                    // 首次点击显示全部后，页面拉取一次数据
                    if ( !inSearch ) {
                        myLocalSearch(0);
                    } else {
                        System.out.println("Searching...");
                    }
                    // 清空我的车站
                    TextView myStopT = findViewById(R.id.myStop);
                    myStopT.setText("");
                    // 设置隐藏属性
                    findViewById(R.id.myStopLayout).setVisibility(View.GONE);
                    // 设置按钮显示
                    btn_filter.setText("筛选车站...");
                } else {
                    // myStop can be set through the public static setMyStop while another screen
                    // is in front; onResume then reads it, updates the button and starts a run if
                    // none is active.
                    startActivity(new Intent(MainActivity.this, FilterMyStop.class));
                }
            }
        });
        // 使用帮助按钮实现
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Help.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Acts only on a successful SearchMyBus return; the name is stored in mySearch before any run
     * is started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理从搜索返回的值
        if (requestCode == REQUEST && resultCode == Activity.RESULT_OK){
            mySearch = data.getStringExtra("searchBus");
            Toast.makeText(this, "正在查找……", Toast.LENGTH_SHORT).show();
            // If a run is already paging, no new one starts; that run reads mySearch when it
            // draws, so the search is still served.
            if ( !inSearch ) {
                myLocalSearch(0);
            } else {
                System.out.println("Searching...");
            }
        }
    }

    // 索引数据库并更新
    public void myLocalSearch(int currentPageIndex) {
        // Set before the request so callers that check it do not start a second run while this one
        // pages.
        inSearch = true;
        // Called on every page request, so the list stays empty until the drawing step refills it.
        busnamelist.clear();
        // 索引当前地图的数据
        CloudManager.getInstance().init(MainActivity.this);
        LocalSearchInfo ltInfo = new LocalSearchInfo();
        ltInfo.ak = "YOUR_BAIDU_AK";
        ltInfo.geoTableId = 118558;
        ltInfo.q = "";
        ltInfo.region = "上海市";
        ltInfo.pageSize = pageSize;
        // The page index is 0-based, matching how onGetSearchResult counts; the empty q does not
        // narrow the search by keyword.
        ltInfo.pageIndex = currentPageIndex;
        try{
            CloudManager.getInstance().localSearch(ltInfo);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the cloud search listener registered in myLocalSearch.
        CloudManager.getInstance().destroy(); // 释放搜索监听
    }

    /**
     * Runs on each return to this screen, so changes made elsewhere to the signed bus or to myStop
     * show up in the labels and buttons here. It then restarts location fixes and starts a search
     * run unless one is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
        mMapView.onResume();
        // 读取签到班车，如果班车签到了，调整按钮显示
        System.out.println("myBus:" + UpdateMyLocation.getMyBus());
        System.out.println("mySearch:" + mySearch);
        System.out.println("myStop:" + myStop);
        if (UpdateMyLocation.getMyBus() != null) {
            TextView mySign = findViewById(R.id.mySign);
            mySign.setText("我已签到：" + UpdateMyLocation.getMyBus());
            // 设置显示属性
            findViewById(R.id.mySignLayout).setVisibility(View.VISIBLE);
            btn_sign.setText("我已到站");
        } else {
            TextView mySign = findViewById(R.id.mySign);
            mySign.setText("");
            // 设置隐藏属性
            findViewById(R.id.mySignLayout).setVisibility(View.GONE);
            // 设置按钮显示
            btn_sign.setText("签到班车...");
        }
        if (myStop != null) {
            // 筛选车站显示设置显示在页面，同时btn_filter修改
            TextView myStopT = findViewById(R.id.myStop);
            myStopT.setText("筛选车站：" + myStop);
            // 设置显示属性
            findViewById(R.id.myStopLayout).setVisibility(View.VISIBLE);
            // 设置按钮显示
            btn_filter.setText("显示全部");
        } else { // myStop为空，说明不是车站筛选状态
            TextView myStopT = findViewById(R.id.myStop);
            myStopT.setText("");
            // 设置隐藏属性
            findViewById(R.id.myStopLayout).setVisibility(View.GONE);
            // 设置按钮显示
            btn_filter.setText("筛选车站...");
        }
        // Paired with the stop in onPause, so fixes and the 15-fix refresh only happen while this
        // screen is resumed.
        mLocationClient.start();
        if ( !inSearch ) {
            myLocalSearch(0);
        } else {
            System.out.println("Searching...");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
        mLocationClient.stop();
    }

    /**
     * Receives fixes from mLocationClient; it keeps loc up to date, feeds the map's own-location
     * layer and triggers the periodic search.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, leaving loc, the map and the counter as they were.
            if (location != null) {
                loc = location;
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(loc.getDirection())
                        .latitude(loc.getLatitude())
                        .longitude(loc.getLongitude()).build();
                try{
                    // 设置定位数据
                    mBaiduMap.setMyLocationData(locData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 每隔15次定位刷新一次服务器数据
                System.out.println("timespanM=" + timespan);
                // Both branches add one; the check only decides whether to start a run. A due fix
                // that lands while a run is paging skips its refresh rather than queuing it.
                if (timespan % 15 == 1) {
                    timespan += 1;
                    if ( !inSearch ) {
                        myLocalSearch(0);
                    } else {
                        System.out.println("Searching...");
                    }
                } else {
                    timespan += 1;
                }
                // The reset keeps the count bounded and still every 15th: the fix that sees 1500
                // is not due and pushes it to 1501, which resets to 1; the next fix sees 1 and is
                // due, fifteen fixes after the one that saw 1486.
                if (timespan > 1500) {
                    timespan = 1;
                }
            }
        }
    }
}
