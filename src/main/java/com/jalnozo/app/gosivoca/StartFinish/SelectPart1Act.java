/*
 * Shows the part 1 days as a five-column grid backed by SelPart1Adapter, which keeps the
 * selection. goGame takes the clicked button and hands its id, part 1 and the adapter's selected
 * days to DayStudyStarter, which picks the study from the id. The adapter interface's showToast
 * shows the maximum-day message, and the home button closes the screen with a slide-right
 * animation.
 */
package com.jalnozo.app.gosivoca.StartFinish;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;
import com.jalnozo.app.gosivoca.widget.adapters.SelPart1Adapter;

/**
 * Part 1 day screen: pick up to five of days 1-25, then a quiz or the listening player.
 */
public class SelectPart1Act extends UIBaseActivity implements SelPart1Adapter.OnListItemSelectedInterface {

    private static final int DAY_COUNT = 25;

    private SelPart1Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_day);

        TextView title = findViewById(R.id.study_chpater_title);
        title.setText(R.string.study_part1);
        findViewById(R.id.home).setOnClickListener(v -> {
            ButtonSound();
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        });

        RecyclerView grid = findViewById(R.id.day_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 5));
        // A zero-filled array with one entry for each of the 25 days, which fills five rows of
        // five.
        adapter = new SelPart1Adapter(this, new int[DAY_COUNT], this);
        grid.setAdapter(adapter);
    }

    public void goGame(View v) {
        ButtonSound();
        // DayStudyStarter reads the first selected day, so an empty selection stops here with a
        // message instead.
        if (adapter.getSelectCount() == 0) {
            Toast.makeText(this, R.string.study_no_day, Toast.LENGTH_SHORT).show();
            return;
        }
        DayStudyStarter.start(this, v.getId(), 1, adapter.SelectItem());
    }

    @Override
    public void onItemSelected(View v, int position) {
    }

    @Override
    public void showToast(Context mContext) {
        Toast.makeText(mContext, R.string.study_max_day, Toast.LENGTH_SHORT).show();
    }
}
