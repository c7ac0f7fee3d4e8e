/*
 * Builds the simpler message row from list_item_msg_simple and fills it from a CommentBean2. The
 * constructor inflates the layout and caches its views. bindMessage stores the bean and the
 * compact flag, then picks the avatar, title and subtitle from different bean fields according to
 * sourceType, msgType and actionType. setItemListeners wires row clicks that read the compact flag
 * when the click happens. Views that a branch does not touch keep their state from an earlier bind
 * on the same instance.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CommentBean2;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class MessageSimpleItemView extends MessageItemBase {

    private View rootView;
    private ETADLayout itemLayout;

    private RelativeLayout cornerLayout;
    private ImageView flagIcon;
    private CustomCircleView avatarCircle;

    /**
     * Public, unlike the other views, so callers can reach the avatar directly.
     */
    public ETNetworkImageView avatarImage;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView typeText;
    private TextView nameText;

    private MedalView medalView;
    private TextView personalTag;
    /**
     * Stays false until the first bindMessage, so clicks before any bind count as non-compact.
     */
    private boolean compact = false;
    private Context context;
    private int contentWidth;
    /**
     * Eight labels, so sourceType 1 to 8 maps to index sourceType - 1; unlike the longer row, 9
     * falls back to tagStr.
     */
    private String[] typeNames;

    public MessageSimpleItemView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.list_item_msg_simple, null);
        itemLayout = rootView.findViewById(R.id.parentPanelNote);

        typeNames = new String[]{context.getString(R.string.zxc_select_type_plan),
                context.getString(R.string.zxc_select_type_diary), context.getString(R.string.zxc_select_type_thought),
                context.getString(R.string.zxc_select_type_notepad), context.getString(R.string.zxc_select_type_habit),
                context.getString(R.string.zxc_select_type_idea), context.getString(R.string.zxc_select_type_goal),
                context.getString(R.string.zxc_select_type_experience)
        };

        cornerLayout = rootView.findViewById(R.id.flag_corner);
        avatarCircle = rootView.findViewById(R.id.imEvent);
        avatarCircle.setRoundColor(StoragePaths.secondaryColor);
        flagIcon = rootView.findViewById(R.id.flag_item);

        iconImage = rootView.findViewById(R.id.imgHistory);
        avatarImage = rootView.findViewById(R.id.ivSubject_obj);
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        titleText = rootView.findViewById(R.id.titleText);
        subtitleText = rootView.findViewById(R.id.txtDesc);
        typeText = rootView.findViewById(R.id.txtType);
        nameText = rootView.findViewById(R.id.txtSummary);

        medalView = rootView.findViewById(R.id.medal_view);
        personalTag = rootView.findViewById(R.id.tv_personal_tag);
        // minCount less 88dp, which makes this base width 3dp wider than in MessageItemView.
        contentWidth = StoragePaths.minCount - ViewUtils.dip2px(context, 88);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Uses the same wrapping as the longer row: the pending event is reported only outside compact
     * mode, judged at click time, and the callback receives itemLayout.
     */
    public void setItemListeners(
        final View.OnClickListener onClickListener,
        View.OnLongClickListener onLongClickListener) {
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!compact) {
                    itemLayout.reportPendingEvent();
                }
                onClickListener.onClick(itemLayout);
            }
        });
        itemLayout.setOnLongClickListener(onLongClickListener);
    }

    /**
     * A null message is ignored and the earlier binding stays in place.
     */
    public void bindMessage(CommentBean2 message, boolean compact) {
        if (message == null) {
            return;
        }
        this.message = message;
        this.compact = compact;

        if (message.sourceId >= 0) {
            itemLayout.setAdBase((int) message.sourceId, 8, 0);
        }
        // order 1 shows the icon, order 2 hides it but keeps its space, and any other value leaves
        // it as it was.
        if (message.order == 1) {
            iconImage.setVisibility(View.VISIBLE);
        } else if (message.order == 2) {
            iconImage.setVisibility(View.INVISIBLE);
        }

        if (message.medalList != null && !message.medalList.isEmpty()) {
            medalView.setVisibility(View.VISIBLE);
            medalView.setViewData(message.medalList);
        } else {
            medalView.setVisibility(View.GONE);
        }

        // Without an avatar URL, sourceType 1 to 6 picks a type icon; any other value, such as 7
        // or 8, gets the default avatar.
        if (!TextUtils.isEmpty(message.avatar)) {
            avatarImage.loadUrl(message.avatar, R.drawable.avatar_default_a);
        } else {
            switch (message.sourceType) {
                case 1:
                    avatarImage.setImageResource(R.drawable.ic_icon_plan);
                    break;
                case 2:
                    avatarImage.setImageResource(R.drawable.ic_icon_diary);
                    break;
                case 3:
                    avatarImage.setImageResource(R.drawable.ic_icon_inspire);
                    break;
                case 4:
                    avatarImage.setImageResource(R.drawable.ic_icon_notepad);
                    break;
                case 5:
                    avatarImage.setImageResource(R.drawable.ic_icon_habit);
                    break;
                case 6:
                    avatarImage.setImageResource(R.drawable.ic_icon_goal);
                    break;
                default:
                    avatarImage.setImageResource(R.drawable.avatar_default_a);
                    break;
            }
        }
        // sourceType 8 together with msgType 10 takes the title from nick and the subtitle from
        // toast; every other pairing uses title and desc.
        if (message.sourceType == 8 && message.msgType == 10) {
            titleText.setText(message.nick);
            if (!TextUtils.isEmpty(message.toast)) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(message.toast.trim());
            } else {
                subtitleText.setVisibility(View.GONE);
            }
            personalTag.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(message.desc)) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(message.desc.trim());
            } else {
                subtitleText.setVisibility(View.GONE);
            }
            // For actionType "personal" the tag is shown, and a title longer than four characters
            // loses its last four, so "AbcdWxyz" becomes "Abcd". This branch does not trim the
            // title, unlike the plain one.
            if (TextUtils.equals(message.actionType, "personal")) {
                personalTag.setVisibility(View.VISIBLE);
                if (message.title.length() > 4) {
                    titleText.setText(message.title.substring(0, message.title.length() - 4));
                } else {
                    titleText.setText(message.title);
                }
            } else {
                personalTag.setVisibility(View.GONE);
                titleText.setText(message.title.trim());
            }
        }
        // Only compact mode narrows the title, by 18dp, because this row has no action button.
        int maxWidth = contentWidth;
        if (compact) {
            maxWidth = maxWidth - ViewUtils.dip2px(context, 18);
        }
        titleText.setMaxWidth(maxWidth);

        nameText.setText(message.extraText);

        // sourceType 3 gives zxc_select_type_thought, while 0, 9 or higher falls back to tagStr.
        if (message.sourceType > 0 && message.sourceType <= typeNames.length) {
            typeText.setText(typeNames[message.sourceType - 1]);
        } else {
            typeText.setText(message.tagStr);
        }

        // In compact mode exactly one of the corner and the flag shows, chosen by selected;
        // outside compact mode both are hidden.
        if (compact) {
            if (message.selected) {
                cornerLayout.setVisibility(View.VISIBLE);
                flagIcon.setVisibility(View.GONE);
            } else {
                cornerLayout.setVisibility(View.GONE);
                flagIcon.setVisibility(View.VISIBLE);
            }
        } else {
            cornerLayout.setVisibility(View.GONE);
            flagIcon.setVisibility(View.GONE);
        }
    }
}
