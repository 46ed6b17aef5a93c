package com.ixvania.searchcraftsperson.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.TestData;
import com.sun.net.httpserver.HttpServer;

import apistub.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private HttpServer stub;

    @Before
    public void setUp() throws Exception {
        TestData.insert(TestData.person("111", "Anna", "Main Street", "Plumber", "4.0"),
                TestData.person("0301234567", "Anna Berg", "Main Street 1", "Plumber", "4.5"));
        stub = ApiStub.start(new File("stubs/sample.json"), Integer.getInteger("http.proxyPort"));
    }

    @After
    public void tearDown() {
        stub.stop(0);
    }

    private void rememberAccount(String account) {
        RuntimeEnvironment.getApplication().getSharedPreferences("crafts_person_sp", Context.MODE_PRIVATE)
                .edit().putString("accountName", account).commit();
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

    @Test
    public void ratesThroughTheChosenAccountAndStoresTheAverage() throws Exception {
        DetailsActivity activity = open("0301234567");
        activity.findViewById(R.id.llRateUser4).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "one@gmail.example"));
        assertEquals("Rate successfully.", TestData.awaitToast());
        assertEquals(4.0f, ((RatingBar) activity.findViewById(R.id.ratingbar)).getRating(), 0.01f);

        rememberAccount("two@gmail.example");
        activity.findViewById(R.id.llRateUser2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Rate successfully.", TestData.awaitToast());
        assertEquals(3.0f, ((RatingBar) activity.findViewById(R.id.ratingbar)).getRating(), 0.01f);
        assertEquals("3.0", TestData.rating("0301234567"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void ratingErrorsSayWhatWentWrong() throws Exception {
        DetailsActivity activity = open("111");
        activity.findViewById(R.id.llRateUser5).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("To rate you must select an account.", TestData.awaitToast());

        rememberAccount("one@gmail.example");
        activity.findViewById(R.id.llRateUser5).performClick();
        assertEquals("Rating not available for you.", TestData.awaitToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.llRateUser5).performClick();
        assertEquals("Network not available", TestData.awaitToast());
    }
}
