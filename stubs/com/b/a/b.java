// Stand-in for the runtime-permission library the app was built with (an obfuscated build; only
// the members the app calls), on RxJava 2.
package com.b.a;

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
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the permission library, which can't be had as called. It requests runtime
 * permissions through an activity and hands the answers, one com.b.a.a per
 * permission, to an RxJava Consumer. The system's answer reaches a fragment with no view that this
 * adds to the activity.
 */
public class b {
	private static final String TAG = "com.b.a.b";
	private static final int REQUEST_CODE = 42;
	private final Activity activity;
	private boolean logging;

	public b(Activity activity) {
		this.activity = activity;
	}

	/** Turns logging of the requests on or off. */
	public void a(boolean logging) {
		this.logging = logging;
	}

	/** The answers for these permissions; the request is made when they are subscribed to. */
	public Request b(final String... permissions) {
		return new Request(Observable.defer(new Callable<ObservableSource<a>>() {
			@Override
			public ObservableSource<a> call() {
				return request(permissions);
			}
		}));
	}

	private Observable<a> request(String[] permissions) {
		Asker asker = asker();
		ArrayList<Observable<a>> answers = new ArrayList<Observable<a>>();
		ArrayList<String> asked = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				answers.add(Observable.just(new a(permission, true, false)));
			} else {
				PublishSubject<a> answer = PublishSubject.create();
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
		final HashMap<String, PublishSubject<a>> pending = new HashMap<String, PublishSubject<a>>();

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			for (int i = 0; i < permissions.length; i++) {
				PublishSubject<a> answer = pending.remove(permissions[i]);
				if (answer != null) {
					boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
					answer.onNext(new a(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
					answer.onComplete();
				}
			}
		}
	}

	/** The answers of one request; a(consumer) subscribes to them. */
	public static class Request extends Observable<a> {
		private final Observable<a> source;

		Request(Observable<a> source) {
			this.source = source;
		}

		@Override
		protected void subscribeActual(Observer<? super a> observer) {
			source.subscribe(observer);
		}

		public Disposable a(Consumer<? super a> onNext) {
			return subscribe(onNext);
		}
	}
}
