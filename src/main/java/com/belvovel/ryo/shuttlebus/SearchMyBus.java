/*
 * Lists the bus names from MainActivity and hands the tapped one back to the starting screen, as
 * the extra searchBus with RESULT_OK.
 */
package com.belvovel.ryo.shuttlebus;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

// 搜索班车：选中的班车名作为"searchBus"返回地图
public class SearchMyBus extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(MainActivity.getBusnamelist())));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Leaving with Back instead of a tap keeps Android's default result, RESULT_CANCELED, with
        // no intent. The map then changes nothing.
        setResult(RESULT_OK, new Intent().putExtra("searchBus", (String) l.getItemAtPosition(position)));
        finish();
    }
}
