/*
 * Receives permission results; both overloads do nothing unless a subclass overrides the one its
 * request path calls.
 */
package cn.zenrilia.calendar.google.common.permission;

public abstract class PermissionCallback {
  public void onResult(boolean result){}
  public void onResult(PermissionResult... res){}
}
