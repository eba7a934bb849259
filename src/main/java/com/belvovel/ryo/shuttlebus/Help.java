/*
 * Shows the help layout; it takes no input and sets no result.
 */
package com.belvovel.ryo.shuttlebus;

import android.app.Activity;
import android.os.Bundle;

// 使用帮助
public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
