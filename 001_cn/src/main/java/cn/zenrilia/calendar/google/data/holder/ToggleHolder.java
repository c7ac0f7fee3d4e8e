/*
 * Wraps one boolean enabled, set by the constructor and publicly mutable.
 */
package cn.zenrilia.calendar.google.data.holder;

public class ToggleHolder {
    public boolean enabled;

    public ToggleHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
