package cn.zenrilia.calendar.google.module.pgc.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The today tab's search against the stand-in server (AppServer): its hot words and the album posts found. */
@RunWith(RobolectricTestRunner.class)
public class TodaySearchServerTest {

    @Test
    public void aHotWordOrATypedWordFindsTheAlbumPostsThatHoldIt() throws Exception {
        AppState.reset();
        ServerSession.start();
        Application app = RuntimeEnvironment.getApplication();
        TodaySearchActivity page = Robolectric.buildActivity(TodaySearchActivity.class, new Intent(app, TodaySearchActivity.class)).setup().get();
        ServerSession.until(() -> page.mSearchHotBoxView.getChildCount() == 4);
        TextView hot = (TextView) page.mSearchHotBoxView.getChildAt(3);
        assertEquals("黄历", hot.getText().toString());

        hot.performClick();
        ServerSession.until(() -> page.mSearchResultRefreshLayout.getRecyclerView().getAdapter() != null);
        BaseQuickAdapter<?, ?> results = (BaseQuickAdapter<?, ?>) page.mSearchResultRefreshLayout.getRecyclerView().getAdapter();
        ServerSession.until(() -> results.getData().size() == 1);
        assertEquals("一分钟看懂今日黄历", ((TodayItemBean) results.getData().get(0)).title);

        page.mSearchInputEdit.setText("节气");
        page.mSearchInputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerSession.until(() -> "节气里的老规矩".equals(((TodayItemBean) results.getData().get(0)).title));
    }
}
