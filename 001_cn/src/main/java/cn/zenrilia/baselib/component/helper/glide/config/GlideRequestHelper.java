/*
 * Static pass-throughs to Glide.with so callers get a RequestManager from one helper; each
 * overload forwards its argument unchanged, and Glide ties the manager's requests to the lifecycle
 * of the given activity, view or context.
 */
package cn.zenrilia.baselib.component.helper.glide.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry points to Glide's RequestManager for an activity, a context or a view.
 */
public final class GlideRequestHelper {

    public static RequestManager with(@NonNull FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(@NonNull Activity activity) {
        return Glide.with(activity);
    }

    /**
     * An application context gets a manager that lives as long as the application.
     */
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(@NonNull View view) {
        return Glide.with(view);
    }

}
