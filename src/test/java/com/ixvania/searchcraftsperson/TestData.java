package com.ixvania.searchcraftsperson;

import android.content.ContentValues;

import com.ixvania.searchcraftsperson.database.DBHelper;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Puts rows in through DBHelper's own insert methods. */
public class TestData {

    public static ContentValues person(String number, String name, String address, String profession, String rating) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.COL_C_NUMBER, number);
        values.put(DBHelper.COL_C_NAME, name);
        values.put(DBHelper.COL_C_ADDRESS, address);
        values.put(DBHelper.COL_P_NAME, profession);
        values.put(DBHelper.COL_C_COLOR, "#FF5722");
        values.put(DBHelper.COL_C_RATING, rating);
        values.put(DBHelper.COL_C_EMAIL, name.toLowerCase() + "@mail.example");
        return values;
    }

    /** Waits for the next toast, running the main looper, after the background work behind it. */
    public static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    public static void insert(ContentValues... persons) {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        List<ContentValues> professions = new ArrayList<>();
        for (ContentValues person : persons) {
            ContentValues profession = new ContentValues();
            profession.put(DBHelper.COL_P_NAME, person.getAsString(DBHelper.COL_P_NAME));
            professions.add(profession);
        }
        helper.insertCraftsPerson(Arrays.asList(persons));
        helper.insertProfession(professions);
    }
}
