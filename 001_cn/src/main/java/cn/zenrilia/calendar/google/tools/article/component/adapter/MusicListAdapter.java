/*
 * Binds MusicBean rows in a BaseQuickAdapter list; each row shows a play or pause icon, a title, a
 * selection check and a status label. convert picks one of three row kinds. A match item becomes a
 * heading row. Items with id below -1 show only their name, and when their from is 0 they also
 * show upload progress. All other items show name and singer with a plain use label.
 * MusicViewHolder looks up the row's views once, and each bind installs an ItemClickListener that
 * passes the bound item to the OnMusicClickListener set through setClickListener.
 */
package cn.zenrilia.calendar.google.tools.article.component.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.album.MusicBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 音乐列表适配器
 */
public class MusicListAdapter extends BaseQuickAdapter<MusicBean, MusicListAdapter.MusicViewHolder> {

    /**
     * Optional: clicks are dropped while it is null.
     */
    private OnMusicClickListener clickListener;

    public MusicListAdapter(List<MusicBean> data) {
        super(R.layout.item_article_music_list_layout, data);
    }

    /**
     * Holds the bean bound when the row was last converted, so a click reports that bean without
     * looking up a position.
     */
    public class ItemClickListener implements View.OnClickListener {

        private MusicBean music;

        public ItemClickListener(MusicBean music) {
            this.music = music;
        }

        @Override
        public void onClick(View v) {
            if (MusicListAdapter.this.clickListener != null) {
                MusicListAdapter.this.clickListener.onMusicClick(music);
            }
        }
    }

    public void setClickListener(OnMusicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(MusicViewHolder helper, MusicBean item) {
        if (helper == null || item == null) {
            return;
        }

        // Both icons are decoded from resources and tinted with StoragePaths.secondaryColor on
        // every bind. The play icon switches to the pause drawable while the item reports
        // isPlaying.
        helper.playIcon.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(mContext.getResources(), item.isPlaying() ? R.drawable.music_pause_icon : R.drawable.music_play_icon), StoragePaths.secondaryColor));
        helper.selectedIcon.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.music_selected_icon), StoragePaths.secondaryColor));

        // A match item is a heading with no first character or play icon and a fixed title string.
        // Its top padding comes from music_list_head_margintop and its bottom padding from
        // music_list_margin, while other rows get only music_list_margin on top.
        if (item.isMatch()) {
            helper.firstChar.setVisibility(View.GONE);
            helper.playIcon.setVisibility(View.GONE);
            helper.titleText.setText(R.string.string_musiclist_match);
            helper.itemView.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.music_list_head_margintop), 0, mContext.getResources().getDimensionPixelSize(R.dimen.music_list_margin));
        } else {
            helper.playIcon.setVisibility(View.VISIBLE);
            helper.firstChar.setVisibility(View.VISIBLE);
            helper.firstChar.setText(item.getFirstChar());
            // Ids of -1 and above show name and singer joined by a hyphen, so name A with singer B
            // gives "A-B". Lower ids show the name alone.
            if (item.getId() >= -1) {
                helper.titleText.setText(item.getName() + "-" + item.getSinger());
            } else {
                helper.titleText.setText(item.getName());
            }
            helper.itemView.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.music_list_margin), 0, 0);
        }

        // Rows are reused, so the upload spinner is hidden and the status label restored before
        // the branches below set their own state.
        helper.uploadIcon.setVisibility(View.GONE);
        helper.statusText.setVisibility(View.VISIBLE);

        // A selected row swaps the status label for the check icon. The label text is still set
        // below, but it stays hidden.
        if (item.isSelected()) {
            helper.selectedIcon.setVisibility(View.VISIBLE);
            helper.statusText.setVisibility(View.GONE);
        } else {
            helper.selectedIcon.setVisibility(View.GONE);
            helper.statusText.setVisibility(View.VISIBLE);
        }

        // Only items with id below -1 and from equal to 0 show upload state. Status 1 spins the
        // upload icon and hides the label, status 2 shows a normal-weight failure message, and any
        // other value shows a bold ready message. For example, id -3, from 0 and status 2 give the
        // failure text in color_666666.
        if (item.getId() < -1 && item.getFrom() == 0) {
            if (item.getUploadStatus() == 1) { // 正在上传
                helper.uploadIcon.setVisibility(View.VISIBLE);
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_indefinitely);
                helper.uploadIcon.startAnimation(operatingAnim);
                helper.statusText.setVisibility(View.GONE);
            } else if (item.getUploadStatus() == 2) { // 上传失败
                helper.statusText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                helper.statusText.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                helper.statusText.setText(R.string.string_musiclist_upload_fail);
            } else { // 准备上传
                helper.statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                helper.statusText.setTextColor(mContext.getResources().getColor(R.color.color_save_text));
                helper.statusText.setText(R.string.string_musiclist_ready_upload);
            }
        } else {
            // Every other item gets the bold use label in color_save_text.
            helper.statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            helper.statusText.setTextColor(mContext.getResources().getColor(R.color.color_save_text));
            helper.statusText.setText(R.string.string_musiclist_use);
        }

        // A new listener is created on each bind so that it carries the item currently shown.
        helper.container.setOnClickListener(new ItemClickListener(item));
    }

    /**
     * Caches the row's views by id so convert does not search the layout on each bind.
     */
    class MusicViewHolder extends BaseViewHolder {
        View itemView;
        TextView firstChar, titleText, statusText;
        ImageView playIcon, uploadIcon, selectedIcon;
        RelativeLayout container;

        public MusicViewHolder(View v) {
            super(v);
            itemView = v;
            firstChar = v.findViewById(R.id.music_list_item_first_char);
            playIcon = v.findViewById(R.id.music_list_item_play);
            titleText = v.findViewById(R.id.music_list_item_title);
            statusText = v.findViewById(R.id.music_list_item_status);
            uploadIcon = v.findViewById(R.id.music_list_item_upload);
            selectedIcon = v.findViewById(R.id.music_list_item_selected);
            container = v.findViewById(R.id.music_list_item_container);
        }

    }

    public interface OnMusicClickListener {
        void onMusicClick(MusicBean musicBean);
    }
}
