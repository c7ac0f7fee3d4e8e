// Stand-in for the MagicIndicator library's measurable title (not served by Maven Central): a
// title that says where its text sits, so an indicator can match the text width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
