/*
 * Inflates the permission guide layout, binds its three text views, and then starts fully
 * transparent and gone.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;

public class MainPerGuideView extends LinearLayout {

    @BindView(R.id.tv_permission_storage)
    TextView mPermissionStorageTxt;
    @BindView(R.id.tv_permission_device)
    TextView mPermissionDeviceTxt;
    @BindView(R.id.tv_permission_device_detail)
    TextView mPermissionDeviceDetailTxt;

    public MainPerGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPerGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.view_main_permission_guide, this, true);
        ButterKnife.bind(this, root);
        // Starting at alpha 0 and GONE means a caller must make it visible and raise its alpha
        // before anything shows, which allows a fade-in.
        setAlpha(0.0f);
        setVisibility(GONE);
    }


}
