/*
 * Runnable whose run method does nothing when it is executed.
 */
package cn.zenrilia.calendar.google.tools.cycle;

class CycleTask implements Runnable {

    @Override
    public void run() {
    }
}
