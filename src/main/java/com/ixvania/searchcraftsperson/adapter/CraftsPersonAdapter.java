/*
 * Shows database cursor rows as list cards with a coloured letter icon and a name, and passes taps
 * on a row to a listener. The base adapter supplies each cursor row to onBindViewHolder, which
 * hands it to the view holder. The holder reads the colour, name and number columns and stores the
 * number as the card's tag. Its one click handler reads that tag back and picks the listener
 * callback from the id of the tapped view.
 */
package com.ixvania.searchcraftsperson.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.ixvania.searchcraftsperson.R;
import com.ixvania.searchcraftsperson.database.DBHelper;

public class CraftsPersonAdapter extends CursorRecyclerViewAdapter {

    public interface ICraftsListener {
        void onItemClick(String number);

        void onDialClick(String number);

        void onMessageClick(String number);
    }

    /**
     * Must be set through setListener before any row is tapped, because onClick calls it directly.
     */
    private ICraftsListener listener;

    public CraftsPersonAdapter(Context context) {
        super(context, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CraftsPersonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        CraftsPersonViewHolder vh = (CraftsPersonViewHolder) viewHolder;
        vh.setData(cursor);

    }

    public void setListener(ICraftsListener listener) {
        this.listener = listener;
    }

    private class CraftsPersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MaterialLetterIcon mliLetter;
        private TextView tvName;
        private View cardMain;

        public CraftsPersonViewHolder(View itemView) {
            super(itemView);
            mliLetter = itemView.findViewById(R.id.mliLetter);
            tvName = itemView.findViewById(R.id.tvName);
            cardMain = itemView.findViewById(R.id.cardMain);
            // The message icon, phone icon and card all share this holder as their click listener,
            // so onClick tells them apart by view id.
            itemView.findViewById(R.id.ivMessage).setOnClickListener(this);
            itemView.findViewById(R.id.ivPhone).setOnClickListener(this);
            cardMain.setOnClickListener(this);
        }

        public void setData(Cursor cursor) {
            // The colour column must hold text that Color.parseColor accepts, such as "#FF5722".
            mliLetter.setShapeColor(Color.parseColor(cursor.getString(cursor.getColumnIndex(DBHelper.COL_C_COLOR))));
            String name = cursor.getString(cursor.getColumnIndex(DBHelper.COL_C_NAME));
            // The name must be non-empty, since its first character becomes the icon letter.
            mliLetter.setLetter(String.valueOf(name.charAt(0)));
            tvName.setText(name);
            // The tag is rewritten on every bind, so a recycled holder always carries the number
            // of the row it currently shows.
            cardMain.setTag(cursor.getString(cursor.getColumnIndex(DBHelper.COL_C_NUMBER)));
        }

        @Override
        public void onClick(View v) {
            // The number comes from the card's tag even when one of the icons was tapped.
            String number = (String) cardMain.getTag();
            switch (v.getId()) {
                case R.id.cardMain:
                    listener.onItemClick(number);
                    break;
                case R.id.ivMessage:
                    listener.onMessageClick(number);
                    break;
                case R.id.ivPhone:
                    listener.onDialClick(number);
                    break;
            }
        }
    }
}
