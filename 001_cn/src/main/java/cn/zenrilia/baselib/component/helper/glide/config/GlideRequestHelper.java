package cn.zenrilia.baselib.component.helper.glide.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Typed entry points returning GlideRequests instead of the plain RequestManager.
 */
public final class GlideRequestHelper {

    public static GlideRequests with(@NonNull FragmentActivity activity) {
        // The cast holds only when Glide is set up to create GlideRequests as its request manager;
        // otherwise it throws ClassCastException.
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

}
