/*
 * Builds one comment row and reacts to taps on it. The constructor inflates the layout and
 * registers this object once as the click listener for the avatar and the action button. bind
 * stores the comment, the position and the adapter's listener, then refills the views. A recycled
 * row keeps the same holder, so a click reads whatever the latest bind stored.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentItemBean;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class KnowCommentItemHolder implements View.OnClickListener{

    private ETNetworkImageView avatarView;
    private TextView nameView;
    private ImageView badgeView;
    private TextView contentView;
    private KnowRateView rateView;
    private TextView timeView;
    private ImageView moreButton;

    private Activity activity;
    private View rootView;
    private KnowCommentItemBean comment;
    private int position;
    private View.OnClickListener listener;


    public KnowCommentItemHolder(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews(){
        rootView = LayoutInflater.from(activity).inflate(R.layout.uiviews_hs_comment_item,null);

        nameView = (TextView) rootView.findViewById(R.id.name);
        contentView = (TextView) rootView.findViewById(R.id.content);
        rateView = (KnowRateView) rootView.findViewById(R.id.rate);
        timeView = (TextView) rootView.findViewById(R.id.time);

        avatarView = (ETNetworkImageView)rootView.findViewById(R.id.avatar);
        avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        avatarView.setOnClickListener(this);

        moreButton = (ImageView)rootView.findViewById(R.id.action);
        moreButton.setOnClickListener(this);

        badgeView = (ImageView)rootView.findViewById(R.id.badge);
    }

    private void bindData(){
        // A null comment hides the row and leaves the other views as they were.
        if (comment == null){
            rootView.setVisibility(View.GONE);
            return;
        }else {
            rootView.setVisibility(View.VISIBLE);
        }
        // user must be non-null here, since its name and avatar are read without a check.
        nameView.setText(comment.user.user_name);
        avatarView.loadUrl(comment.user.avatar, R.drawable.ico_profile_default);
        // Null or empty content shows a placeholder string instead of a blank line.
        if (TextUtils.isEmpty(comment.content)){
            contentView.setText(activity.getString(R.string.uiviews_hs_content_plate));
        }else {
            contentView.setText(comment.content);
        }
        timeView.setText(ViewUtils.formatTime(comment.show_time));
        // The adapter's click listener parses this tag back to an int to find the comment.
        moreButton.setTag(position);
        rateView.setStarNum(comment.score);

        // The badge is made visible for every bound comment, whatever the comment's fields hold.
        badgeView.setVisibility(View.VISIBLE);
    }

    public View getView(){
        return rootView;
    }

    public void bind(KnowCommentItemBean comment,int position,View.OnClickListener listener) {
        this.comment = comment;
        this.position = position;
        this.listener = listener;
        bindData();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.avatar:
                // Only a non-empty avatar URL opens the viewer. The viewer gets a one-element path
                // array and start position 0, and a failed launch is only logged.
                if(!TextUtils.isEmpty(comment.user.avatar)){
                    try {
                        Intent intent = new Intent(activity, ImageViewer.class);
                        intent.putExtra("pic_paths",new String[]{comment.user.avatar});
                        intent.putExtra("position",0);
                        activity.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.action:
                // The tap is forwarded unchanged, so the adapter receives this button and reads
                // its position tag.
                if (listener != null){
                    listener.onClick(v);
                }
                break;
        }
    }
}
