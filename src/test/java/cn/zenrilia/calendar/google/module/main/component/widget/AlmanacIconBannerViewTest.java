package cn.zenrilia.calendar.google.module.main.component.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.tools.almanac.QueryYiJiActivity;

/** The almanac tab's banner list: a tapped row shows its title and opens the page it links to. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacIconBannerViewTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aTappedBannerRowOpensItsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AlmanacIconBannerView view = new AlmanacIconBannerView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(-1, -2));
        AdDexBean banner = new AdDexBean();
        banner.title = "择吉日";
        banner.returnType = "inner";
        banner.npath = "ETZeRi";
        ArrayList<AdDexBean> banners = new ArrayList<>();
        banners.add(banner);
        view.updateData(null, banners);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = view.findViewById(R.id.banner_recycler_view);
        assertEquals(1, list.getChildCount());
        assertEquals("择吉日", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryYiJiActivity.class.getName(), opened.getComponent().getClassName());
    }
}
