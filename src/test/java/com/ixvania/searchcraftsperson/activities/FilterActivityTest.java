package com.ixvania.searchcraftsperson.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private void click(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((android.widget.CheckBox) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    @Test
    public void doneHandsBackTheCheckedProfessionsAndAddresses() {
        TestData.insert(TestData.person("111", "Anna", "Main Street", "Plumber", "4"),
                TestData.person("222", "Bob", "High Road", "Painter", "3"));
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFilter);
        EditText search = activity.findViewById(R.id.edtSearch);

        search.setText("Pain");
        assertEquals(1, list.getAdapter().getItemCount());
        click(list, "Painter");
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
        click(list, "Plumber");

        ((Spinner) activity.findViewById(R.id.spFilterType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(list, "High Road");

        shadowOf(activity).clickMenuItem(R.id.actionDone);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("'Painter'@@@'Plumber'", result.getStringExtra(FilterActivity.SELECTED_PROFESSIONS));
        assertEquals("'High Road'", result.getStringExtra(FilterActivity.SELECTED_ADDRESSES));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aRecycledFilterTypeRowShowsEighteenSp() {
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spFilterType);
        TextView row = (TextView) spinner.getAdapter().getView(0, null, spinner);
        row = (TextView) spinner.getAdapter().getView(1, row, spinner);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                activity.getResources().getDisplayMetrics()), row.getTextSize(), 0.01f);
    }
}
