/*
 * Passes loader results to the UI: each outcome is wrapped in a SuccessTask or FailureTask and
 * posted to the presenter's activity thread. The requested id is kept so that SuccessTask can
 * branch on it.
 */
package cn.zenrilia.calendar.google.remind;

 class RemindCallback implements LoadCallback {

     final RemindPresenter presenter;

     final int id;

     RemindCallback(RemindPresenter presenter, int id) {
         this.presenter = presenter;
         this.id = id;
     }

     @Override
     public void onSuccess(final Object result) {
                presenter.activity.runOnUiThread(new SuccessTask(RemindCallback.this,result));
     }

     @Override
     public void onFailure(String msg) {
         presenter.activity.runOnUiThread(new FailureTask(RemindCallback.this));
     }
 }
