/*
 * Binds the caller's word-book list to item views. setChangeMode replaces the list and the display
 * flags, and getView reads those fields on every bind. A delete click clears the word's word-book
 * flag in the content DB, then removes the same object from the in-memory list and redraws. Once
 * the list is empty, the activity is told through setFinishButton.
 */
package com.jalnozo.app.gosivoca.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnozo.app.gosivoca.MyWord.MyWordActivity;
import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.db.DatabaseManager;
import com.jalnozo.app.gosivoca.db.dataset.MyWord;

import java.util.ArrayList;

/**
 * Rows of the word book: the word and its meaning. In edit mode each row has a delete button that
 * takes the word out of the word book; removing the last one hands back to the activity.
 */
public class MyWordListArrayAdapter extends BaseAdapter {

    private Context mContext;
    private int itemLayout;
    /**
     * Holds the caller's list reference, not a copy, so deletions here also shrink the caller's
     * list.
     */
    private ArrayList<MyWord> list;
    private boolean wordHideMode, interpretationHideMode, editMode;
    private MyWordActivity activity;

    public MyWordListArrayAdapter(Context context, int itemLayout, ArrayList<MyWord> list, boolean wordHideMode,
                                  boolean interpretationHideMode, boolean editMode, boolean searchMode, boolean wordBook) {
        this.mContext = context;
        this.itemLayout = itemLayout;
        // Stays null for any other context until setResources is called; while it is null, the
        // empty-list handoff is skipped.
        if (context instanceof MyWordActivity) {
            this.activity = (MyWordActivity) context;
        }
        setChangeMode(list, wordHideMode, interpretationHideMode, editMode, searchMode, wordBook);
    }

    public void setChangeMode(ArrayList<MyWord> list, boolean wordHideMode, boolean interpretationHideMode,
                              boolean editMode, boolean searchMode, boolean wordBook) {
        this.list = list;
        this.wordHideMode = wordHideMode;
        this.interpretationHideMode = interpretationHideMode;
        this.editMode = editMode;
    }

    public void setResources(MyWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyWord getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids after a deleted row shift down by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep the text and visibility of their previous row, so every field below
        // is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(itemLayout, parent, false);
        }
        MyWord word = list.get(position);
        TextView eng = convertView.findViewById(R.id.txt_word);
        TextView kor = convertView.findViewById(R.id.txt_mean);
        eng.setText(word.getWordEng());
        kor.setText(word.getWordKor());
        // INVISIBLE still takes up layout space, so rows keep their height and alignment while the
        // word or meaning is hidden.
        eng.setVisibility(wordHideMode ? View.INVISIBLE : View.VISIBLE);
        kor.setVisibility(interpretationHideMode ? View.INVISIBLE : View.VISIBLE);

        View delete = convertView.findViewById(R.id.btn_delete);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind and captures the word object, so a recycled row
        // deletes the word it currently shows. list.remove(word) drops the first element equal to
        // it.
        delete.setOnClickListener(view -> {
            DatabaseManager dbManager = (DatabaseManager) mContext.getApplicationContext();
            dbManager.openContentDB();
            // A single idx such as 12 becomes "12", which setZeroWord turns into "wordbook = 1 AND
            // idx IN (?)".
            dbManager.setZeroWord(String.valueOf(word.getIdx()));
            dbManager.closeContentsDB();
            list.remove(word);
            notifyDataSetChanged();
            if (list.isEmpty() && activity != null) {
                activity.setFinishButton();
            }
        });
        return convertView;
    }
}
