/*
 * Shows profession names from a cursor as checkbox rows and records which ones are ticked, so they
 * can be read back as one filter string. Row views are recycled, so the ticks are kept in an
 * adapter-wide map keyed by the name in each view's tag. setData reads from that map and onClick
 * writes to it.
 */
package com.ixvania.searchcraftsperson.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.database.DBHelper;

import java.util.LinkedHashMap;
import java.util.Set;

public class ProfessionAdapter extends CursorRecyclerViewAdapter {

    /**
     * Maps profession name to its last checked state, in first-click order; names that were
     * unticked stay in the map as false.
     */
    private LinkedHashMap<String, Boolean> selectedItems = new LinkedHashMap<>();

    public ProfessionAdapter(Context context) {
        super(context, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        ((ItemViewHolder) viewHolder).setData(cursor);
    }

    /**
     * Joins the ticked names, each in single quotes, with @@@. For example, Plumber and Painter
     * ticked gives 'Plumber'@@@'Painter', and no ticks give an empty string.
     */
    public String getSelectedItems() {
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = selectedItems.keySet();
        for (String key : keySet) {
            if (selectedItems.get(key)) {
                builder.append('\'').append(key).append('\'').append("@@@");
            }
        }

        // Anything appended is at least five characters long, so this removes only the trailing
        // @@@.
        if (builder.length() > 1) {
            builder.delete(builder.length() - 3, builder.length());
        }
        return builder.toString();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setData(Cursor cursor) {
            String text = cursor.getString(cursor.getColumnIndex(DBHelper.COL_P_NAME));
            ((CheckBox) itemView).setText(text);
            // A name not yet in the map is shown unchecked, so a reused row does not keep the
            // previous name's tick.
            if (selectedItems.containsKey(text)) {
                ((CheckBox) itemView).setChecked(selectedItems.get(text));
            } else {
                ((CheckBox) itemView).setChecked(false);
            }
            itemView.setTag(text);
        }

        @Override
        public void onClick(View v) {
            CheckBox item = (CheckBox) v;
            // By the time the listener runs the CheckBox has already toggled, so isChecked is the
            // state to store.
            selectedItems.put((String) v.getTag(), item.isChecked());
        }
    }
}
