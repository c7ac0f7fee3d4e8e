/*
 * Looks up the header holder's count text and its four arrays of top-three slot views in the
 * header layout, then clears them all again on unbind. Each array is filled in the same slot
 * order, so index i in the level, avatar, name and time arrays belongs to one ranked entry. unbind
 * can succeed once per binding; a second call finds no target and throws.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.R;

public class PunchRankFragment$HeaderViewHolder_ViewBinding implements Unbinder {
   /**
    * Holder being bound; the first unbind sets this to null so that a repeated call is detected.
    */
   private PunchRankFragment.HeaderViewHolder target;

   public PunchRankFragment$HeaderViewHolder_ViewBinding(PunchRankFragment.HeaderViewHolder holder, View view) {
      this.target = holder;
      holder.mPunchNumTxt = Utils.findRequiredViewAsType(view, R.id.punch_num_txt, "field 'mPunchNumTxt'", TextView.class);
      // Each array lists its three lookups in the same slot order as the other arrays;
      // bindRankList pairs views by index, so reordering one array alone would put a name beside
      // another slot's avatar.
      holder.mRankLevelArray = Utils.arrayFilteringNull(new LinearLayout[]{Utils.findRequiredViewAsType(view, 2131299910, "field 'mRankLevelArray'", LinearLayout.class), Utils.findRequiredViewAsType(view, 2131299914, "field 'mRankLevelArray'", LinearLayout.class), Utils.findRequiredViewAsType(view, 2131299915, "field 'mRankLevelArray'", LinearLayout.class)});
      // The slot order here must match mRankLevelArray and the two text arrays.
      holder.mAvatarImgArray = Utils.arrayFilteringNull(new RoundedImageView[]{Utils.findRequiredViewAsType(view, 2131297659, "field 'mAvatarImgArray'", RoundedImageView.class), Utils.findRequiredViewAsType(view, 2131300253, "field 'mAvatarImgArray'", RoundedImageView.class), Utils.findRequiredViewAsType(view, 2131300756, "field 'mAvatarImgArray'", RoundedImageView.class)});
      holder.mNameTxtArray = Utils.arrayFilteringNull(new TextView[]{Utils.findRequiredViewAsType(view, 2131297669, "field 'mNameTxtArray'", TextView.class), Utils.findRequiredViewAsType(view, 2131300263, "field 'mNameTxtArray'", TextView.class), Utils.findRequiredViewAsType(view, 2131300760, "field 'mNameTxtArray'", TextView.class)});
      holder.mTimeTxtArray = Utils.arrayFilteringNull(new TextView[]{Utils.findRequiredViewAsType(view, 2131297680, "field 'mTimeTxtArray'", TextView.class), Utils.findRequiredViewAsType(view, 2131300274, "field 'mTimeTxtArray'", TextView.class), Utils.findRequiredViewAsType(view, 2131300767, "field 'mTimeTxtArray'", TextView.class)});
   }

   @Override
   public void unbind() {
      PunchRankFragment.HeaderViewHolder holder = this.target;
      if(holder != null) {
         this.target = null;
         holder.mPunchNumTxt = null;
         holder.mRankLevelArray = null;
         holder.mAvatarImgArray = null;
         holder.mNameTxtArray = null;
         holder.mTimeTxtArray = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
