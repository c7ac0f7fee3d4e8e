/*
 * Wraps a system Toast and, before each show or cancel, swaps the handler inside the toast's mTN
 * object for a SafeHandler. That way, exceptions thrown while that handler dispatches messages are
 * logged rather than propagated. The two reflective fields are looked up once in the static block.
 * If the lookup fails they stay null, hookHandler's failure is logged, and the toast is still
 * shown or cancelled without the hook.
 */
package app.toast;

import app.core.log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 反射Toast，替换系统Toast内部的Handler以捕获其分发消息时的异常
 */

public class ReflectToast implements IToast {

	private static Field tnField;
	private static Field handlerField;

	static {
		try {
			tnField = Toast.class.getDeclaredField("mTN");
			tnField.setAccessible(true);
			handlerField = tnField.getType().getDeclaredField("mHandler");
			handlerField.setAccessible(true);
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}

	private Toast toast;

	@SuppressLint("ShowToast")
	@SuppressWarnings("deprecation")
	public ReflectToast(Context context) {
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	/**
	 * Reflect the mHandler behind mTN in Toast
	 */
	private static void hookHandler(Toast toast) {
		try {
			Object tn = tnField.get(toast);
			Handler preHandler = (Handler) handlerField.get(tn);
			// The previous handler becomes the target, so its messages are still handled as
			// before.
			handlerField.set(tn, new SafeHandler(preHandler));
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}

	public static IToast makeText(Context context, String text, long duration) {
		ReflectToast safeToast = new ReflectToast(context);
		safeToast.setText(text);
		// Gravity defaults to centered, with no offsets.
		safeToast.setGravity(Gravity.CENTER, 0, 0);
		safeToast.setDuration(duration);
		return safeToast;
	}

	@Override
	public void show() {
		if (toast != null) {
			hookHandler(toast);
			toast.show();
		}
	}

	@Override
	public IToast setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
		return this;
	}

	@Override
	public IToast setText(String s) {
		toast.setText(s);
		return this;
	}

	@Override
	public void cancel() {
		if (toast != null) {
			hookHandler(toast);
			toast.cancel();
		}
	}

	@Override
	public IToast setDuration(long duration) {
		// Cast to int because Toast.setDuration takes an int, such as LENGTH_SHORT or LENGTH_LONG.
		toast.setDuration((int) duration);
		return this;
	}

	/**
	 * Safe Handler
	 *
	 */
	public static class SafeHandler extends Handler {

		private Handler target;

		/**
		 * Built with no Looper argument, so it uses the looper of the thread calling show or
		 * cancel.
		 */
		public SafeHandler(Handler target) {
			this.target = target;
		}

		/**
		 * super.dispatchMessage runs a message's callback or calls handleMessage below, which
		 * forwards to the original handler; any Exception from either is caught and logged.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
				Logger.e(e.getMessage());
			}
		}

		@Override
		public void handleMessage(Message msg) {
			target.handleMessage(msg);
		}
	}
}
