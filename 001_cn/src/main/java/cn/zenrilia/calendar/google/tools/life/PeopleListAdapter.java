/*
 * Adapter that shows one row per person for a list or grid view, backed by a list that the caller
 * supplies. Rows are recycled through a ViewHolder stored in each view's tag, so each row layout
 * is inflated and its child views looked up only once. Each bind loads the avatar as a circle,
 * sets nick and time text, and shows or hides the sex, expert and VIP icons from the bean's
 * numeric fields.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.bean.pure.PeopleItemBean;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class PeopleListAdapter extends BaseAdapter {
    /**
     * Index 0 is used for sex 0 and index 1 for sex 1; the order must match the checks in getView.
     */
    private int[] sexIcons = new int[]{R.drawable.icon_people_male, R.drawable.icon_people_female};
    private ArrayList<PeopleItemBean> people = new ArrayList<>();
    private Activity activity;

    public PeopleListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, and does not notify observers,
     * so the caller must call notifyDataSetChanged for the view to refresh.
     */
    public void setPeople(ArrayList<PeopleItemBean> people) {
        this.people = people;
    }

    public int getCount() {
        return people.size();
    }

    public Object getItem(int i) {
        return people.get(i);
    }

    /**
     * The row position doubles as its id, so ids are not stable across data changes.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row: inflate one, cache its children in a new
        // holder and store the holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.xinsan_item_people, null);
            viewHolder= new ViewHolder();
            viewHolder.avatar = (ETNetworkImageView) convertView.findViewById(R.id.avatar);
            viewHolder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
            viewHolder.nick = (TextView) convertView.findViewById(R.id.tvnick);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.ivSex);
            viewHolder.expertIcon = (ImageView) convertView.findViewById(R.id.ivExpert);
            viewHolder.vipIcon = (GifImageView) convertView.findViewById(R.id.ivVip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, including hiding icons, so a recycled row shows nothing
        // left over from its previous person.
        PeopleItemBean peopleItemBean = people.get(i);
        viewHolder.avatar.loadUrl(peopleItemBean.avatar, R.drawable.avatar_default);
        viewHolder.nick.setText(peopleItemBean.nick);
        viewHolder.timeText.setText(peopleItemBean.timeString);
        int sex = peopleItemBean.sex;
        // A sex value other than 0 or 1 hides the icon instead of keeping the recycled image.
        if (sex == 0) {
            viewHolder.sexIcon.setVisibility(View.VISIBLE);
            viewHolder.sexIcon.setImageResource(sexIcons[0]);
        } else if (sex == 1) {
            viewHolder.sexIcon.setVisibility(View.VISIBLE);
            viewHolder.sexIcon.setImageResource(sexIcons[1]);
        } else {
            viewHolder.sexIcon.setVisibility(View.GONE);
        }
        // The expert and VIP icons show only when their status is exactly 1; any other value hides
        // them.
        viewHolder.expertIcon.setVisibility(peopleItemBean.expertStatus == 1 ? View.VISIBLE : View.GONE);
        viewHolder.vipIcon.setVisibility(peopleItemBean.vipStatus == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Caches the child views of one row so getView does not call findViewById again on reuse.
     */
    public class ViewHolder {
        public ETNetworkImageView avatar;
        public ImageView expertIcon;
        public TextView nick;
        public ImageView sexIcon;
        public TextView timeText;
        public GifImageView vipIcon;
    }
}
