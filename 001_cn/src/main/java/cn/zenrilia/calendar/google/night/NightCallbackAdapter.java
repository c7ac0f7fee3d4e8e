/*
 * Implements every NightCallback method with an empty body, so a subclass or anonymous class can
 * override only the events it handles and silently ignore the rest. Being abstract, it cannot be
 * instantiated directly, although it declares no abstract methods.
 */
package cn.zenrilia.calendar.google.night;

public abstract class NightCallbackAdapter implements NightCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onListItemClick(int index) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onCountdownEnd() {

    }

    @Override
    public void onExpandClick() {

    }

    @Override
    public void onCollapseClick() {

    }
}
