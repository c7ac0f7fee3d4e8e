/*
 * Finds the activity's RecyclerView by id in the given view and stores it in the activity's field;
 * unbind clears that field once, and a second call throws because target is already null.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class SelectProvinceActivity_ViewBinding implements Unbinder {
   private SelectProvinceActivity target;

   public SelectProvinceActivity_ViewBinding(SelectProvinceActivity activity, View view) {
      this.target = activity;
      activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
   }

   @Override
   public void unbind() {
      SelectProvinceActivity activity = this.target;
      if(activity != null) {
         this.target = null;
         activity.mRecyclerView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
