/*
 * Lets the user choose professions and addresses to filter by, then returns both selections to the
 * caller. A spinner with two entries switches one RecyclerView between a profession adapter and an
 * address adapter. A shared search box filters whichever list is showing by running a new database
 * query on each text change. Each list keeps its own search text in a field. When the spinner
 * switches lists, that text is put back into the box, which reruns the query for the list now
 * showing. The Done action reads the selected items of both adapters into result extras and
 * returns RESULT_OK.
 */
package com.ixvania.searchcraftsperson.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.adapter.AddressAdapter;
import com.ixvania.searchcraftsperson.adapter.ProfessionAdapter;
import com.ixvania.searchcraftsperson.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Extra keys under which the Done action returns the selections of each adapter.
     */
    public static final String SELECTED_ADDRESSES = "s_addresses";
    public static final String SELECTED_PROFESSIONS = "s_professions";
    private Spinner spFilterType;
    private RecyclerView rvFilter;
    private DBHelper dbHelper;
    private EditText edtSearch;
    private View ivClear;
    /**
     * 0 means Profession and 1 means Address, following the order of entries added in
     * setFilterType. The TextWatcher and onItemSelected both branch on it.
     */
    private int currentPosition = 0;
    private AddressAdapter addressAdapter;
    private ProfessionAdapter professionAdapter;
    private Cursor cursorAddress;
    private Cursor cursorProfession;
    /**
     * Last search text typed for each list. onItemSelected puts it back into the search box when
     * that list is shown again.
     */
    private String professionFilter = "";
    private String addressFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        spFilterType = findViewById(R.id.spFilterType);
        rvFilter = findViewById(R.id.rvFilter);
        edtSearch = findViewById(R.id.edtSearch);
        ivClear = findViewById(R.id.ivClear);
        dbHelper = new DBHelper(this);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter");
        setFilterType();
        addressAdapter = new AddressAdapter(this);
        professionAdapter = new ProfessionAdapter(this);
        ivClear.setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke requeries the database for the list now showing and swaps the new
                // cursor into its adapter. The field keeps a reference so onDestroy can close the
                // latest cursor.
                if (currentPosition == 0) {
                    professionFilter = String.valueOf(s);
                    cursorProfession = dbHelper.getAllProfession(String.valueOf(s));
                    professionAdapter.changeCursor(cursorProfession);
                } else {
                    addressFilter = String.valueOf(s);
                    cursorAddress = dbHelper.getAllAddress(String.valueOf(s));
                    addressAdapter.changeCursor(cursorAddress);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                ivClear.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
            }
        });

        rvFilter.setAdapter(professionAdapter);
        // The profession list is shown first with no search text, matching spinner position 0.
        cursorProfession = dbHelper.getAllProfession("");
        professionAdapter.changeCursor(cursorProfession);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either cursor can still be null, for example when the Address list was never shown, so
        // each is checked before closing.
        if (cursorAddress != null) {
            cursorAddress.close();
        }
        if (cursorProfession != null) {
            cursorProfession.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.actionDone:
                Intent intent = new Intent();
                // Both adapters are read even if only one list was ever opened, so the result
                // always carries both extras.
                String selectedProfessions = professionAdapter.getSelectedItems();
                String selectedAddresses = addressAdapter.getSelectedItems();
                intent.putExtra(SELECTED_ADDRESSES, selectedAddresses);
                intent.putExtra(SELECTED_PROFESSIONS, selectedProfessions);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setFilterType() {
        List<String> types = new ArrayList<>();
        types.add("Profession");
        types.add("Address");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Only a recycled view that is already a TextView gets the 18sp size, before
                // super.getView returns it.
                if (convertView instanceof TextView)
                    ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                return super.getView(position, convertView, parent);
            }
        };
        spFilterType.setAdapter(adapter);
        spFilterType.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clearing the box fires the TextWatcher. The list now showing is requeried with no search
        // text, and the clear button is hidden.
        edtSearch.setText("");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // currentPosition must be updated before setText. setText triggers onTextChanged, which
        // uses it to choose the list to requery. Switching to Address with a stored filter of
        // "Main" therefore requeries the addresses with "Main".
        currentPosition = position;
        if (currentPosition == 0) {
            edtSearch.setText(professionFilter);
            rvFilter.setAdapter(professionAdapter);
        } else {
            edtSearch.setText(addressFilter);
            rvFilter.setAdapter(addressAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
