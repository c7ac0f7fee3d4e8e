/*
 * Posted to the UI thread when a remind load fails; it tells the presenter's view that loading
 * failed.
 */
package cn.zenrilia.calendar.google.remind;

 class FailureTask implements Runnable {

     final RemindCallback callback;

     FailureTask(RemindCallback callback) {
         this.callback = callback;
     }

     
     @Override
     public void run() {
         callback.presenter.view.onLoadFailed();
     }
 }
