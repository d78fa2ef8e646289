/*
 * Backs a grid of numbered day cells in a RecyclerView where the user may select up to five cells
 * at once, with numbering placed after the first part. Selection state lives only in
 * mSelectedItems, keyed by adapter position. A tap in MyHolder toggles that key, rebinds that
 * cell, then calls the listener. onBindViewHolder paints each cell from the map, and SelectItem
 * converts selected positions into day numbers using a per-block offset.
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

public class SelPart2Adapter extends RecyclerView.Adapter<SelPart2Adapter.MyHolder> {

    String TAG = "SelPart2Adapter";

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

    public SelPart2Adapter(Context context, int[] imags, OnListItemSelectedInterface listener) {
        this.imags = imags;
        this.mListener = listener;
        mContext = context;
        // The application object must be a DatabaseManager, or this cast throws ClassCastException
        // when the adapter is built.
        dbmanager = (DatabaseManager) context.getApplicationContext();
    }

    @NonNull
    @Override
    public SelPart2Adapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelPart2Adapter.MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false));
    }


    // This method returns true if the selected position
    // parameter is checked; false otherwise
    private boolean isItemSelected(int position) {
        // Positions never put, or already deleted, are absent, so the default false means
        // unselected.
        return mSelectedItems.get(position, false);
    }

    @Override
    public void onBindViewHolder(@NonNull SelPart2Adapter.MyHolder holder, int position) {
        // Labels start at 26: position 0 shows "26" and position 4 shows "30".
        holder.txt_num.setText(String.format("%02d", position + 26));
        holder.touched_num.setText(String.format("%02d", position + 26));

        // Both branches set colour and visibility because holders are recycled and would otherwise
        // keep the previous cell's look.
        if (isItemSelected(position)) {
            holder.touched_num.setTextColor(Color.parseColor("#00824d"));
            holder.touched_day.setTextColor(Color.parseColor("#00824d"));
            holder.touched_box.setVisibility(View.VISIBLE);
        } else {
            holder.touched_box.setVisibility(View.INVISIBLE);
            holder.touched_num.setTextColor(Color.parseColor("#29000000"));
            holder.touched_day.setTextColor(Color.parseColor("#29000000"));
        }
    }

    /**
     * With five cells already selected, tapping an unselected cell leaves the selection unchanged
     * and only calls showToast; tapping a selected cell always deselects it.
     */
    private void toggleItemSelected(int position) {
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
        // Overwritten in every iteration whose position falls into one of the branches below.
        int selected = 0;
        int position;
        // Keys come out in ascending position order, so the returned day numbers are ascending
        // too.
        for (int i = 0; i < mSelectedItems.size(); i++) {
            position = mSelectedItems.keyAt(i);
            LogUtil.e(TAG, "Positon--->" + position);

            // Map the grid position to a day number; the offset grows by one for every block of nine
            if (position >= 0 && position < 9) {
                LogUtil.e(TAG, "선택한 데이터-0-->" + (position + 21));
                selected = position + 31;
            } else if (position >= 9 && position < 18) {
                LogUtil.e(TAG, "선택한 데이터-20-->" + (position + 22));
                selected = position + 32;
            } else if (position >= 18 && position < 27) {
                LogUtil.e(TAG, "선택한 데이터-29-->" + (position + 23));
                selected = position + 33;
            } else if (position >= 27 && position < 36) {
                LogUtil.e(TAG, "선택한 데이터-38-->" + (position + 24));
                selected = position + 34;
            } else if (position >= 36 && position < 45) {
                LogUtil.e(TAG, "선택한 데이터-47-->" + (position + 25));
                selected = position + 35;
            } else if (position >= 45 && position < 54) {
                LogUtil.e(TAG, "선택한 데이터-56-->" + (position + 26));
                selected = position + 36;
            }

            // One entry is added per selected position, so the list size equals getSelectCount.
            selectedItems.add(selected);
        }
        return selectedItems;
    }

    // This method returns an integer representing
    // the number of items that are currently
    // selected
    public int getSelectCount() {
        // Equals the number of selected cells, because deselection deletes the key rather than
        // storing false.
        return mSelectedItems.size();
    }

    public void setData(ArrayList<StudyStage> stages) {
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
