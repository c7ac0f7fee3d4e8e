// Stand-in for the RxPermissions library (not served by Maven Central): asks the system for runtime
// permissions through a headless fragment and reports the answers as RxJava observables.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One Boolean: true when every permission ends up granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            for (Permission permission : results) {
                if (!permission.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** One Permission per name, in the order asked, then completion. */
    public Observable<Permission> requestEach(final String... permissions) {
        final ReplaySubject<Permission> subject = ReplaySubject.create();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            emitAll(subject, permissions);
            return subject;
        }
        RequestFragment fragment = findOrAddFragment();
        fragment.ask(missing.toArray(new String[0]), () -> emitAll(subject, permissions));
        return subject;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void emitAll(ReplaySubject<Permission> subject, String[] permissions) {
        for (String permission : permissions) {
            boolean granted = isGranted(permission);
            boolean rationale = !granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.shouldShowRequestPermissionRationale(permission);
            subject.onNext(new Permission(permission, granted, rationale));
        }
        subject.onCompleted();
    }

    private RequestFragment findOrAddFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that receives the system's answer to one request at a time. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private Runnable onAnswered;

        void ask(String[] permissions, Runnable onAnswered) {
            this.onAnswered = onAnswered;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE && onAnswered != null) {
                Runnable answered = onAnswered;
                onAnswered = null;
                answered.run();
            }
        }
    }
}
