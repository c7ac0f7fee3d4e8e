package cn.zenrilia.calendar.google.common.permission;

/**
 * One entry per permission, copied from an RxPermissions Permission in requestEach.
 */
public class PermissionResult {
  /**
   * Name of the permission.
   */
  public String name;

  /**
   * Indicates if the permission has been granted.
   */
  public boolean granted;

  /**
   * Indicates if a rationale should be shown for the permission.
   */
  public boolean shouldShowRationale;
}
