/*
 * Inflates a header view and loads a network image into its icon, drawn as a circle.
 */
package cn.zenrilia.calendar.google.tools.life.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class NetworkImageHolder {

    private View view;
    private ETNetworkImageView image;

    public NetworkImageHolder(Context context) {
        // Inflated without a parent, so the root's layout params are not applied until it is
        // attached.
        this.view = LayoutInflater.from(context).inflate(R.layout.view_view_info_header_view, null);
        this.image = view.findViewById(R.id.item_view_info_icon);
        this.image.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
    }

    public View getView() {
        return view;
    }

    public void loadImage(String url) {
        // Passes the preloading drawable as the placeholder for this URL.
        image.loadUrl(url, R.drawable.ic_preloading);
    }

}
