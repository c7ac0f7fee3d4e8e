/*
 * Shows a punch ranking as a list whose header holds the top three entries and the viewer's punch
 * count, plus a user panel, all driven by PunchRankPresenter through the PunchView callbacks. Rank
 * type and mode come from the fragment arguments, and every setArguments call pushes them to the
 * adapter, presenter, user panel and header holder, skipping any that don't exist yet. The root
 * view is inflated once and reused when the view is recreated, and the fragment stays on the
 * default EventBus from its first onCreateView until onDestroy. Data is requested on lazy load, by
 * updateRankArguments with requestNow, or on a SyncValue event of 0 or 1.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import app.support.StringUtils;
import app.image.glide.ImageLoaderHolder;
import app.toast.ToastWrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.life.PunchPopBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchRankBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchUserInfo;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery.PunchRankPresenter;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.PunchView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.module.health.component.dialog.PunchLevelUpDialog;
import cn.zenrilia.calendar.google.module.life.component.adapter.PunchRankAdapter;
import cn.zenrilia.calendar.google.module.life.component.widget.PunchUserView;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;
import cn.zenrilia.calendar.google.sync.events.SyncValue;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.zenrilia.calendar.google.R;

public class PunchRankFragment extends BaseFragment<PunchRankPresenter, PunchView>
    implements PunchView
{
    /**
     * Created in initViews, so it is null until the first onCreateView; applyRankArguments checks
     * for that.
     */
    private PunchRankAdapter rankAdapter;
    @BindView(R.id.punch_user_view)
    PunchUserView mPunchUserView;
    @BindView(R.id.media_list_view)
    RecyclerView mRecyclerView;
    /**
     * Built in initViews right after its header view is added, so showRankList can fill the top
     * three.
     */
    private HeaderViewHolder headerHolder;
    /**
     * Cached root; once set, onCreateView returns it again instead of inflating a new one.
     */
    private View rootView;

    /**
     * Reads the rank type (default "daily") and mode (default 1004) and pushes them to every part
     * that exists. It runs from setArguments, possibly before any view exists, and again from
     * onCreateView after initViews, so parts skipped the first time get the values then. A null
     * bundle changes nothing.
     */
    private void applyRankArguments()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String rankType = bundle.getString("extra_rank", "daily");
            int mode = bundle.getInt("extra_mode", 1004);
            if (rankAdapter != null)
                rankAdapter.setRankType(rankType);
            if (presenter != null)
                presenter.attachKey(rankType, mode);
            if (mPunchUserView != null)
                mPunchUserView.setRankType(rankType);
            if (headerHolder != null)
                headerHolder.setRankType(rankType);
        }
    }

    private void initViews()
    {
        // Builds the list in an order that matters: the adapter must exist before the header is
        // added to it, and headerHolder must exist before showRankList fills it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rankAdapter = new PunchRankAdapter(new ArrayList<>());
        rankAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseQuickAdapter, view, position) ->
        {
            onRankItemClick(baseQuickAdapter, view, position);
        });
        mRecyclerView.setAdapter(rankAdapter);
        // Inflated with no parent because the adapter attaches it as a header row.
        View headerView = LayoutInflater.from(getActivity()).inflate(2131493421, null);
        rankAdapter.addHeaderView(headerView);
        headerHolder = new HeaderViewHolder(headerView);
        // Shows an empty ranking at once: empty top three, and rows built by the presenter from an
        // empty list, until real data arrives.
        showRankList(new ArrayList<>(), presenter.generatePunchData(new ArrayList<>()));
    }

    private void onRankItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position)
    {
        // Opens the tapped user's homepage by user key; a missing bean or a blank key does
        // nothing.
        PunchRankBean punchrankbean = rankAdapter.getItem(position);
        if (punchrankbean == null || StringUtils.isBlank(punchrankbean.user_key))
            return;
        Intent localIntent = new Intent(getActivity(), PerHomepageActivity.class);
        localIntent.putExtra("fromPage", "punch_rank");
        localIntent.putExtra("userKey", punchrankbean.user_key);
        startActivity(localIntent);
    }

    private void refreshHostActivity()
    {
        // Asks the host to show its rule dialog only when the host is a PunchRankActivity; any
        // other host gets nothing.
        if ((getActivity() instanceof PunchRankActivity))
            ((PunchRankActivity) getActivity()).showRuleDialog();
    }

    public static PunchRankFragment newInstance(String rankType, int mode)
    {
        // The keys stored here are the ones applyRankArguments reads. Because setArguments is
        // overridden, storing the bundle also runs applyRankArguments, which skips every part not
        // yet created.
        PunchRankFragment punchrankfragment = new PunchRankFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("extra_rank", rankType);
        localBundle.putInt("extra_mode", mode);
        punchrankfragment.setArguments(localBundle);
        return punchrankfragment;
    }

    @Override
    public void showDefaultToast()
    {
        // Every view call below needs a live host, so nothing happens once it is gone.
        if (isActivityAlive())
        {
            // The header count text is reused for a message whose resource depends on whether the
            // network is connected. The list is cleared and the user panel is hidden.
            int netState = NetworkManager.isNetworkAvailable(getActivity()) ? 2131755850 : 2131757015;
            rankAdapter.replaceData(new ArrayList<>());
            headerHolder.setPunchCount(getString(netState));
            mPunchUserView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPunchResult(PunchPopBean punchpopbean)
    {
        // A null result is ignored, as is any result that arrives after the host is gone.
        if (isActivityAlive() && punchpopbean != null)
        {
            // A punch-down result only shows a long toast. Any other
            // result shows the level-up dialog, and confirming it asks the host activity to show
            // its rule dialog.
            if (punchpopbean.isPunchDown())
            {
                ToastWrapper.makeText(ApplicationManager.appContext, punchpopbean.title, Toast.LENGTH_LONG).show();
                return;
            }
            PunchLevelUpDialog levelUpDialog = new PunchLevelUpDialog(getActivity());
            levelUpDialog.setData(punchpopbean);
            levelUpDialog.setOnConfirmListener(() ->
            {
                refreshHostActivity();
            });
            levelUpDialog.showSafely(getActivity());
        }
    }

    @Override
    public void showUserInfo(PunchUserInfo punchuserinfo, String punchCount, String rankMessage)
    {
        // Puts the viewer's punch count in the header and shows the user panel filled from
        // punchuserinfo. A null user info leaves both as they were, including a panel hidden by
        // showDefaultToast.
        if (isActivityAlive() && punchuserinfo != null)
        {
            headerHolder.setPunchCount(punchCount);
            mPunchUserView.setVisibility(View.VISIBLE);
            mPunchUserView.setPunchUserInfo(punchuserinfo);
            // rankMessage is passed on only for level ranks, and only when the host is PunchRankActivity.
            if (presenter.isLevelRank() && (getActivity() instanceof PunchRankActivity))
                ((PunchRankActivity) getActivity()).showRankMessage(rankMessage);
        }
    }

    @Override
    protected Class<PunchView> getModelClass()
    {
        return PunchView.class;
    }

    @Override
    public void onLazyLoad()
    {
        // Passes true here, while updateRankArguments passes false; the presenter decides what the
        // flag changes. The level-up popup request answers through showPunchResult.
        presenter.requestPunchRankList(true);
        presenter.getPunchLevelUpPop();
    }

    /**
     * Replacing the arguments re-applies the rank type and mode through setArguments: dayMode true
     * gives mode 1004, false gives 1005. With requestNow the new rank is requested at once. Otherwise
     * the list is reset to empty and the data is marked as not loaded.
     */
    public void updateRankArguments(String rankType, boolean dayMode, boolean requestNow)
    {
        Bundle bundle = new Bundle();
        bundle.putString("extra_rank", rankType);
        bundle.putInt("extra_mode", dayMode ? 1004 : 1005);
        // setArguments is overridden, so this line alone updates the adapter, presenter, panel and
        // header. It must come before the request so that the presenter already holds the new key.
        setArguments(bundle);
        if (requestNow)
        {
            presenter.requestPunchRankList(false);
            presenter.getPunchLevelUpPop();
        }
        else
        {
            showRankList(new ArrayList<>(), presenter.generatePunchData(new ArrayList<>()));
            setDataLoaded(false);
        }
    }

    @Override
    public void showRankList(List<PunchRankBean> list, List<PunchRankBean> list2)
    {
        if (isActivityAlive())
        {
            headerHolder.bindRankList(list);
            rankAdapter.replaceData(list2);
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected Class<PunchRankPresenter> getPresenterClass()
    {
        return PunchRankPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View result;
        if (rootView == null)
        {
            rootView = layoutInflater.inflate(2131493271, viewGroup, false);
            ButterKnife.bind(this, rootView);
            initViews();
            applyRankArguments();
            result = rootView;
        }
        else
        {
            View localView = rootView;
            if (localView.getParent() != null)
            {
                ViewGroup localViewGroup = (ViewGroup) localView.getParent();
                localViewGroup.removeView(rootView);
            }
            result = rootView;
        }
        // onCreateView can run more than once, and registering the same subscriber twice on
        // EventBus throws. So this registers once, and only onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return result;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncValue syncStateEvent)
    {
        if (isActivityAlive())
        {
            int i = syncStateEvent.value;
            if ((i == 0) || (i == 1))
            {
                presenter.requestPunchRankList(true);
                presenter.getPunchLevelUpPop();
            }
        }
    }

    @Override
    public void setArguments(Bundle bundle)
    {
        super.setArguments(bundle);
        applyRankArguments();
    }

    /**
     * Holds the header's top-three views; slot i is index i in all four arrays, and rankType
     * chooses what each slot's time text shows.
     */
    public class HeaderViewHolder
    {
        @BindView(R.id.punch_num_txt)
        TextView mPunchNumTxt;
        @BindViews({2131299910, 2131299914, 2131299915})
        LinearLayout[] mRankLevelArray;
        @BindViews({2131297659, 2131300253, 2131300756})
        RoundedImageView[] mAvatarImgArray;
        @BindViews({2131297669, 2131300263, 2131300760})
        TextView[] mNameTxtArray;
        @BindViews({2131297680, 2131300274, 2131300767})
        TextView[] mTimeTxtArray;
        /**
         * Taken from the header view; used for strings and image loading.
         */
        private final Context context;
        private String rankType;

        public HeaderViewHolder(View view)
        {
            context = view.getContext();
            ButterKnife.bind(this, view);
        }

        public void setPunchCount(String s)
        {
            mPunchNumTxt.setText(StringUtils.emptyIfNull(s));
        }

        public void setRankType(String s)
        {
            rankType = s;
        }

        public void bindRankList(List<PunchRankBean> list)
        {
            for (int i = 0; i < mAvatarImgArray.length; i++)
            {
                mAvatarImgArray[i].setImageResource(2131232540);
                mNameTxtArray[i].setText(context.getString(2131756490));
                mTimeTxtArray[i].setText("");
                mRankLevelArray[i].setOnClickListener(null);
            }
            if (!(list == null || list.isEmpty()))
            {
                for (int j = 0; j < list.size(); j++)
                {
                    ImageLoaderHolder.getInstance().displayDefault(context, mAvatarImgArray[j], list.get(j).avatar);
                    mNameTxtArray[j].setText(list.get(j).nickname);
                    // For "level_rank" the time text shows continuous days through a format
                    // string; every other rank type shows the entry's punch time text.
                    if (StringUtils.equalsContent(rankType, "level_rank"))
                        mTimeTxtArray[j].setText(context.getString(2131755843, list.get(j).continuous_days));
                    else
                        mTimeTxtArray[j].setText(list.get(j).punch_time_str);
                    mRankLevelArray[j].setOnClickListener(new RankClickListener(list.get(j)));
                }
            }
        }
    }

    public class RankClickListener implements View.OnClickListener
    {
        public RankClickListener(PunchRankBean punchrankbean)
        {
        }

        @Override
        public void onClick(View view)
        {
        }
    }
}
