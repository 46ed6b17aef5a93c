package com.ixvania.searchcraftsperson.activities;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;

import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.TestData;
import com.ixvania.searchcraftsperson.database.DBHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import apistub.ApiStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private HttpServer stub;
    private final DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        stub = ApiStub.start(new File("stubs/sample.json"), Integer.getInteger("http.proxyPort"));
    }

    @After
    public void tearDown() {
        stub.stop(0);
    }

    private boolean adsDownloaded() {
        List<LinkedHashMap<String, String>> ads = helper.getAllADSMap();
        for (LinkedHashMap<String, String> ad : ads) {
            if (!"1".equals(ad.get(DBHelper.COL_DOWNLOAD_STATUS)) || !new File(ad.get(DBHelper.COL_LOCAL_PATH)).isFile()) {
                return false;
            }
        }
        return ads.size() == 2;
    }

    private MainActivity syncedLaunch() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        TestData.await(() -> adsDownloaded() && MainActivityTest.names(activity).size() == 3);
        return activity;
    }

    @Test
    public void startFetchesProfessionsCraftspersonsAndAds() throws Exception {
        MainActivity activity = syncedLaunch();
        assertEquals(Arrays.asList("Carla Diaz", "Anna Berg", "Ben Clark"), MainActivityTest.names(activity));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        assertEquals(4, ((RecyclerView) filter.findViewById(R.id.rvFilter)).getAdapter().getItemCount());
        for (LinkedHashMap<String, String> ad : helper.getAllADSMap()) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/ads/" + ad.get(DBHelper.COL_ID) + ".png").toPath()),
                    Files.readAllBytes(new File(ad.get(DBHelper.COL_LOCAL_PATH)).toPath()));
        }
    }

    @Test
    public void theNextStartFetchesOnlyWhatChanged() throws Exception {
        syncedLaunch();
        new URL("http://api.example/getRating.aspx?eid=one@gmail.example&cno=0307654321&rate=1").openStream().close();
        helper.updateRating("0301234567", "0");
        MainActivityTest.launch();
        TestData.await(() -> "1.0".equals(TestData.rating("0307654321")));
        assertEquals("1.0", TestData.rating("0307654321"));
        assertEquals("0", TestData.rating("0301234567"));
    }

    @Test
    public void aChangedAdIsDownloadedAgain() throws Exception {
        syncedLaunch();
        File image = new File(helper.getAllADSMap().get(0).get(DBHelper.COL_LOCAL_PATH));
        image.delete();
        ContentValues older = new ContentValues();
        older.put(DBHelper.COL_UPDATED_ON, "2016-01-01 00:00:00");
        helper.updateAD(older, helper.getAllADSMap().get(0).get(DBHelper.COL_ID));
        syncedLaunch();
        assertEquals(true, image.isFile());
    }
}
