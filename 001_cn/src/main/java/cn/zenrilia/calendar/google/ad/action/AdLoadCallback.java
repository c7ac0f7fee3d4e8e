package cn.zenrilia.calendar.google.ad.action;

import java.util.List;

/**
 * Result of one AdLoader.load, delivered on the main thread: exactly one of the three is called.
 */
public interface AdLoadCallback {

    /** The request failed or its answer could not be read. */
    void onError();

    /** The ad slot answered with at least one ad. */
    void onLoaded(List<AdActionHandler> handlers);

    /** The ad slot answered without an ad. */
    void onEmpty();
}
