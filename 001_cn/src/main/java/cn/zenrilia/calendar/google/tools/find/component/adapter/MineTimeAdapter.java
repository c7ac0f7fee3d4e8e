/*
 * Shows a mixed list of album, note, guide and locked-note entries, each with its own layout and
 * holder class, and forwards taps to one optional MineTimeListener. onCreateViewHolder picks the
 * holder class from the view type. convert casts the holder and item back to that same pair before
 * it binds data and attaches a click listener. Each click listener keeps only its item and reads
 * the adapter's listener field at tap time, so setListener may be called before or after items are
 * bound.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.bean.net.album.MineTimeAlbumBean;
import cn.zenrilia.calendar.google.bean.net.album.MineTimeBaseBean;
import cn.zenrilia.calendar.google.bean.net.album.MineTimeGuideBean;
import cn.zenrilia.calendar.google.bean.net.album.MineTimeNoteBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.tools.find.component.adapter.holder.MineTimeAlbumHolder;
import cn.zenrilia.calendar.google.tools.find.component.adapter.holder.MineTimeGuideHolder;
import cn.zenrilia.calendar.google.tools.find.component.adapter.holder.MineTimeNoteHolder;
import cn.zenrilia.calendar.google.tools.find.component.adapter.holder.MineTimeNoteLockHolder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MineTimeAdapter extends BaseMultiItemQuickAdapter<MineTimeBaseBean, BaseViewHolder> {

    /**
     * May stay null; every click listener checks it first and does nothing when it is unset.
     */
    private MineTimeListener listener;

    public void setListener(MineTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Relies on onCreateViewHolder having built the holder class that matches the view type, and
     * on the row's item being the matching bean class; a mismatch makes the cast throw
     * ClassCastException. View types outside 1 to 4 get no binding and no click listener.
     */
    @Override
    protected void convert(BaseViewHolder helper, MineTimeBaseBean item) {
        // View types: 1 album, 2 note, 3 guide, 4 locked note
        switch (helper.getItemViewType()) {
            case 1:
                MineTimeAlbumHolder albumHolder = (MineTimeAlbumHolder) helper;
                MineTimeAlbumBean albumBean = (MineTimeAlbumBean) item;
                albumHolder.bindData(albumBean);
                albumHolder.getRootView().setOnClickListener(new AlbumClickListener(albumBean));
                break;
            case 2:
                MineTimeNoteHolder noteHolder = (MineTimeNoteHolder) helper;
                MineTimeNoteBean noteBean = (MineTimeNoteBean) item;
                noteHolder.bindData(noteBean);
                noteHolder.getRootView().setOnClickListener(new NoteClickListener(noteBean));
                break;
            case 3:
                MineTimeGuideHolder guideHolder = (MineTimeGuideHolder) helper;
                MineTimeGuideBean guideBena = (MineTimeGuideBean) item;
                guideHolder.bindData(guideBena);
                guideHolder.getRootView().setOnClickListener(new GuideClickListener(guideBena));
                break;
            case 4:
                // The locked entry binds no data from its item; a tap only reports onLockClick,
                // with no bean.
                MineTimeNoteLockHolder lockHolder = (MineTimeNoteLockHolder) helper;
                lockHolder.getRootView().setOnClickListener(new LockClickListener());
                break;
        }
    }

    protected MineTimeAdapter() {
        super(null);
    }

    /**
     * Inflates a separate layout for each of the four known view types, passing false so the view
     * is not attached to the parent here. Any other type falls back to the base adapter's own
     * holder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new MineTimeAlbumHolder(LayoutInflater.from(mContext).inflate(2131493403, parent, false));
                break;
            case 2:
                holder = new MineTimeNoteHolder(LayoutInflater.from(mContext).inflate(2131493405, parent, false));
                break;
            case 3:
                holder = new MineTimeGuideHolder(LayoutInflater.from(mContext).inflate(2131493404, parent, false));
                break;
            case 4:
                holder = new MineTimeNoteLockHolder(LayoutInflater.from(mContext).inflate(2131493402, parent, false));
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    public interface MineTimeListener {
        void onAlbumClick(MineTimeAlbumBean albumBean);

        void onNoteClick(MineTimeNoteBean noteBean);

        void onLockClick();

        void onGuideClick(MineTimeGuideBean guideBean);
    }

    /**
     * Non-static, so onClick reads the adapter's current listener field rather than a copy taken
     * at bind time.
     */
    class AlbumClickListener implements View.OnClickListener {

        private MineTimeAlbumBean albumBean;

        public AlbumClickListener(MineTimeAlbumBean albumBean) {
            this.albumBean = albumBean;
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                listener.onAlbumClick(albumBean);
            }
        }
    }

    class NoteClickListener implements View.OnClickListener {
        private MineTimeNoteBean noteBean;
        public NoteClickListener(MineTimeNoteBean noteBean) {
            this.noteBean = noteBean;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onNoteClick(noteBean);
            }
        }
    }

    class LockClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLockClick();
            }
        }
    }

    class GuideClickListener implements View.OnClickListener {
        private MineTimeGuideBean guideBean;

        public GuideClickListener(MineTimeGuideBean guideBean) {
            this.guideBean = guideBean;
        }
        @Override
        public void onClick(View v) {
            // Logs the guide click only after the listener has been told, and only when a listener
            // is set; with no listener the tap is neither handled nor logged.
            if (listener != null) {
                listener.onGuideClick(guideBean);
                AdEventLogger.logEventDetailed("click", guideBean.getCid(), 2, 0, "", "");
            }
        }
    }
}
