// Stand-in for the outside banner library's item contract (its own package named after another
// product, not served by any registry): an item a banner can show, with its title.
package cn.zenrilia.baselib.banner.data;

public interface BannerData {
    String getBannerTitle();
}
