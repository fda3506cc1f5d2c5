/*
 * Shows an error identified by an enum code. ErrorActions whose key matches handle it; otherwise a
 * subclass maps the code to a string resource that is shown as a long toast. The owning fragment,
 * if any, is then told to show its content again. showError moves this onto the UI thread when the
 * context is an Activity and drops it if that activity is finishing.
 */
package com.obsatro.business.commons.tasks;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public abstract class ErrorDisplayer {


	public static abstract class ErrorAction {
		Enum<?> key;

		public ErrorAction(Enum<?> key) {
			super();
			this.key = key;
		}

		public abstract boolean handle();
	}

	protected final Context context;
	protected final ServiceFragmentContract<?, ?> fragment;

	public ErrorDisplayer(Context context) {
		super();
		this.context = context;
		fragment = null;
	}

	public ErrorDisplayer(ServiceFragmentContract<?, ?> fragment) {
		super();
		// The context is the fragment's parent activity, so showError posts to that activity's UI
		// thread.
		this.context = fragment.getParentActivity();
		this.fragment = fragment;
	}

	protected abstract Integer getMessageResId(Enum<?> errorCode);

	public final void showError(final Enum<?> errorCode, final ErrorAction... actions) {
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showErrorNow(errorCode, actions);
					}
				});
			}
		}
		else {
			showErrorNow(errorCode, actions);
		}
	}

	protected final void showErrorNow(final Enum<?> errorCode, final ErrorAction... actions) {
		boolean handled = false;
		if ((actions != null) && (actions.length > 0)) {
			for (final ErrorAction action : actions) {
				// Keys are compared by identity; every action with a matching key runs, and their
				// boolean results are ignored.
				if (action.key == errorCode) {
					handled = true;
					action.handle();
				}
			}
		}

		if (!handled) {
			final Integer resId = getMessageResId(errorCode);
			// A null resource id means the code has no message, so nothing is shown.
			if (resId != null) {
				Toast.makeText(context, resId.intValue(), Toast.LENGTH_LONG).show();
			}
		}
		// Runs whether or not an action handled the error.
		if (fragment != null) {
			fragment.showContent();
		}
	}

}
