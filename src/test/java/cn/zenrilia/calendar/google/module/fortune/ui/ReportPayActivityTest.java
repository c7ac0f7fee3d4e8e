package cn.zenrilia.calendar.google.module.fortune.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay page of a fortune report question. */
@RunWith(RobolectricTestRunner.class)
public class ReportPayActivityTest {

    @Test
    public void theProtocolLinkReadsOnTheWhitePage() throws Exception {
        AppState.reset();
        ReportQuestionBean question = new ReportQuestionBean();
        question.content = "今年的财运如何";
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        ReportPayActivity.start(order, question, "", new ArrayList<>());
        ReportPayActivity pay = Robolectric.buildActivity(ReportPayActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        Spanned protocol = (Spanned) ((TextView) pay.findViewById(R.id.service_protocol_txt)).getText();
        TextPaint link = new TextPaint();
        protocol.getSpans(0, protocol.length(), ClickableSpan.class)[0].updateDrawState(link);
        assertTrue(Integer.toHexString(link.getColor()), ColorUtils.calculateContrast(link.getColor(), Color.WHITE) >= 4.5);
    }
}
