package cn.zenrilia.calendar.google.sign;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;

/**
 * 封装后的activity可以为应用添加一些公共设置,不修改常规用法
 *
 * @see EFragmentActivity
 */
public abstract class EWrapper extends EFragmentActivity {


    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();

        Uri url = getIntent().getData();
        // Only link-started screens open the main screen on close; otherwise the user could leave
        // the app with nothing behind.
        if (url != null && url.toString().startsWith("zhwnl://")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
