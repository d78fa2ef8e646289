/*
 * Section selection screen opened from the main menu. Two buttons open the word part and
 * expression part screens, and both the home button and the back key return to the existing main
 * menu.
 */
package com.jalnozo.app.gosivoca;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnozo.app.gosivoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.gosivoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.gosivoca.ui.UIBaseActivity;

public class SelectVocaActivity extends UIBaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_section);

        TextView menu_textview = findViewById(R.id.study_chpater_title);
        menu_textview.setText("섹션 선택");

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {

                        ButtonSound();
                        // Instrumentation.sendKeyDownUpSync may not be called on the main thread,
                        // which is why the home tap starts a new thread. The injected back key is
                        // handled by onBackPressed below, and finish then closes this screen.
                        new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        finish();

                    }
                }).start();
            }
        });
    }

    public void goVoca(View v) {
            Intent sectionIntent = new Intent(SelectVocaActivity.this, SelectPart1Act.class);

            startActivity(sectionIntent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    public void goExpression(View v) {
        Intent sectionIntent = new Intent(SelectVocaActivity.this, SelectPart2Act.class);

        startActivity(sectionIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP and SINGLE_TOP the existing main menu instance is brought forward and the
        // activities above it are finished. No new main menu is created, so its onCreate setup
        // does not run again, and its onResume refreshes the badge.
        Intent intent = new Intent(this, MainMenuActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
