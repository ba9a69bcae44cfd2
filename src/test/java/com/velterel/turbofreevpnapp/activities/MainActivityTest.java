package com.velterel.turbofreevpnapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select country", a.selectedServerTextView.getText().toString());
        assertEquals(View.VISIBLE, a.premium.getVisibility());
        assertEquals("Ad", ((TextView) ((android.view.ViewGroup) a.findViewById(com.velterel.turbofreevpnapp.R.id.adView)).getChildAt(0)).getText().toString());
    }
}
