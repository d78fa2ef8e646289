/*
 * Backs a grid of numbered day cells in a RecyclerView where the user may select up to five cells
 * at once. Selection state lives only in mSelectedItems, keyed by adapter position. A tap in
 * MyHolder toggles that key, rebinds just that cell, then reports the tap to the listener.
 * onBindViewHolder reads the same map to paint each cell as selected or faded, and SelectItem
 * later turns the selected positions into one-based day numbers.
 */
package com.jalnozo.app.gosivoca.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.StudyStage;
import com.jalnozo.app.gosivoca.log.LogUtil;

import java.util.ArrayList;

public class SelPart1Adapter extends RecyclerView.Adapter<SelPart1Adapter.MyHolder> {

    String TAG = "SelPart1Adapter";

    /**
     * Its length alone sets how many cells the grid shows; see getItemCount.
     */
    private int[] imags;

    /**
     * Receives every tap through onItemSelected and the over-limit notice through showToast.
     */
    private OnListItemSelectedInterface mListener;

    // Variables to track selected list items
    private SparseBooleanArray mSelectedItems = new SparseBooleanArray(0);

    Context mContext;
    DatabaseManager dbmanager;

    public SelPart1Adapter(Context context, int[] imags, OnListItemSelectedInterface listener) {
        this.imags = imags;
        this.mListener = listener;
        mContext = context;
        // The application object must be a DatabaseManager, or this cast throws ClassCastException
        // when the adapter is built.
        dbmanager = (DatabaseManager)context.getApplicationContext();
    }

    @NonNull
    @Override
    public SelPart1Adapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false));
    }

    // This method returns true if the selected position
    // parameter is checked; false otherwise
    private boolean isItemSelected(int position)
    {
        // Positions never put, or already deleted, are absent, so the default false means
        // unselected.
        return mSelectedItems.get(position, false);
    }

    @Override
    public void onBindViewHolder(@NonNull SelPart1Adapter.MyHolder holder, int position) {
        // One-based, zero-padded label: position 0 shows "01" and position 11 shows "12".
        holder.txt_num.setText(String.format("%02d", position+1));
        holder.touched_num.setText(String.format("%02d", position+1));

        // Both branches set colour and visibility because holders are recycled, so a holder last
        // bound to a selected cell would otherwise keep its green text and visible box.
        if (isItemSelected(position)) {
            holder.touched_num.setTextColor(Color.parseColor("#00824d"));
            holder.touched_day.setTextColor(Color.parseColor("#00824d"));
            holder.touched_box.setVisibility(View.VISIBLE);
        } else {
            holder.touched_box.setVisibility(View.INVISIBLE);
            // ARGB form, with a small alpha over black, giving faded text for unselected cells.
            holder.touched_num.setTextColor(Color.parseColor("#29000000"));
            holder.touched_day.setTextColor(Color.parseColor("#29000000"));
        }
    }



    /**
     * With five cells already selected, tapping an unselected cell leaves the selection unchanged
     * and only calls the listener's showToast; tapping a selected cell always deselects it.
     */
    private void toggleItemSelected(int position)
    {
        // If this item is currently selected, then remove it from the
        // list mSelectedItems and remove highlight.
        if (mSelectedItems.get(position, false)) {
            mSelectedItems.delete(position);
            // Rebinds only this cell, so onBindViewHolder repaints it from the updated map.
            notifyItemChanged(position);
            // Otherwise put this item in the list, mSelectedItems, up to five items
        } else if (getSelectCount() < 5) {
            mSelectedItems.put(position, true);
            notifyItemChanged(position);
        } else {
            mListener.showToast(mContext);
        }

    }

    // Method to return an ArrayList of the day numbers of all the selected items:
    public ArrayList SelectItem() {

        ArrayList<Integer> selectedItems = new ArrayList<Integer>();
        int selected = 0;
        int position;
        // SparseBooleanArray keeps its keys sorted ascending, so the result is ascending: selected
        // positions 4 and 0 give [1, 5].
        for (int i = 0; i < mSelectedItems.size(); i++) {
            position = mSelectedItems.keyAt(i);
            LogUtil.e(TAG, "Positon--->" + position);
            LogUtil.e(TAG, "selected--->" + selected);
            LogUtil.e(TAG, "\uC120\uD0DD\uD55C \uB370\uC774\uD130-0-->" + position);

            selected = position + 1;
            selectedItems.add(selected);
        }

        return selectedItems;
    }

    // This method returns an integer representing
    // the number of items that are currently
    // selected
    public int getSelectCount()
    {
        // Equals the number of selected cells, because deselection deletes the key rather than
        // storing false.
        return mSelectedItems.size();
    }

    public void setData( ArrayList<StudyStage> stages) {
        // Rebinds every visible cell from the current selection; the cell count still comes from
        // imags.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imags.length;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView txt_num, txt_day, touched_day, touched_num;
        LinearLayout touched_box;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_day = itemView.findViewById(R.id.txt_day);
            touched_day = itemView.findViewById(R.id.touched_day);
            touched_num = itemView.findViewById(R.id.touched_num);
            touched_box = itemView.findViewById(R.id.touched_box);

            // itemView of RecyclerView
            itemView.setOnClickListener(view -> {
                // Read at click time rather than stored at creation, since a reused holder can sit
                // at a different position.
                int position = getAdapterPosition();
                LogUtil.e(TAG, "position = " + (position+1));

                // The toggle runs first, so the listener already sees the updated selection; it is
                // still called when the toggle was refused at the limit.
                toggleItemSelected(position);
                // Pass interested view to method and
                // position to activity method onItemSelected
                mListener.onItemSelected(view, position);
            });
        }
    }
    /**
     * Implemented by the host screen to react to taps and to report when the five-cell limit
     * blocks a selection.
     */
    public interface OnListItemSelectedInterface {
        void onItemSelected(View v, int position);
        void showToast(Context mContext);
    }

}
