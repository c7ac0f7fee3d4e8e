/*
 * Common toast operations; setters return an IToast so calls can be chained.
 */
package app.toast;

/**
 * Toast接口 支持系统Toast，反射的Toast，以及Activity上的Toast
 */

public interface IToast {

	void show();

	IToast setGravity(int gravity, int xOffset, int yOffset);

	IToast setText(String s);

	void cancel();

	IToast setDuration(long duration);
}
