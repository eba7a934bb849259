/*
 * Lists the bus names and, on a tap, makes the chosen one the bus this phone reports for and
 * starts UpdateMyLocation, which sends each fix as that bus's position.
 */
package com.belvovel.ryo.shuttlebus;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

// 签到班车：选择我乘坐的班车，开始上报我的位置
public class SignMyBus extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(MainActivity.getBusnamelist())));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The name must be stored before the service starts, because its location callback reads
        // the static field at every fix.
        UpdateMyLocation.setMyBus((String) l.getItemAtPosition(position));
        // If the service is already running, this starts no second instance. Only the new name
        // takes effect, from the next fix on.
        startService(new Intent(this, UpdateMyLocation.class));
        finish();
    }
}
