/*
 * Hosts one article page: it builds its list view and a web-page header once in onCreate, then
 * hands the same root view back each time the fragment's view is recreated. A PageBinder and index
 * passed through bind are stored and forwarded to the list, whether they arrive before or after
 * the list exists. loadUrl reveals the header and shows the page in it, and pause, resume and
 * destroy events are passed on to the header's WebView.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.view.hvp.AdPageView;
import cn.zenrilia.calendar.google.common.view.hvp.HeaderListView;
import cn.zenrilia.calendar.google.common.view.hvp.InnerListView;
import cn.zenrilia.calendar.google.common.view.hvp.PageBinder;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;

/**
 * 文章Fragment基类
 * 
 */
public class ArticleFragment extends Fragment implements View.OnClickListener,
        AdPageView, MessageHandler {

    protected InnerListView listView;
    protected View rootView;
    private WebViewHeader header;
    protected Activity activity;

    protected PageBinder section;
    protected int sectionIndex;

    public ArticleFragment() {
        new WeakHandler(this);
    }

    public static ArticleFragment newInstance() {
        return new ArticleFragment();
    }

    @Override
    public void handlerMessage(Message msg) {
        if (isDetached())
            return;

        switch (msg.what) {

        default:
            break;
        }
    }

    @Override
    public void bind(PageBinder section, int index) {
        // Rebinding the same section and index does nothing; new values are kept even when the
        // list is not built yet, so initViews can apply them later.
        if (section == this.section && index == this.sectionIndex)
            return;
        this.section = section;
        this.sectionIndex = index;
        if (getListView() != null) {
            getListView().bindPage(section, sectionIndex);
        }
    }

    public void loadUrl(String articleUrl) {
        // Before onCreate has run the header is null, so the URL is dropped rather than queued.
        if(header!=null){
            header.getRootView().setVisibility(View.VISIBLE);
            header.showUrl(articleUrl);
        }
    }

    protected void initViews() {
        listView = (InnerListView) rootView.findViewById(R.id.listView);
        // Applies whatever bind stored earlier, which is why bind may be called before the
        // fragment is created.
        listView.bindPage(section, sectionIndex);
        header = new WebViewHeader(getActivity());
        // The WebView header sits above the list rows, so the page scrolls together with the list.
        listView.addHeaderView(header.getRootView());

        if (getListView() != null) {
            TextView tempView = new TextView(activity);
            getListView().setCustomEmptyView(tempView);
            getListView().setContentHeight(0, 0);
        }
    }

    public HeaderListView getListView() {
        return listView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Inflated with no parent so that onCreateView can attach this single view later and reuse
        // it each time the fragment's view is recreated.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.article_spread, null);

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A reused rootView may still sit in the container it was shown in before; Android throws
        // when a view that already has a parent is added again, so it is detached first.
        if (null != rootView && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (header != null) {
            header.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (header != null) {
            header.pauseWebView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (header != null) {
            header.resumeWebView();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
