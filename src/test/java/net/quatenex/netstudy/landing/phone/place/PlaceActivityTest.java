/*
 * Opens PlaceActivity against the backend and registers a receiver for the place-change action on
 * the activity itself, then taps the row for a region. The receiver's "name" extra must equal the
 * region tapped. The one-element array lets the anonymous receiver hand its value back to the
 * test, which reads it until it is set.
 */
package net.quatenex.netstudy.landing.phone.place;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;

/**
 * The stand-in's regions are listed and picking one announces the place change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole list
public class PlaceActivityTest {

    @Test
    public void pickingARegionBroadcastsThePlace() throws Exception {
        PhoneTestSupport.backend();
        String[] picked = new String[1];
        PlaceActivity place = Robolectric.setupActivity(PlaceActivity.class);
        place.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                picked[0] = intent.getStringExtra("name");
            }
        }, new IntentFilter("net.quatenex.netstudy.landing.base_placeChange"), Context.RECEIVER_NOT_EXPORTED);
        RecyclerView list = place.findViewById(R.id.recyclerView);
        // The row is found by its text inside the RecyclerView, and the click goes to the text's
        // parent, not the text view.
        View row = await(() -> findText(list, "广东省"));
        ((View) row.getParent()).performClick();
        assertEquals("广东省", await(() -> picked[0]));
    }
}
