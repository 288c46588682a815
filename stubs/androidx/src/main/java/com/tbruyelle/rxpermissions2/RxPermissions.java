// Stand-in for RxPermissions 0.10+ for RxJava 2 (com.tbruyelle.rxpermissions2, not served): asks Android
// for permissions through a fragment without a view, and emits true once if every one is granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        activity = fragment.requireActivity();
        fragmentManager = fragment.getChildFragmentManager();
    }

    /** Asks, when subscribed, for every permission not yet granted; emits whether all are granted. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            boolean all = true;
            for (String p : permissions)
                all &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            if (all) return Observable.just(true);
            return fragment().ask(permissions);
        });
    }

    private PermissionsFragment fragment() {
        Fragment f = fragmentManager.findFragmentByTag(TAG);
        if (f instanceof PermissionsFragment) return (PermissionsFragment) f;
        PermissionsFragment added = new PermissionsFragment();
        fragmentManager.beginTransaction().add(added, TAG).commitNow();
        return added;
    }

    public static class PermissionsFragment extends Fragment {
        private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<>();
        /**
         * Each request in this stub takes its own request code, counting up from 42, and its own
         * subject keyed by that code. RxPermissions itself always asks with the fixed code 42 and
         * keeps one subject per permission name.
         */
        private int nextCode = 42;

        Observable<Boolean> ask(String[] permissions) {
            PublishSubject<Boolean> subject = PublishSubject.create();
            int code = nextCode++;
            pending.put(code, subject);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean> subject = pending.remove(requestCode);
            if (subject == null) return;
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            subject.onNext(all);
            subject.onComplete();
        }
    }
}
