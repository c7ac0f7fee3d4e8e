package cn.zenrilia.calendar.google.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Clears the shared preload data when the activity launched for it finishes, not when it is
 * recreated.
 */
public class EGuideDataFragmentActivity extends EFragmentActivity {
    public boolean preloadData = false;

    public void readPreloadExtra() {
        Intent intent = getIntent();
        preloadData = intent.getBooleanExtra("preloadData",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after the base onCreate, from the launch intent.
        readPreloadExtra();
    }

    @Override
    protected void onDestroy() {
        if (preloadData && isFinishing()) {
            SharedState.preloadData = null;
        }
        super.onDestroy();
    }

}
