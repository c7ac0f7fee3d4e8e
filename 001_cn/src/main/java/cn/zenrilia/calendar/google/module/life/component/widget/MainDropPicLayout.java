/*
 * Holds a BeautifulPicFragment inside an inflated layout and passes the host screen's calls on to
 * it. The fragment is attached only once setManager supplies a FragmentManager. Until then every
 * forwarding method does nothing and returns its default: false, or an empty string for the post
 * ID. Each public method is a null-guarded delegate to one fragment method.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrilia.calendar.google.module.life.ui.BeautifulPicFragment;
import cn.zenrilia.calendar.google.R;

public class MainDropPicLayout extends RelativeLayout {

    private FragmentManager fragmentManager;
    private BeautifulPicFragment picFragment;

    public MainDropPicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainDropPicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(2131493596, this, true);
    }

    private void attachFragment() {
        if (fragmentManager != null) {
            // Reuses a fragment the manager already holds under the tag and creates a new one only
            // when none is found. replace then puts it in the container under that same tag, so
            // later lookups find it again.
            picFragment = (BeautifulPicFragment) fragmentManager.findFragmentByTag("main_drop_pic");
            if (picFragment == null) {
                picFragment = new BeautifulPicFragment();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_drop_pic_layout, picFragment, "main_drop_pic");
            // commitAllowingStateLoss lets the transaction run even after the host has saved its
            // state, at the cost that the change may be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public void setManager(FragmentManager manager) {
        this.fragmentManager = manager;
        // Calling this again repeats the lookup and replace with the new manager.
        attachFragment();
    }

    public void setCurrentScreen(int screen) {
        if (picFragment != null) {
            picFragment.setMode(screen);
        }
    }

    public void setBgAlpha(int alpha) {
        if (picFragment != null) {
            picFragment.updateRefreshAlpha(alpha);
        }
    }

    public boolean isFragmentReady() {
        if (picFragment != null) {
            return picFragment.isAtLast();
        }
        return false;
    }

    public void pauseFragment() {
        if (picFragment != null) {
            picFragment.refreshMainBg();
        }
    }

    public void resumeFragment() {
        if (picFragment != null) {
            picFragment.reloadGallery();
        }
    }

    public void refreshFragment() {
        if (picFragment != null) {
            picFragment.showOptionsIfIdle();
        }
    }

    public void scrollToPage(int pageIndex){
        if(picFragment != null){
            picFragment.showNext(pageIndex);
        }
    }

    public String getCurrentPostId(){
        if(picFragment != null){
            return picFragment.getCurrentBeanId();
        }
        return "";
    }

    public boolean handleTouch(float x, float y) {
        if(picFragment != null){
            return picFragment.handleTouch(x,y);
        }
        return false;
    }
}
