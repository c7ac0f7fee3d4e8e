package cn.zenrilia.calendar.google.tools.life;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.common.customviews.ETWebView;

/**
 * A life tab whose content is a web page: the tab's url is loaded into the app's WebView.
 */
public class WebViewFragment extends Fragment {
    private ETWebView webView;

    public static WebViewFragment newInstance(int tabId, String url, int position) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("tab_id", tabId);
        args.putString("url", url);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ETWebView(getActivity());
        webView.initSettings(getActivity(), false);
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
