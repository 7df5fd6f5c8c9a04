/*
 * Hosts LiftstyleMainFragment as the whole screen, placing it in the window's content view under
 * the tag life_style_main instead of inflating a layout.
 */
package com.brasatia.app.lifestyle;

import android.os.Bundle;

import com.brasatia.app.swipeback.SwipeBackActivity;

public class LifestyleActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiftstyleMainFragment frg = new LiftstyleMainFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, frg, "life_style_main").commit();
    }

}
