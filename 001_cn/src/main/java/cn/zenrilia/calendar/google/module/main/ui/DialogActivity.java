/*
 * Starts the ECalendar activity when the application is not in the foreground, then always
 * finishes itself, so it never remains on screen.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.common.ApplicationManager;

public class DialogActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ApplicationManager.getInstance().isInForeground()){
            startActivity(new Intent(this, ECalendar.class));
        }
        finish();
    }
}
