/*
 * Shows one craftsperson loaded from the local database by the phone number passed in the "number"
 * extra, with actions to call or text that number and five tappable views to submit a 1–5 rating.
 * A rating tap stores the chosen value in a field and then needs a Google account name. If none is
 * saved in shared preferences, the account picker is launched and onActivityResult continues the
 * flow. Otherwise rateUser is called at once. rateUser sends the request through APIAsync, and
 * onAPIComplete parses the reply, updates the bar and the database row, and reports RESULT_OK to
 * the caller.
 */
package com.ixvania.searchcraftsperson.activities;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.database.DBHelper;
import com.ixvania.searchcraftsperson.utils.PhoneUtils;
import com.ixvania.searchcraftsperson.ws.APIAsync;
import com.ixvania.searchcraftsperson.ws.WSConstants;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class DetailsActivity extends AppCompatActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener, APIAsync.IListener {

    private Toolbar toolBar;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvProfession;
    private TextView tvEmail;
    private RatingBar ratingbar;
    /**
     * Phone number from the launching intent. It is the key for the database lookup, the target
     * for call and SMS, and the cno parameter of the rating request.
     */
    private String number;
    private View rlProgress;
    /**
     * Cleared while the account picker is open so onBackPressed ignores back presses.
     * onActivityResult sets it again whatever the picker returned.
     */
    private boolean canGoback;
    /**
     * Holds the tapped rating across the trip to the account picker, so onActivityResult can still
     * send it after the picker closes.
     */
    String rating;
    /**
     * Created in rateUser and dismissed in onAPIComplete. It is not cancelable, so the screen
     * stays blocked until the request finishes.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        toolBar = findViewById(R.id.toolBar);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        tvProfession = findViewById(R.id.tvProfession);
        tvEmail = findViewById(R.id.tvEmail);
        ratingbar = findViewById(R.id.ratingbar);
        rlProgress = findViewById(R.id.rlProgress);

        canGoback = true;

        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        number = getIntent().getStringExtra("number");
        DBHelper helper = new DBHelper(this);
        // If no row matches the number, the else branch shows a toast and calls finish.
        Cursor cursor = helper.getCraftsPerson(number);
        if (cursor.moveToFirst()) {
            tvName.setText(cursor.getString(cursor.getColumnIndex("c_name")));
            tvProfession.setText(cursor.getString(cursor.getColumnIndex("p_name")));
            tvPhone.setText(cursor.getString(cursor.getColumnIndex("c_number")));
            tvAddress.setText(cursor.getString(cursor.getColumnIndex("c_address")));
            tvEmail.setText(cursor.getString(cursor.getColumnIndex("c_email")));
            tvAddress.append("\n");

            // The rating is stored as text. A value that fails Float.parseFloat is caught here,
            // and the bar keeps its layout default.
            try {
                ratingbar.setRating(Float.parseFloat(cursor.getString(cursor.getColumnIndex("c_rating"))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Details not found.", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the cursor is still closed and the listeners
            // below are still attached.
            finish();
        }
        cursor.close();

        findViewById(R.id.llRateUser1).setOnClickListener(this);
        findViewById(R.id.llRateUser2).setOnClickListener(this);
        findViewById(R.id.llRateUser3).setOnClickListener(this);
        findViewById(R.id.llRateUser4).setOnClickListener(this);
        findViewById(R.id.llRateUser5).setOnClickListener(this);
        // A click listener makes the progress overlay consume taps, so the rating views under it
        // cannot be pressed. Its id falls to the default branch of onClick, which returns without
        // rating.
        rlProgress.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.actionCall:
                PhoneUtils.dialPhone(this, number);
                break;
            case R.id.actionMessage:
                PhoneUtils.sendSMS(this, number, "");
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before the request code is checked, so the overlay is hidden and back is re-enabled
        // on success and on cancel alike.
        canGoback = true;
        rlProgress.setVisibility(View.GONE);
        // 1001 matches the request code given to startActivityForResult in onClick. A cancelled
        // picker gives a result other than RESULT_OK and falls to the toast.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Saving the account name lets later taps skip the picker and go straight to rateUser.
            getSharedPreferences("crafts_person_sp", MODE_PRIVATE).edit().putString("accountName", accountName).apply();
            rateUser(accountName, rating);
        } else {
            Toast.makeText(this, "To rate you must select an account.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoback)
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llRateUser1:
                rating = "1";
                break;
            case R.id.llRateUser2:
                rating = "2";
                break;
            case R.id.llRateUser3:
                rating = "3";
                break;
            case R.id.llRateUser4:
                rating = "4";
                break;
            case R.id.llRateUser5:
                rating = "5";
                break;
            default:
                return;
        }
        // The "" default means the first rating tap on a device always opens the picker.
        String accountName = getSharedPreferences("crafts_person_sp", MODE_PRIVATE).getString("accountName", "");
        if (TextUtils.isEmpty(accountName)) {
            rlProgress.setVisibility(View.VISIBLE);
            canGoback = false;
            // The picker is limited to the "com.google" account type, and the true argument makes
            // it prompt even when only one account exists.
            Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                    true, null, null, null, null);
            startActivityForResult(googlePicker, 1001);
        } else {
            rateUser(accountName, rating);
        }
    }

    /**
     * eid is the account name. The request code 1001 passed to APIAsync comes back as requestCode
     * in onAPIComplete, where the switch routes on it.
     */
    private void rateUser(String eid, String rating) {
        APIAsync api = new APIAsync(this, 1001);
        // The query carries the account name as eid, the craftsperson's phone number as cno, and
        // the tapped value "1" to "5" as rate.
        api.setUrl("http://api.example/getRating.aspx?eid=" + eid + "&cno=" + number + "&rate=" + rating);
        api.setListener(this);
        api.execute();
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Please wait...");
        pd.show();
    }


    @Override
    public void onAPIComplete(int requestCode, int responseCode, String response) {

        switch (requestCode) {
            case 1001:
                // Dismissal is skipped when the activity is already finishing.
                if (pd.isShowing() && !isFinishing()) {
                    pd.dismiss();
                }
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject root = new JSONObject(response);
                        // A success reply looks like
                        // {"settings":{"success":"1"},"data":{"result":"3.5"}}. That sets the bar
                        // to 3.5 and writes "3.5" to the row. If settings or data is absent,
                        // optJSONObject returns null and the call throws. The catch below then
                        // shows the generic error toast.
                        if ("1".equalsIgnoreCase(root.optJSONObject("settings").optString("success"))) {
                            Float rating = Float.parseFloat(root.optJSONObject("data").optString("result"));
                            ratingbar.setRating(rating);
                            new DBHelper(this).updateRating(number, String.valueOf(rating));
                            // Tells the launching activity that a rating was stored. Failure paths
                            // leave the result unset.
                            setResult(RESULT_OK);
                            Toast.makeText(this, "Rate successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Rating not available for you.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Some error occurred. Please try later.", Toast.LENGTH_SHORT).show();
                    }
                } else if (responseCode == WSConstants.RESPONSE_NO_INTERNET_CONNECTION) {
                    Toast.makeText(this, "Network not available", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Some error occurred. Please try later.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
