/*
 * Shows VIP privilege sections, each with a title row and a horizontal nested list of privileges.
 * Each time convert binds a section with items, it builds a new VipPrivilegeAdapter and
 * LinearLayoutManager for that section's list. A click on a nested item goes through onItemClicked
 * to the PrivilegeClickListener set by setClickListener, carrying the clicked VipPrivilegeBean.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeSectionBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class VipPrivilegeSectionAdapter extends BaseQuickAdapter<VipPrivilegeSectionBean, BaseViewHolder>
{
    private PrivilegeClickListener clickListener;

    public VipPrivilegeSectionAdapter()
    {
        // Starts with an empty list, so items must be supplied later through the library's data
        // methods.
        super(R.layout.item_vip_privilege_section, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final VipPrivilegeSectionBean item)
    {
        helper.setText(R.id.mPrivilegeTitleTxt, item.title);
        // A null or empty list returns after the title is set and leaves mPrivilegeList untouched.
        if (item.list == null || item.list.isEmpty())
        {
            return;
        }
        VipPrivilegeAdapter mPrivilegeAdapter = new VipPrivilegeAdapter(item.list);
        // The lambda captures this section's item, so the click position is looked up in that
        // section's own list.
        mPrivilegeAdapter
                .setOnItemClickListener((adapter, view, position) -> onItemClicked(item,
                        adapter, view, position));

        RecyclerView mPrivilegeList = helper.getView(R.id.mPrivilegeList);
        mPrivilegeList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager
                .HORIZONTAL, false));
        mPrivilegeList.setAdapter(mPrivilegeAdapter);
    }

    private void onItemClicked(VipPrivilegeSectionBean sectionBean, BaseQuickAdapter adapter, View
            view, int position)
    {
        // With no listener set, clicks on privileges are ignored.
        if (clickListener != null)
        {
            clickListener.onPrivilegeClick(sectionBean.list.get(position));
        }
    }

    public void setClickListener(PrivilegeClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public interface PrivilegeClickListener
    {
        void onPrivilegeClick(VipPrivilegeBean bean);
    }
}
