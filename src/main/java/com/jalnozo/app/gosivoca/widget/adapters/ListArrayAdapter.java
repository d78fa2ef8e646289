/*
 * Binds each TestSet of the given list to a row and keeps two position-keyed flag maps beside the
 * list: which rows are picked for the word book and which were answered right. The screen marks
 * right rows with correctedItem and may pick every row with allSelectedItem. A row's check box
 * edits the picked map and tells the listener, and saveItem walks the list and sends only picked
 * words to the database. Both maps key on list position, so the list must not be reordered while
 * they are in use.
 */
package com.jalnozo.app.gosivoca.widget.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.TestSet;

import java.util.ArrayList;

/**
 * The result screen's list of the played words: number, word, meaning, a mark for a right answer,
 * and a check box that picks the word for the word book.
 */
public class ListArrayAdapter extends RecyclerView.Adapter<ListArrayAdapter.MyHolder> {

    private final Context mContext;
    private final ArrayList<TestSet> words;
    private final OnListItemSelectedInterface mListener;
    /**
     * Holds only true entries: unchecking deletes the key, and a missing key reads as not picked.
     */
    private final SparseBooleanArray mSelectedItems = new SparseBooleanArray();
    /**
     * Nothing in this class clears a mark, so once right a row stays marked for the adapter's
     * life.
     */
    private final SparseBooleanArray mCorrectItems = new SparseBooleanArray();

    public ListArrayAdapter(Context context, ArrayList<TestSet> words, String arrayWords, OnListItemSelectedInterface listener) {
        mContext = context;
        this.words = words;
        mListener = listener;
    }

    /**
     * Puts positions 0 to size-1, so an empty list picks nothing but still redraws.
     */
    public void allSelectedItem() {
        for (int i = 0; i < words.size(); i++) {
            mSelectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void correctedItem(Context context, int position) {
        mCorrectItems.put(position, true);
        notifyItemChanged(position);
    }

    /** Adds the picked words to the word book; the content DB must be open. */
    public void saveItem() {
        DatabaseManager dbManager = (DatabaseManager) mContext.getApplicationContext();
        for (int i = 0; i < words.size(); i++) {
            // With ten words and row 1 unchecked, update_idx runs nine times, each time with that
            // row's idx.
            if (mSelectedItems.get(i, false)) {
                dbManager.update_idx(words.get(i).getIdx());
            }
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.finish_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        TestSet word = words.get(position);
        holder.num.setText(String.valueOf(position + 1));
        holder.eng.setText(word.getWordEng());
        holder.kor.setText(word.getWordKor());
        // Rows are recycled, so both branches set text and colour; otherwise a reused row would
        // keep the previous word's mark.
        if (mCorrectItems.get(position, false)) {
            holder.mark.setText(R.string.study_o);
            holder.mark.setTextColor(mContext.getResources().getColor(R.color.study_o));
        } else {
            holder.mark.setText(R.string.study_x);
            holder.mark.setTextColor(mContext.getResources().getColor(R.color.study_x));
        }
        // Set on every bind for the same reason; the click listener below does not fire on
        // setChecked, so binding does not edit the map.
        holder.save.setChecked(mSelectedItems.get(position, false));
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView num, eng, kor, mark;
        CheckBox save;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.list_num);
            eng = itemView.findViewById(R.id.list_eng);
            kor = itemView.findViewById(R.id.list_kor);
            mark = itemView.findViewById(R.id.list_mark);
            save = itemView.findViewById(R.id.list_save);
            save.setOnClickListener(v -> {
                // By the time this runs the check box has already toggled, so isChecked gives the
                // new state.
                int position = getAdapterPosition();
                if (save.isChecked()) {
                    mSelectedItems.put(position, true);
                } else {
                    mSelectedItems.delete(position);
                }
                mListener.onItemSelected(v, position);
            });
        }
    }

    public interface OnListItemSelectedInterface {
        void onItemSelected(View view, int position);
    }
}
