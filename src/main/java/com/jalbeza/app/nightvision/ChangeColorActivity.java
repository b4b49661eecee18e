package com.jalbeza.app.nightvision;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Offers the seven tints the camera screen knows. Each button's tag is its colour name; a tap
 * saves it and closes the screen.
 */
public class ChangeColorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_color);

        final Preferences preferences = new Preferences(this);
        View.OnClickListener colorClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setVideoColor((String) v.getTag());
                finish();
            }
        };
        ViewGroup colorsLayout = (ViewGroup) findViewById(R.id.colorsLayout);
        for (int i = 0; i < colorsLayout.getChildCount(); i++)
            colorsLayout.getChildAt(i).setOnClickListener(colorClick);
    }
}
