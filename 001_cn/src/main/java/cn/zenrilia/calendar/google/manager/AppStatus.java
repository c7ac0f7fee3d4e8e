/*
 * Process-wide status: one lazily created instance holds a ready flag, while static fields hold a
 * flag and a busy counter.
 */
package cn.zenrilia.calendar.google.manager;

public class AppStatus {

    private boolean  ready = false;
    private static AppStatus mInstance = null;
    private AppStatus(){}
    public static boolean flag;
    public static int counter = 0;

    public static AppStatus getInstance(){
        if(mInstance == null){
            mInstance = new AppStatus();
        }
        return mInstance;
    }

    public boolean isReady(){
        return ready;
    }

    /**
     * Idle exactly when the shared static counter is zero, whatever the instance's ready state.
     */
    public boolean isIdle(){
        return counter == 0;
    }

    public void setReady(boolean isReady){
        this.ready = isReady;
    }
}
