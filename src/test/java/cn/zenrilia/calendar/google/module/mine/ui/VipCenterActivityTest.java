package cn.zenrilia.calendar.google.module.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The membership centre and a payment against the stand-in server (AppServer): nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
    }

    @Test
    public void theMembershipCentreStaysUnpaidAfterAPayment() throws Exception {
        ServerSession.signUp(context, "secret12");
        VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class,
                new Intent(context, VipCenterActivity.class)).setup().get();
        // The card's line as the screen binds it.
        TextView state = centre.mVipUserTimeTxt;
        String unpaid = context.getString(R.string.common_user_vip_none_time_txt);
        ServerSession.until(() -> unpaid.contentEquals(state.getText()));

        // The user pays for the selected goods as startPay sends them, and comes back from the pay page.
        SsyPayActivity pay = Robolectric.buildActivity(SsyPayActivity.class, new Intent(context, SsyPayActivity.class)
                .putExtra("pay_method", "wx").putExtra("item_id", 101L)).setup().get();
        ShadowActivity shadow = shadowOf(pay);
        ServerSession.until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent page = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(page, Activity.RESULT_OK, new Intent());
        ServerSession.until(pay::isFinishing);
        assertEquals("unknown", shadow.getResultIntent().getStringExtra("payStatus"));
        assertFalse(FortuneManager.getInstance().isPromotionActive());
        assertTrue(unpaid.contentEquals(state.getText()));
    }

    @Test
    public void theMembersColumnAndThePayButtonRead() throws Exception {
        ServerSession.signUp(context, "secret12");
        VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class,
                new Intent(context, VipCenterActivity.class)).setup().get();
        ServerSession.until(() -> centre.mVipCompareRv.getChildCount() > 0 && centre.mVipPayTxt.isShown());
        // The compare rows sit on the page's white; the pay button's words on its own colour.
        TextView member = centre.mVipCompareRv.getChildAt(0).findViewById(R.id.mVipTxt);
        assertTrue(ColorUtils.calculateContrast(member.getCurrentTextColor(), Color.WHITE) >= 4.5);
        int button = ((ColorDrawable) centre.mVipPayTxt.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(centre.mVipPayTxt.getCurrentTextColor(), button) >= 4.5);
    }
}
