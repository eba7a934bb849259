// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {}
