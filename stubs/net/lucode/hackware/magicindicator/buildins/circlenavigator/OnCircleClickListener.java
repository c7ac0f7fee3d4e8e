// Stand-in for the MagicIndicator library's circle navigator click listener (not served by Maven
// Central): told which circle was tapped.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

public interface OnCircleClickListener {
    void onClick(int index);
}
