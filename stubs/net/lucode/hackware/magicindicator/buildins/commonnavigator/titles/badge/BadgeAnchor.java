// Stand-in for the MagicIndicator library's badge anchor (not served by Maven Central): the edge of
// the inner title's text that a badge is placed from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    CONTENT_TOP,
    CONTENT_RIGHT
}
