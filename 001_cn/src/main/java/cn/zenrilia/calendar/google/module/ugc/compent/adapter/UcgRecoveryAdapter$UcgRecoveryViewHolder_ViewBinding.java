/*
 * Wires a recovery list row's child views into its view holder and later removes that wiring. The
 * constructor looks up each required child in the row, casts it to its widget type and stores it
 * in a holder field. It also attaches debounced click listeners to the "more" image and to the row
 * parent, and both forward to the holder's onViewClicked. unbind clears the fields and listeners
 * and may succeed only once per binding.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class UcgRecoveryAdapter$UcgRecoveryViewHolder_ViewBinding implements Unbinder {
   /**
    * Holder being filled; set to null by unbind, which is how a second unbind is detected.
    */
   private UcgRecoveryAdapter.UcgRecoveryViewHolder target;
   /**
    * Kept only so unbind can detach this view's click listener.
    */
   private View moreImgView;
   /**
    * Row parent kept only for listener removal, since no holder field refers to it.
    */
   private View clickView;

   public UcgRecoveryAdapter$UcgRecoveryViewHolder_ViewBinding(final UcgRecoveryAdapter.UcgRecoveryViewHolder instance, View viewSource) {
      this.target = instance;
      instance.mUcgTitleTv = Utils.findRequiredViewAsType(viewSource, R.id.ucg_title_tv, "field \'mUcgTitleTv\'", TextView.class);
      instance.mUcgContentTv = Utils.findRequiredViewAsType(viewSource, R.id.ucg_content_tv, "field \'mUcgContentTv\'", TextView.class);
      instance.mUcgTimeTv = Utils.findRequiredViewAsType(viewSource, R.id.ucg_time_tv, "field \'mUcgTimeTv\'", TextView.class);
      // The more image is both a field and a click target, so it is found once as a plain View,
      // then cast for the field and saved for unbind.
      View viewSource2 = Utils.findRequiredView(viewSource, R.id.ucg_more_img, "field \'mUcgMoreImg\' and method \'onViewClicked\'");
      instance.mUcgMoreImg = Utils.castView(viewSource2, R.id.ucg_more_img, "field \'mUcgMoreImg\'", ImageView.class);
      this.moreImgView = viewSource2;
      // Debounced so that a quick burst of taps reaches the holder's handler once instead of
      // repeatedly.
      viewSource2.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View method) {
            instance.onViewClicked(method);
         }
      });
      instance.mUcgImg = Utils.findRequiredViewAsType(viewSource, R.id.ucg_img, "field \'mUcgImg\'", ImageView.class);
      instance.mUcgTypeTv = Utils.findRequiredViewAsType(viewSource, R.id.ucg_type_tv, "field \'mUcgTypeTv\'", TextView.class);
      instance.mUgcPicNumTv = Utils.findRequiredViewAsType(viewSource, R.id.ugc_pic_num_tv, "field \'mUgcPicNumTv\'", TextView.class);
      instance.mIvVoice = Utils.findRequiredViewAsType(viewSource, 2131298621, "field \'mIvVoice\'", ImageView.class);
      // Reusing viewSource2 is harmless because the more image reference was already saved in
      // moreImgView.
      viewSource2 = Utils.findRequiredView(viewSource, R.id.ucg_cl_parent, "method \'onViewClicked\'");
      this.clickView = viewSource2;
      viewSource2.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View method) {
            instance.onViewClicked(method);
         }
      });
   }

   @Override
   public void unbind() {
      UcgRecoveryAdapter.UcgRecoveryViewHolder instance = this.target;
      // A second call finds target null and throws instead of silently doing nothing.
      if(instance != null) {
         this.target = null;
         instance.mUcgTitleTv = null;
         instance.mUcgContentTv = null;
         instance.mUcgTimeTv = null;
         instance.mUcgMoreImg = null;
         instance.mUcgImg = null;
         instance.mUcgTypeTv = null;
         instance.mUgcPicNumTv = null;
         instance.mIvVoice = null;
         // Listeners are removed so the views stop holding the holder through the anonymous
         // listener classes.
         this.moreImgView.setOnClickListener(null);
         this.moreImgView = null;
         this.clickView.setOnClickListener(null);
         this.clickView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
