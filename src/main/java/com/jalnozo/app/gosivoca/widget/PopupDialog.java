package com.jalnozo.app.gosivoca.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnozo.app.gosivoca.R;

/**
 * The quizzes' pause menu, shown as a dialog over the quiz. It returns RESULT_OK with "mode" =
 * "continue", "retry" or "select"; Back continues.
 */
public class PopupDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pause_popup);
        setFinishOnTouchOutside(false);
    }

    public void onContinue(View v) {
        close("continue");
    }

    public void onRetry(View v) {
        close("retry");
    }

    public void onSelect(View v) {
        close("select");
    }

    @Override
    public void onBackPressed() {
        close("continue");
    }

    private void close(String mode) {
        Intent data = new Intent();
        data.putExtra("mode", mode);
        setResult(RESULT_OK, data);
        finish();
    }
}
