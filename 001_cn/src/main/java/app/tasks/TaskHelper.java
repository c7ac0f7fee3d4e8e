/*
 * Empty final class; BlockingListener takes one in its constructor.
 */
package app.tasks;

public final class TaskHelper {
}
