/*
 * Builds a bottom option sheet at runtime from a JSON array. The constructor sets an empty
 * vertical LinearLayout as the content, and adds no rows. setItems fills that layout with one
 * tappable row plus a divider for each usable entry, then adds a trailing cancel row.
 * onAttachedToWindow stretches the window to the display width and pins it to the bottom. Tapping
 * a row dismisses the dialog and reports that entry's id and jieQi through OptionCallback; tapping
 * cancel only dismisses.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonOptionDialog extends WidthScaledDialog {

    public interface OptionCallback {
        /**
         * id and jieQi are taken straight from the tapped entry's JSON, defaulting to 0 and an
         * empty string when absent.
         */
        void onSelected(int id, String jieQi);
    }

    private OptionCallback callback;
    /**
     * Holds every generated row; a non-empty setItems call clears it first, so a repeat call
     * rebuilds the list rather than appending to it.
     */
    final private LinearLayout container;
    private Context ctx;

    public JsonOptionDialog(Context context) {
        super(context);
        this.ctx = context;

        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(2131821625);
        }

        container = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
    }

    private void notifySelected(int id, String jieQi, View view) {
        // Dismisses before notifying; with no callback set, a tap only closes the dialog.
        dismiss();
        if (null != callback) {
            callback.onSelected(id, jieQi);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public void setCallback(OptionCallback callback) {
        this.callback = callback;
    }

    public void setItems(JSONArray items) {
        // A null or empty array changes nothing: rows from any earlier call stay, and no cancel
        // row is added.
        if (null != items && items.length() > 0) {
            container.removeAllViews();

            for (int i = 0; i < items.length(); i++) {
                // optJSONObject yields null for entries that are not objects, and those entries
                // are skipped.
                JSONObject json = items.optJSONObject(i);
                if (null != json) {
                    String title = json.optString("title", "");
                    // Entries with a missing or empty title get neither a row nor a divider.
                    // Example: [{"title":"A","id":3},{"id":4}] gives one row A that reports id 3
                    // and jieQi "", followed by cancel.
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }

                    int id = json.optInt("id", 0);
                    String jieQi = json.optString("jieQi", "");

                    TextView optionView = new TextView(ctx);
                    LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ctx.getResources().getDimensionPixelSize(2131165496));
                    optionView.setLayoutParams(itemLp);
                    optionView.setGravity(Gravity.CENTER);
                    optionView.setBackgroundColor(ctx.getResources().getColor(2131100857));
                    optionView.setTextColor(ctx.getResources().getColor(2131099802));
                    // Pixel units are needed because getDimensionPixelSize already returns pixels;
                    // the default sp unit would scale the size a second time.
                    optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ctx.getResources().getDimensionPixelSize(2131165536));
                    optionView.setText(title);
                    // The lambda captures this iteration's id and jieQi, so each row reports its
                    // own entry's values.
                    optionView.setOnClickListener(v -> notifySelected(id, jieQi, v));

                    View divider = new View(ctx);
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ctx.getResources().getDimensionPixelSize(2131165330));
                    divider.setLayoutParams(lineLp);
                    divider.setBackgroundColor(ctx.getResources().getColor(2131100194));

                    // Each option is followed by its divider, so the last option's divider sits
                    // directly above cancel.
                    container.addView(optionView);
                    container.addView(divider);
                }
            }

            // Cancel is added whenever the array is non-empty, even if every entry was skipped;
            // the sheet then shows only cancel.
            TextView cancelView = new TextView(ctx);
            LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ctx.getResources().getDimensionPixelSize(2131165496));
            cancelView.setLayoutParams(cancelLp);
            cancelView.setGravity(Gravity.CENTER);
            cancelView.setBackgroundColor(ctx.getResources().getColor(2131100223));
            cancelView.setTextColor(ctx.getResources().getColor(2131099884));
            cancelView.setText(ctx.getResources().getString(2131755350));
            cancelView.setOnClickListener(v -> onCancelClicked(v));

            container.addView(cancelView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Uses the same bottom, full-width placement as the share dialog, applied after the
        // superclass's attach handling.
        super.onAttachedToWindow();

        Window window = getWindow();
        if (null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = display.getWidth();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
