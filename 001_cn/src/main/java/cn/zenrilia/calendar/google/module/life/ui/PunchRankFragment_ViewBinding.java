/*
 * Looks up the fragment's list and user panel in its root view and stores them in its fields;
 * unbind clears both once, and a second call throws because target is already null.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.module.life.component.widget.PunchUserView;
import cn.zenrilia.calendar.google.R;

public class PunchRankFragment_ViewBinding implements Unbinder {
   /**
    * Fragment being bound; set to null by the first unbind.
    */
   private PunchRankFragment target;

   public PunchRankFragment_ViewBinding(PunchRankFragment fragment, View view) {
      this.target = fragment;
      fragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.media_list_view, "field 'mRecyclerView'", RecyclerView.class);
      fragment.mPunchUserView = Utils.findRequiredViewAsType(view, R.id.punch_user_view, "field 'mPunchUserView'", PunchUserView.class);
   }

   @Override
   public void unbind() {
      PunchRankFragment fragment = this.target;
      if(fragment != null) {
         this.target = null;
         fragment.mRecyclerView = null;
         fragment.mPunchUserView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
