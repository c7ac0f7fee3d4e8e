/*
 * RecyclerView adapter that renders novel ranking cards. Each NovelBangsBean becomes one card with
 * a title, a "more" label, head and body backgrounds whose colors cycle with the position, and up
 * to three book slots. onCreateViewHolder inflates the card and passes the adapter's
 * itemClickListener to the holder. onBindViewHolder hands the bean at that position to bindItem.
 * Tapping a book offers its URL to ViewUtils.handleUrl and otherwise opens WebViewActivity;
 * tapping the books container forwards the position to itemClickListener.
 */
package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardNovelBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardNovelBean.NovelBangsBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.R;

public class CalendarCardNovelAdapter extends BaseRecyclerAdapter<CalendarCardNovelBean.NovelBangsBean> {

    /**
     * These two arrays are parallel tables indexed by position % 4, so the color scheme repeats
     * every four cards. Both need at least four entries.
     */
    private int[] parentColors = new int[]{2131100145, 2131100137, 2131100067, 2131100049};
    private int[] headColors = new int[]{2131099941, 2131099950, 2131099935, 2131099878};

    public CalendarCardNovelAdapter(Context context) {
        super(context);
    }

    /**
     * Fields are filled by ButterKnife.bind through the generated binder. The listener is handed
     * to ItemViewHolder.
     */
    class CalendarCardNovelHolder extends ItemViewHolder {
        @BindView(2131297043)
        TextView calendarNovelTitle;
        @BindView(R.id.tv_more)
        TextView tvMore;
        @BindView(2131297041)
        RelativeLayout calendarNovelHead;
        @BindView(R.id.tv_number1)
        TextView tvNumber1;
        @BindView(2131298321)
        RoundedImageView imgBookCover1;
        @BindView(2131301088)
        TextView tvBookName1;
        @BindView(2131301067)
        TextView tvAuther1;
        @BindView(R.id.ll_parent1)
        LinearLayout llParent1;
        @BindView(R.id.tv_number2)
        TextView tvNumber2;
        @BindView(2131298322)
        RoundedImageView imgBookCover2;
        @BindView(2131301089)
        TextView tvBookName2;
        @BindView(2131301068)
        TextView tvAuther2;
        @BindView(R.id.ll_parent2)
        LinearLayout llParent2;
        @BindView(R.id.tv_number3)
        TextView tvNumber3;
        @BindView(2131298323)
        RoundedImageView imgBookCover3;
        @BindView(2131301090)
        TextView tvBookName3;
        @BindView(2131301069)
        TextView tvAuther3;
        @BindView(R.id.ll_parent3)
        LinearLayout llParent3;
        @BindView(2131297042)
        LinearLayout calendarNovelParent;
        @BindView(2131297055)
        LinearLayout calendarWlnovelParent;

