/*
 * Binds VideoDetailActivity's frame layout field by id when constructed and clears it on unbind,
 * which may be called only once; a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class VideoDetailActivity_ViewBinding implements Unbinder
{
   private VideoDetailActivity target;

   public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source)
   {
      this.target = target;

      // Fails if the id is missing or the view is not a FrameLayout.
      target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.f_gesture_layout, "field 'mFrameLayout'", FrameLayout.class);
   }

   @Override
   public void unbind()
   {
      VideoDetailActivity target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mFrameLayout = null;
   }
}
