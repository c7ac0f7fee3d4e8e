/*
 * Shows a bottom-anchored dialog listing the past radio programs held in
 * NightTalkApi.pastPrograms, over a blurred, dimmed cover image. The adapter reads that shared
 * list, NightTalkApi.currentIndex and this dialog's playing flag each time a row is bound, so
 * callers change those values and then call refreshList. Tapping a row broadcasts its position and
 * dismisses the dialog. show sizes the window from StoragePaths.maxCount, and the list's ad
 * layouts are recomputed 200 ms after showing and again whenever scrolling stops. Each time the
 * window gains focus, markPlaying(0) may show the dot on the first row.
 */
package cn.zenrilia.calendar.google.night;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import anim.view.helper.PageTransformUtils;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Bottom-anchored list of radio items whose rows read NightTalkApi.pastPrograms directly. After that
 * list changes, call refreshList so the rows are rebound.
 */
public class NightTalkDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ListView listView;
    private View contentView;
    private ETNetworkCustomView backgroundView;
    private RadioListAdapter adapter;
    private TextView closeView;
    /**
     * Read only while a row is bound, so a change made through setPlaying shows up on the current
     * row after the next refreshList.
     */
    private boolean playing = false;

    public NightTalkDialog(Context context) {
        super(context, R.style.ThemeDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_night_talk_list, null);
        initViews();
        setContentView(contentView);
    }

    private void initViews() {
        setContainerLayout(contentView.findViewById(R.id.rliv_container));
        listView = (ListView) contentView.findViewById(R.id.night_talk_dialog_list);
        backgroundView = (ETNetworkCustomView) contentView.findViewById(R.id.img_background);
        closeView = (TextView) contentView.findViewById(R.id.tv_close);
        adapter = new RadioListAdapter();
        listView.setAdapter(adapter);

        closeView.setOnClickListener(this);
        contentView.findViewById(R.id.dialog_close).setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Ad layouts are recomputed only once the list settles, not on every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    updateListHeight();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same string is used as both the action and the extra key. The extra carries
                // the clicked position in NightTalkApi.pastPrograms, not a radio id.
                Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.LISTCLICK");
                intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.LISTCLICK", position);
                listView.getContext().sendBroadcast(intent);

                // Every row tap closes the dialog right after the broadcast is sent.
                dismiss();
            }
        });
    }

    /**
     * Passes 10 to scaleBitmap and 8 to blurBitmap before showing the result at 0.2 alpha, so the
     * image is shrunk before it is blurred; any exception is logged and not rethrown.
     */
    private void blurBackground(ETNetCustomView backgroundView, Bitmap bitmap) {
        try {
            bitmap = BitmapUtils.scaleBitmap(bitmap, 10);
            bitmap = BitmapUtils.blurBitmap(bitmap, 8, true);
            backgroundView.setImageBitmap(bitmap);
            PageTransformUtils.setAlpha(backgroundView, 0.2f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty-view height is a third of StoragePaths.maxCount plus 48 dp, and the item height is
     * maxCount itself; with maxCount 1800 and a density of 3 that is 600 + 144 = 744 px and 1800
     * px.
     */
    private void updateListHeight() {
        try {
            int emptyViewHeight =StoragePaths.maxCount / 3 + ViewUtils.dip2px(context, 48.0f);
            int itemHeight =StoragePaths.maxCount;
            AdLayoutHelper.updateAdLayouts(listView, emptyViewHeight, itemHeight);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow any change to NightTalkApi.pastPrograms, NightTalkApi.currentIndex or the
     * playing flag, because rows only read them while being bound.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class RadioListAdapter extends BaseAdapter {
        /**
         * Formats startTime as month and day only, for example 03-07, in the device locale.
         */
        SimpleDateFormat f = new SimpleDateFormat("MM-dd", Locale.getDefault());

        @Override
        public int getCount() {
            // The size is read from the shared list on every call, so that list must not be null
            // while the dialog is showing.
            return NightTalkApi.pastPrograms.size();
        }

        @Override
        public Object getItem(int position) {
            return NightTalkApi.pastPrograms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position; no stable ids come from the beans.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            RadioItemBean radioBean = NightTalkApi.pastPrograms.get(position);

            // New rows are inflated and their child views cached in a holder stored as the tag;
            // recycled rows reuse that holder, so every view touched below has to be set again on
            // each bind.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_night_talk_card, null);
                viewHolder.adLayout = (ETADLayout) convertView.findViewById(R.id.adLayout);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.coverView = (GifImageView) convertView.findViewById(R.id.img_cover);
                viewHolder.playingMark = convertView.findViewById(R.id.v_dot);
                viewHolder.playerCountView = (TextView) convertView.findViewById(R.id.tv_player_count);
                viewHolder.prisesView = (TextView) convertView.findViewById(R.id.tv_thumbed_count);
                viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // The dot is hidden on every bind; only markPlaying turns it on, directly on a visible
            // child, so any rebind clears it.
            viewHolder.playingMark.setVisibility(View.GONE);
            // The row at NightTalkApi.currentIndex gets the animated cover, the highlight title
            // colour and the playing icon, and every other row gets them reset, which recycled
            // rows need.
            if (NightTalkApi.currentIndex == position) {
                viewHolder.coverView.setImageResource(R.drawable.night_talk_playing_anim);
                viewHolder.coverView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_11c4c0));
                viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.night_talk_icon_playing, 0, 0, 0);
                // Whether the cover GIF runs follows the dialog's playing flag at bind time.
                NightHelper.setGifPlaying(viewHolder.coverView, playing);
            } else {
                viewHolder.coverView.setVisibility(View.GONE);
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_4e4e4e));
                viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.night_talk_icon_stopped, 0, 0, 0);
            }

            // The row's ad binding uses radioId, and its statistics use contentModel with the
            // extra JSON {"source":1}; a failure here is logged and the text fields below are
            // still filled.
            try {
                viewHolder.adLayout.setAdBase(radioBean.radioId, 10, 0);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source", 1);
                viewHolder.adLayout.setTongjiInfo(radioBean.contentModel, "", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each counter is shown only when it is positive; zero or a negative value hides it.
            viewHolder.playerCountView.setText(ViewUtils.formatCount(radioBean.playerCount));
            viewHolder.playerCountView.setVisibility(radioBean.playerCount > 0 ? View.VISIBLE : View.GONE);
            viewHolder.prisesView.setText(ViewUtils.formatCount(radioBean.prises));
            viewHolder.prisesView.setVisibility(radioBean.prises > 0 ? View.VISIBLE : View.GONE);
            viewHolder.commentCountView.setText(ViewUtils.formatCount(radioBean.commentCount));
            viewHolder.commentCountView.setVisibility(radioBean.commentCount > 0 ? View.VISIBLE : View.GONE);
            viewHolder.titleView.setText(radioBean.title);
            // startTime is taken as epoch milliseconds.
            viewHolder.dateView.setText(f.format(new Date(radioBean.startTime)));

            return convertView;
        }

        private class ItemViewHolder {
            public ETADLayout adLayout;
            public TextView titleView, dateView;
            public GifImageView coverView;
            public View playingMark;
            private TextView playerCountView, prisesView, commentCountView;
        }
    }

    /**
     * Does nothing for a null or empty URL. On success it keeps the lower two thirds of the loaded
     * image, so a 900 px tall bitmap yields rows 300 to 899, then blurs and dims it; if reading or
     * cropping the bitmap throws, a fixed drawable is shown instead. onLoadFailed does nothing.
     */
    public void loadBackground(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl) && backgroundView != null) {
            backgroundView.loadUrlWithCallback(coverUrl, R.drawable.night_talk_defaultbg, new ETNetCustomView.LoadListener() {
                @Override
                public void onLoadSuccess(ETNetCustomView customView) {
                    try {
                        Bitmap bitmap = customView.getImageBitmap();
                        bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 3,
                                bitmap.getWidth(), bitmap.getHeight() * 2 / 3);
                        blurBackground(backgroundView, bitmap);
                    } catch (Exception e) {
                        // fallback color resource
                        backgroundView.setImageResource(2131099702);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadFailed(ETNetCustomView customView, String requestedUrl) {
                }
            });
        }
    }

    /**
     * Returns early when the top radio id is 0, the list is null or empty, or the first program's
     * radioId already equals the top radio id. The dot appears only if the row is on screen,
     * because off-screen rows have no child view. getChildAt counts from the first visible row, so
     * with first visible 4 and currentIndex 6 the child is at 2. updateTopRadioId is called
     * whenever the early checks pass, even if no dot was set.
     */
    public void markPlaying(int currentIndex) {
        if (NightTalkApi.getTopRadioId() == 0) return;
        if (NightTalkApi.pastPrograms == null || NightTalkApi.pastPrograms.size() == 0) return;
        if (NightTalkApi.pastPrograms.get(0).radioId == NightTalkApi.getTopRadioId()) return;

        if (adapter != null) {
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            if (currentIndex >= firstPosition && currentIndex <= lastPosition) {
                View view = listView.getChildAt(currentIndex - firstPosition);
                view.findViewById(R.id.v_dot).setVisibility(View.VISIBLE);
            }
        }

        NightTalkApi.updateTopRadioId();
    }

    /**
     * Only stores the flag; rows pick it up on their next bind.
     */
    public void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
    }

    @Override
    public void onClick(View v) {
        // The dialog_close view goes through tv_close's click, so both end in dismiss.
        switch (v.getId()) {
            case R.id.dialog_close: {
                closeView.performClick();
                break;
            }
            case R.id.tv_close: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, not only the first, so each time it is subject to the early
        // returns in markPlaying.
        if (hasFocus) {
            markPlaying(0);
        }
    }

    @Override
    public void show() {
        // Window attributes are set after super.show; the height is two thirds of
        // StoragePaths.maxCount, so 1800 gives 1200 px, with the window anchored to the bottom and
        // a 0.3 dim behind it.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.3f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height =StoragePaths.maxCount * 2 / 3;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

        // Runs updateListHeight once, 200 ms after showing, in addition to the runs after each
        // scroll stop.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateListHeight();
            }
        }, 200);
    }
}
