/*
 * Holds one boolean set at construction. The public field can be changed later, and getEnabled
 * reads its current value.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0o.flag;

public class AnimFlagHolder {
    public boolean enabled;

    public AnimFlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
