/*
 * Activity whose onCreate only runs the base setup; it sets no layout of its own.
 */
package com.ixravex.ace.lazylist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class MainActivity extends Activity {
    ListView list;
    LazyAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
