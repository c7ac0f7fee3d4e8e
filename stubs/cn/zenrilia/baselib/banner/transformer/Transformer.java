// Stand-in for the outside banner library's page transition choice (its own package named after
// another product, not served by any registry). Default slides pages with no extra effect.
package cn.zenrilia.baselib.banner.transformer;

import androidx.viewpager.widget.ViewPager;

public enum Transformer {
    Default;

    /** The ViewPager transformer for this effect; null for a plain slide. */
    public ViewPager.PageTransformer pageTransformer() {
        return null;
    }
}
