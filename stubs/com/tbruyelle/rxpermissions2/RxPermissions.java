// Stand-in for the RxPermissions library (only the members the app calls), on RxJava 2.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the permission library, which the package registries don't serve. It requests
 * runtime permissions through an activity and hands the answers, one Permission per permission,
 * to an RxJava Consumer. The system's answer reaches a fragment with no view that this adds to
 * the activity.
 */
public class RxPermissions {
	private static final String TAG = "RxPermissions";
	private static final int REQUEST_CODE = 42;
	private final Activity activity;
	private boolean logging;

	public RxPermissions(Activity activity) {
		this.activity = activity;
	}

	/** Turns logging of the requests on or off. */
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	/** The answers for these permissions; the request is made when they are subscribed to. */
	public Observable<Permission> requestEach(final String... permissions) {
		return Observable.defer(new Callable<ObservableSource<Permission>>() {
			@Override
			public ObservableSource<Permission> call() {
				return request(permissions);
			}
		});
	}

	private Observable<Permission> request(String[] permissions) {
		Asker asker = asker();
		ArrayList<Observable<Permission>> answers = new ArrayList<Observable<Permission>>();
		ArrayList<String> asked = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				answers.add(Observable.just(new Permission(true, false)));
			} else {
				PublishSubject<Permission> answer = PublishSubject.create();
				asker.pending.put(permission, answer);
				answers.add(answer);
				asked.add(permission);
			}
		}
		if (!asked.isEmpty()) {
			if (logging) {
				Log.d(TAG, "requesting " + asked);
			}
			asker.requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
		}
		return Observable.merge(answers);
	}

	private Asker asker() {
		FragmentManager manager = activity.getFragmentManager();
		Asker asker = (Asker) manager.findFragmentByTag(TAG);
		if (asker == null) {
			asker = new Asker();
			manager.beginTransaction().add(asker, TAG).commitNow();
		}
		return asker;
	}

	/** Receives the system's answer to a request. */
	public static class Asker extends Fragment {
		final HashMap<String, PublishSubject<Permission>> pending = new HashMap<String, PublishSubject<Permission>>();

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			for (int i = 0; i < permissions.length; i++) {
				PublishSubject<Permission> answer = pending.remove(permissions[i]);
				if (answer != null) {
					boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
					answer.onNext(new Permission(granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
					answer.onComplete();
				}
			}
		}
	}
}
