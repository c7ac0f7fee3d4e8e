/*
 * Declares package-private void callbacks for playback state, progress, list-item and button
 * clicks, back, close and countdown end.
 */
package cn.zenrilia.calendar.google.night;

interface NightCallback {

    void onStart();
    void onPause();
    void onStop();
    void onProgress(int progress);
    void onFinish();
    void onPlayComplete();
    void onListItemClick(int index);
    void onBackPressed();
    void onClose();
    void onShareClick();
    void onCountdownEnd();
    void onExpandClick();
    void onCollapseClick();
}
