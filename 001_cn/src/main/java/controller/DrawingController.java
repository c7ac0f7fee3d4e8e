package controller;

/**
 * Tracks one running draw of a Wong Tai Sin slip: finish() ends it, and isFinished() tells
 * whether it has ended.
 */
public class DrawingController {
    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }
}