        private CalendarCardNovelHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindItem(CalendarCardNovelHolder itemViewHolder, NovelBangsBean object, int position) {
        itemViewHolder.calendarNovelTitle.setText(object.getBang_name());
        // A blank action name falls back to a default string resource.
        itemViewHolder.tvMore.setText(StringUtils.isBlank(object.getAction_name()) ? context.getResources().getString(2131756226) : object.getAction_name());
        // For example, position 5 gives index 1 and uses the second entry of each table. mColorL
        // fills the body and mColorH fills the head.
        int mColorL = context.getResources().getColor(parentColors[position % 4]);
        int mColorH = context.getResources().getColor(headColors[position % 4]);
        // Head and body get the same dimension in complementary argument slots: the head in the
        // first pair and the body in the last pair.
        ViewUtils.setShapeBackground(itemViewHolder.calendarNovelHead, 0, mColorH, mColorH, mColorH, mColorH, context.getResources().getDimensionPixelSize(2131165489), context.getResources().getDimensionPixelSize(2131165489), 0, 0);
        ViewUtils.setShapeBackground(itemViewHolder.calendarNovelParent, 0, mColorL, mColorL, mColorL, mColorL, 0, 0, context.getResources().getDimensionPixelSize(2131165489), context.getResources().getDimensionPixelSize(2131165489));

        // getBooks() must not be null, or size() throws. When the first book is missing or null,
        // the whole calendarWlnovelParent is hidden rather than llParent1 alone.
        if (object.getBooks().size() > 0 && object.getBooks().get(0) != null) {
            itemViewHolder.calendarWlnovelParent.setVisibility(View.VISIBLE);
            NovelBangsBean.BooksBean books = object.getBooks().get(0);
            itemViewHolder.tvNumber1.setText(String.valueOf(1));
            ImageLoaderHolder.getInstance().displayDefault(context, itemViewHolder.imgBookCover1, books.getCover());
            itemViewHolder.tvBookName1.setText(books.getBook_name());
            itemViewHolder.tvAuther1.setText(books.getAuthor());
            // The lambda captures the book bound at this moment, so a recycled holder opens
            // whatever book it was last bound to.
            itemViewHolder.llParent1.setOnClickListener(view -> onBook1Click(books, view));
        } else {
            itemViewHolder.calendarWlnovelParent.setVisibility(View.GONE);
        }
        // Each slot sets both VISIBLE and GONE, so a recycled holder never keeps a slot from an
        // earlier card. With two books, slots 1 and 2 show and slot 3 hides.
        if (object.getBooks().size() > 1 && object.getBooks().get(1) != null) {
            itemViewHolder.llParent2.setVisibility(View.VISIBLE);
            NovelBangsBean.BooksBean books = object.getBooks().get(1);
            itemViewHolder.tvNumber2.setText(String.valueOf(2));
            ImageLoaderHolder.getInstance().displayDefault(context, itemViewHolder.imgBookCover2, books.getCover());
            itemViewHolder.tvBookName2.setText(books.getBook_name());
            itemViewHolder.tvAuther2.setText(books.getAuthor());
            itemViewHolder.llParent2.setOnClickListener(view -> onBook2Click(books, view));
        } else {
            itemViewHolder.llParent2.setVisibility(View.GONE);
        }
        if (object.getBooks().size() > 2 && object.getBooks().get(2) != null) {
            itemViewHolder.llParent3.setVisibility(View.VISIBLE);
            NovelBangsBean.BooksBean books = object.getBooks().get(2);
            itemViewHolder.tvNumber3.setText(String.valueOf(3));
            ImageLoaderHolder.getInstance().displayDefault(context, itemViewHolder.imgBookCover3, books.getCover());
            itemViewHolder.tvBookName3.setText(books.getBook_name());
            itemViewHolder.tvAuther3.setText(books.getAuthor());
            itemViewHolder.llParent3.setOnClickListener(view -> onBook3Click(books, view));
        } else {
            itemViewHolder.llParent3.setVisibility(View.GONE);
        }
        // Set on every bind, even when the container is hidden. The position is fixed at bind
        // time, not re-read at click time.
        itemViewHolder.calendarWlnovelParent.setOnClickListener(view -> onWlnovelClick(itemViewHolder, position, view));
    }

    private void onBook1Click(NovelBangsBean.BooksBean books, View view) {
        //点击书籍
        if (!StringUtils.isBlank(books.getBook_url()) && context != null) {
            // A true result means handleUrl took the URL, so no web page is opened.
            if (ViewUtils.handleUrl(context, books.getBook_url())) {
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            // The URL travels under the "webUrl" extra key, which the receiving activity must read
            // under the same key.
            intent.putExtra("webUrl", books.getBook_url());
            context.startActivity(intent);
        }
    }

    private void onBook2Click(NovelBangsBean.BooksBean books, View view) {
        //点击书籍
        if (!StringUtils.isBlank(books.getBook_url()) && context != null) {
            if (ViewUtils.handleUrl(context, books.getBook_url())) {
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("webUrl", books.getBook_url());
            context.startActivity(intent);
        }
    }

    private void onBook3Click(NovelBangsBean.BooksBean books, View view) {
        //点击书籍
        if (!StringUtils.isBlank(books.getBook_url()) && context != null) {
            if (ViewUtils.handleUrl(context, books.getBook_url())) {
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("webUrl", books.getBook_url());
            context.startActivity(intent);
        }
    }

    private void onWlnovelClick(CalendarCardNovelHolder itemViewHolder, int position, View view) {
        // itemClickListener is called without a null check, so one must be set before any card's
        // books container is tapped.
        itemClickListener.onRecyclerItemClick(itemViewHolder.calendarWlnovelParent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder. getData().get(position)
        // throws if the data shrank without the adapter being notified.
        bindItem((CalendarCardNovelHolder) holder, getData().get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return new CalendarCardNovelHolder(LayoutInflater.from(context).inflate(2131493485, parent, false), itemClickListener);
    }

}
