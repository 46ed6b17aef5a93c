package com.ixvania.searchcraftsperson.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.TestData;
import com.ixvania.searchcraftsperson.database.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /** Starts the app as the manifest's launcher entry does. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The names the list shows, top to bottom. */
    public static List<String> names(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvCraftsPerson);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    @Before
    public void setUp() {
        TestData.insert(TestData.person("111", "Anna", "Main Street", "Plumber", "4"),
                TestData.person("222", "Bob", "High Road", "Painter", "5"),
                TestData.person("333", "Cid", "High Road", "Plumber", "4"),
                TestData.person("444", "Dan", "Main Street", "Roofer", "3"));
        activity = launch();
    }

    @Test
    public void listsByRatingThenNameWithTheLetterInTheStoredColour() {
        assertEquals(Arrays.asList("Bob", "Anna", "Cid", "Dan"), names(activity));
        MaterialLetterIcon icon = ((RecyclerView) activity.findViewById(R.id.rvCraftsPerson)).getChildAt(0).findViewById(R.id.mliLetter);
        assertEquals("B", icon.getLetter());
        assertEquals(Color.parseColor("#FF5722"), icon.getShapeColor());
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() {
        EditText search = activity.findViewById(R.id.edtSearch);
        search.setText("high");
        assertEquals(Arrays.asList("Bob", "Cid"), names(activity));
        search.setText("44");
        assertEquals(Arrays.asList("Dan"), names(activity));
        search.setText("");
        assertEquals(4, names(activity).size());
    }

    @Test
    public void theFilterResultNarrowsTheList() {
        shadowOf(activity).clickMenuItem(R.id.actionFilter);
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());

        ((EditText) activity.findViewById(R.id.edtSearch)).setText("n");
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent()
                .putExtra(FilterActivity.SELECTED_PROFESSIONS, "'Plumber'@@@'Painter'")
                .putExtra(FilterActivity.SELECTED_ADDRESSES, "'Main Street'"));
        assertEquals(Arrays.asList("Anna"), names(activity));

        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent()
                .putExtra(FilterActivity.SELECTED_PROFESSIONS, "")
                .putExtra(FilterActivity.SELECTED_ADDRESSES, ""));
        assertEquals(Arrays.asList("Anna", "Dan"), names(activity));
    }

    @Test
    public void aRowOpensDetailsTheDiallerAndSms() {
        names(activity);
        RecyclerView list = activity.findViewById(R.id.rvCraftsPerson);
        list.getChildAt(1).findViewById(R.id.cardMain).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("111", details.getStringExtra("number"));

        list.getChildAt(1).findViewById(R.id.ivPhone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:111"), dial.getData());

        list.getChildAt(1).findViewById(R.id.ivMessage).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:111"), sms.getData());
    }

    @Test
    public void aRatingFromDetailsReloadsTheList() {
        names(activity);
        ((RecyclerView) activity.findViewById(R.id.rvCraftsPerson)).getChildAt(3).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        new DBHelper(activity).updateRating("444", "4.5");
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Bob", "Dan", "Anna", "Cid"), names(activity));
    }
}
