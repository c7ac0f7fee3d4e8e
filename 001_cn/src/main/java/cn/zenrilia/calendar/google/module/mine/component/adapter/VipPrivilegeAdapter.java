/*
 * Fills each item_vip_privilege_model row from one VipPrivilegeBean with an icon loaded through
 * ImageLoaderHolder, a title and a subtitle. The list passed to the constructor becomes the
 * adapter's data, and VipPrivilegeSectionAdapter builds one such adapter per section.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VipPrivilegeAdapter extends BaseQuickAdapter<VipPrivilegeBean, BaseViewHolder>
{

    public VipPrivilegeAdapter(List<VipPrivilegeBean> list)
    {
        super(R.layout.item_vip_privilege_model, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPrivilegeBean item)
    {
        ImageView mPrivilegeImg = helper.getView(R.id.mPrivilegeImg);
        // mContext comes from BaseQuickAdapter, and wheel_discount_ic is passed for both drawable
        // options.
        ImageLoaderHolder.getInstance().displayAuto(mContext, mPrivilegeImg, item.icon, new ImageLoader.LoadOptions(R.drawable.wheel_discount_ic, R.drawable.wheel_discount_ic));
        helper.setText(R.id.mPrivilegeTxt, item.title)
                .setText(R.id.mPrivilegeContentTxt, item.sub_title);
    }
}
