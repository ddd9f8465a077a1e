/*
 * Stand-in for the game that hosts the SDK: the plain activity that the splash moves on to. It
 * shows the "magic_extra_data" extra that the splash hands on.
 */
package com.zeus.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText("game: " + getIntent().getStringExtra("magic_extra_data"));
        content.addView(text);
        setContentView(content);
    }
}
