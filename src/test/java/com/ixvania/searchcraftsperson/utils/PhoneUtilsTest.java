/*
 * Checks under Robolectric that PhoneUtils.callPhone starts an ACTION_CALL intent to a tel: URI
 * when the application holds CALL_PHONE, and starts nothing when it does not; each test sets the
 * permission on the application, then reads the caller Activity's next started intent.
 */
package com.ixvania.searchcraftsperson.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void callPhonePlacesTheCallWhenGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        PhoneUtils.callPhone(caller, "111");
        Intent call = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is expected to reach the intent unchanged, as the tel: URI "tel:111".
        assertEquals(Uri.parse("tel:111"), call.getData());
    }

    @Test
    public void callPhoneDoesNothingWithoutThePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        PhoneUtils.callPhone(caller, "111");
        // A null result means callPhone started no activity at all.
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
