/*
 * Shows a five-column attachment strip for a note. setAttachments filters the given MediaItem list
 * down to images (type 1) and audio (type 2), moves an audio item to the front and rebinds the
 * grid. init computes the sizes of cells, images and delete buttons once, and each view holder
 * applies those sizes when it is created. Holders remember the item they show and report taps to
 * the AttachmentListener as preview or delete, while setModifiabled decides whether the delete
 * buttons are visible. The view is hidden when given null or an empty list.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.data.MediaItem;

import java.util.List;

public class RecordAttachmentView extends RecyclerView {

    private Context context;
    private List<MediaItem> attachments;
    /**
     * Starts false, so delete buttons stay hidden until setModifiabled(true).
     */
    private boolean modifiable;
    /**
     * itemSize is the cell edge, imageSize the picture inside it and buttonSize the delete button,
     * all in pixels and fixed by init.
     */
    private int itemSize;
    private int buttonSize;
    private int imageSize;
    GridLayoutManager layoutManager;
    private AttachmentListener listener;
    private AttachmentAdapter adapter;

    public RecordAttachmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordAttachmentView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Left and right padding are replaced by dip2px(9) while top and bottom keep their values;
        // itemSize subtracts both sides before splitting the width into five columns.
        int extraWidth = ViewUtils.dip2px(context, 9.0F);
        this.setPadding(extraWidth, getPaddingTop(), extraWidth, getPaddingBottom());
        this.itemSize = (StoragePaths.minCount - (extraWidth * 2)) / 5;
        // For example, take 1080 from StoragePaths.minCount, with dip2px giving 27 for 9, 180 for
        // 60, 36 for 12 and 54 for 18. Then itemSize = (1080 - 54) / 5 = 205, which is not below
        // 180, so buttonSize is 54 and imageSize is 205 - 36 = 169.
        if (itemSize < ViewUtils.dip2px(context, 60.0F)) {
            buttonSize = ViewUtils.dip2px(context, 16.0F);
        } else {
            buttonSize = ViewUtils.dip2px(context, 18.0F);
        }
        this.imageSize = itemSize - ViewUtils.dip2px(context, 12.0F);

        // Uses five fixed columns with vertical scrolling turned off, so this list does not scroll
        // its own rows vertically.
        layoutManager = new GridLayoutManager(context, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.setLayoutManager(layoutManager);
        adapter = new AttachmentAdapter();
        this.setAdapter(adapter);
    }

    /**
     * Edits the passed list in place and keeps a reference to it, so the caller's list ends up
     * filtered and reordered.
     */
    public void setAttachments(List<MediaItem> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        int audioIndex = -1;
        if (items != null) {
            // keep only images (type 1) and audio (type 2)
            for (int i = 0; i < items.size(); i++) {
                MediaItem item = items.get(i);
                if (item == null) {
                    items.remove(i);
                    i--;
                    continue;
                }

                int type = item.type;
                if (type == 2) {
                    // Removals only happen after the current index, so an earlier audioIndex stays
                    // valid. With several audio items it ends on the last one, and only that one
                    // is moved.
                    audioIndex = i;
                    continue;
                } else if (type == 1) {
                    continue;
                }
                items.remove(i);
                i--;
            }
        }
        // the audio item is shown first
        if (audioIndex != -1) {
            MediaItem item = items.get(audioIndex);
            items.remove(audioIndex);
            items.add(0, item);
        }
        this.attachments = items;

        // Rebinds everything, because both the list reference and its order may have changed.
        adapter.notifyDataSetChanged();
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    /**
     * Returns early when the value is unchanged; otherwise every visible holder is rebound so the
     * delete buttons appear or disappear.
     */
    public void setModifiabled(boolean modifiable) {
        if (this.modifiable == modifiable) {
            return;
        }
        this.modifiable = modifiable;
        adapter.notifyDataSetChanged();
    }

    private class AttachmentAdapter extends Adapter<AttachmentAdapter.AttachmentHolder> {

        @NonNull
        @Override
        public AttachmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            AttachmentHolder holder;
            switch (viewType) {
                case R.layout.item_note_attachment_add:
                    holder = new AddHolder(inflater.inflate(viewType, parent, false));
                    break;
                case R.layout.item_note_attachment_audio:
                    holder = new AudioHolder(inflater.inflate(viewType, parent, false));
                    break;
                case R.layout.item_note_attachment_media:
                    holder = new MediaHolder(inflater.inflate(viewType, parent, false));
                    break;
                default:
                    throw new IllegalArgumentException("没有与该布局对应的ViewHolder。layout: " + viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AttachmentHolder holder, int position) {
            MediaItem item = null;
            // Leaves item null for a position outside the list.
            if (position >= 0 && position < attachments.size()) {
                item = attachments.get(position);
            }

            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return attachments == null ? 0 : attachments.size();
        }

        @LayoutRes
        @Override
        public int getItemViewType(int position) {
            int layoutId;
            MediaItem item = attachments.get(position);
            // Any type other than 1 gets the audio layout; after setAttachments only types 1 and 2
            // remain.
            if (item.type != 1) {
                layoutId = R.layout.item_note_attachment_audio;
            } else {
                layoutId = R.layout.item_note_attachment_media;
            }
            return layoutId;
        }

        abstract class AttachmentHolder extends ViewHolder {
            public AttachmentHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(MediaItem mediaItem);
        }

        private class MediaHolder extends AttachmentHolder implements OnClickListener {

            private RelativeLayout container;
            private ETNetworkImageView image;
            private View deleteButton;
            /**
             * Holds the item last bound to this holder, and clicks report it, since recycled
             * holders change items as the list rebinds.
             */
            private MediaItem media;

            public MediaHolder(View itemView) {
                super(itemView);

                container = (RelativeLayout) itemView.findViewById(R.id.attachmentContainer);
                // The cast holds only when attachmentContainer is the layout's root, as only
                // direct children of a RecyclerView get RecyclerView.LayoutParams.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;

                image = (ETNetworkImageView) itemView.findViewById(R.id.image);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                relativeLayoutParams.height = imageSize;
                relativeLayoutParams.width = imageSize;
                image.setOnClickListener(this);

                deleteButton = itemView.findViewById(R.id.deleteButton);
                relativeLayoutParams = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
                relativeLayoutParams.height = buttonSize;
                relativeLayoutParams.width = buttonSize;
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void bind(MediaItem item) {
                media = item;
                image.loadUrl(item.path, -1);
                // Delete visibility is re-read from modifiable on each bind, which is how
                // setModifiabled takes effect.
                deleteButton.setVisibility(modifiable ? VISIBLE : GONE);
            }

            /**
             * The image reports a preview and the delete button a delete, both for the bound item;
             * nothing is sent without a listener.
             */
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.deleteButton) {
                    if (listener != null) {
                        listener.onDelete(media);
                    }
                } else if (id == R.id.image) {
                    if (listener != null) {
                        listener.onPreview(media);
                    }
                }
            }
        }

        private class AudioHolder extends AttachmentHolder implements OnClickListener {

            private RelativeLayout container;
            private ETNetworkImageView image;
            private TextView durationText;
            private View deleteButton;
            private MediaItem media;

            public AudioHolder(View itemView) {
                super(itemView);

                container = (RelativeLayout) itemView.findViewById(R.id.attachmentContainer);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;

                image = (ETNetworkImageView) itemView.findViewById(R.id.image);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                relativeLayoutParams.height = imageSize;
                relativeLayoutParams.width = imageSize;
                image.setOnClickListener(this);

                deleteButton = itemView.findViewById(R.id.deleteButton);
                relativeLayoutParams = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
                relativeLayoutParams.height = buttonSize;
                relativeLayoutParams.width = buttonSize;
                deleteButton.setOnClickListener(this);

                durationText = (TextView) itemView.findViewById(R.id.duration);
            }

            @Override
            public void bind(MediaItem item) {
                // Like MediaHolder, this remembers the item for its click handler and re-reads
                // modifiable on each bind.
                media = item;
                deleteButton.setVisibility(modifiable ? VISIBLE : GONE);

                // item.length is treated as whole seconds, so 125 gives minute 2 and second 5,
                // shown as "02:05". Since %02d only pads, 6000 seconds shows as "100:00".
                int duration = item.length;
                int second = duration % 60;
                int minute = duration / 60;
                String durationMMSS = String.format("%02d:%02d", minute, second);
                durationText.setText(durationMMSS);
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.deleteButton) {
                    if (listener != null) {
                        listener.onDelete(media);
                    }
                } else if (id == R.id.image) {
                    if (listener != null) {
                        listener.onPreview(media);
                    }
                }
            }
        }

        private class AddHolder extends AttachmentHolder implements OnClickListener {

            private RelativeLayout container;
            private ETNetworkImageView addImage;

            public AddHolder(View itemView) {
                super(itemView);

                container = (RelativeLayout) itemView.findViewById(R.id.attachmentContainer);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;

                addImage = (ETNetworkImageView) itemView.findViewById(R.id.image);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) addImage.getLayoutParams();
                relativeLayoutParams.height = imageSize;
                relativeLayoutParams.width = imageSize;
                addImage.setOnClickListener(this);
            }

            @Override
            public void bind(MediaItem item) {

            }

            @Override
            public void onClick(View view) {
                // Reports an add request with no item, since this cell carries none.
                if (listener != null) {
                    listener.onAdd();
                }
            }
        }
    }

    /**
     * Callbacks for the three taps the strip reports: previewing or deleting a bound item, and
     * adding one.
     */
    public interface AttachmentListener {

        void onPreview(MediaItem item);

        void onAdd();

        void onDelete(MediaItem item);
    }
}
