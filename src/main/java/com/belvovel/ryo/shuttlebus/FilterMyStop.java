/*
 * Lists the bus names held by MainActivity and, on a tap, stores the chosen name as MainActivity's
 * stop filter, then closes.
 */
package com.belvovel.ryo.shuttlebus;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

// 筛选车站：只显示选中线路的车站
public class FilterMyStop extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the names in a new ArrayList, so the adapter gets a copy rather than
        // MainActivity's collection; an empty list gives an empty screen.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(MainActivity.getBusnamelist())));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // No result intent is set. The choice reaches the map only through MainActivity's static
        // field.
        MainActivity.setMyStop((String) l.getItemAtPosition(position));
        finish();
    }
}
