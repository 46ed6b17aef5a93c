package com.ixvania.searchcraftsperson.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Before
    public void setUp() {
        TestData.insert(TestData.person("111", "Anna", "Main Street", "Plumber", "4.0"));
    }

    private DetailsActivity open(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("number", number);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredDetails() {
        DetailsActivity activity = open("111");
        assertEquals("Anna", text(activity, R.id.tvName));
        assertEquals("Plumber", text(activity, R.id.tvProfession));
        assertEquals("111", text(activity, R.id.tvPhone));
        assertEquals("Main Street\n", text(activity, R.id.tvAddress));
        assertEquals("anna@mail.example", text(activity, R.id.tvEmail));
        assertEquals(4.0f, ((RatingBar) activity.findViewById(R.id.ratingbar)).getRating(), 0.01f);
    }

    @Test
    public void anUnknownNumberSaysSoAndCloses() {
        DetailsActivity activity = open("999");
        assertEquals("Details not found.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callAndMessageOpenTheDiallerAndSms() {
        DetailsActivity activity = open("111");
        shadowOf(activity).clickMenuItem(R.id.actionCall);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:111"), dial.getData());
        shadowOf(activity).clickMenuItem(R.id.actionMessage);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:111"), sms.getData());
    }
}
