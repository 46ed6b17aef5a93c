/*
 * Static helpers that pass a phone number to the system call, dialer or messaging screens by
 * building tel: or smsto: intents and starting them from the given context.
 */
package com.ixvania.searchcraftsperson.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

public class PhoneUtils {

    //Open caller activity
    public static void callPhone(Context context, String toNumber){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + toNumber));
        // Starting ACTION_CALL needs the CALL_PHONE permission; without it the method returns and
        // nothing happens.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(callIntent);
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer, so no permission check is made.
     */
    public static void dialPhone(Context context, String toNumber){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + toNumber));
        context.startActivity(callIntent);}

    //Open SMS activity
    public static void sendSMS(Context context, String toNumber, String message) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + toNumber));
        smsIntent.putExtra("sms_body", message);
        context.startActivity(smsIntent);
    }
}
