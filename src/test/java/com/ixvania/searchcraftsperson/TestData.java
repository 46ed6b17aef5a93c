package com.ixvania.searchcraftsperson;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import com.ixvania.searchcraftsperson.database.DBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until the background work behind the condition has made it true. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String awaitToast() throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    public static String rating(String number) {
        Cursor cursor = new DBHelper(RuntimeEnvironment.getApplication()).getCraftsPerson(number);
        String rating = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(DBHelper.COL_C_RATING)) : null;
        cursor.close();
        return rating;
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
