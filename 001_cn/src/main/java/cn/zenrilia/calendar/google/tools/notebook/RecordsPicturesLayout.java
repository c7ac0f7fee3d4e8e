/*
 * Lays out picture item views in a vertical stack of horizontal rows, with columnCount items per
 * row. setPictures stores the paths and options and rebuilds the whole grid in buildGrid. When an
 * item's remove action fires, the PicturesListener is told first, and then removePicture shifts
 * later items up one slot and renumbers their indices. pictureViews follows grid order, so list
 * positions and item indices must stay equal.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class RecordsPicturesLayout extends LinearLayout {
   private PicturesListener picturesListener;
   private Activity activity;
   /**
    * setPictures ignores values below 1, so the divisions in buildGrid never use 0 columns.
    */
   private int columnCount = 1;
   private int pictureCount = 0;
   private ArrayList<String> picturePaths = new ArrayList<>();
   private ArrayList<NotebookItemView> pictureViews = new ArrayList<>();
   /**
    * Items at positions from this count onward in the last row start hidden.
    */
   private int visibleCount = 0;
   private boolean editable = false;
   /**
    * A 28dp gap in pixels, subtracted from the total width before it is split into columns.
    */
   private int spacingPx;
   private int itemHeight;
   private LinearLayout[] rows;
   /**
    * On remove, the listener is notified before the view leaves the grid.
    */
   NotebookItemView.ImageActionListener itemListener = new NotebookItemView.ImageActionListener() {
      @Override
      public void onImageClick(String path, NotebookItemView item) {
         picturesListener.onPictureClick(path, item);
      }

      @Override
      public void onRemoveClick(String path, NotebookItemView item, int index) {
         if(picturesListener != null) {
            picturesListener.onPictureRemove(path, item, index);
         }

         RecordsPicturesLayout.this.removePicture(item, index);
      }
   };

   public RecordsPicturesLayout(Activity act) {
      super(act);
      this.activity = act;
      this.spacingPx = ViewUtils.dip2px(act, 28.0F);
      this.itemHeight = this.activity.getResources().getDimensionPixelSize(2131165376);
      this.setOrientation(VERTICAL);
      this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
   }

   /**
    * Finds the row whose range [row*columnCount, (row+1)*columnCount) holds the index. With 3
    * columns, index 4 is in row 1. That row loses the item, then each following row hands its
    * first child to the row above. A row left empty is set to GONE but stays in the rows array.
    */
   private void removePicture(NotebookItemView item, int index) {
      int removedRow = 0;
      int row;

      int nextRow;
      for(; removedRow < this.rows.length; ++removedRow) {
         if(index < this.columnCount * (removedRow + 1) && index >= removedRow * this.columnCount) {
            this.rows[removedRow].removeView(item);
            if(removedRow >= this.rows.length - 1) {
               break;
            }

            // Pull the first item of each following row up into the row before it
            for(row = removedRow; row < this.rows.length - 1; ++row) {
               nextRow = row + 1;
               if(this.rows[nextRow].getChildCount() > 0) {
                  View movedChild = this.rows[nextRow].getChildAt(0);
                  this.rows[nextRow].removeView(movedChild);
                  this.rows[row].addView(movedChild);
                  if(this.rows[nextRow].getChildCount() <= 0) {
                     this.rows[nextRow].setVisibility(View.GONE);
                  }
               }
            }
            break;
         }
      }

      // The loop starts at the removed item itself, which is decremented and then dropped.
      // Removing index 1 from items 0..3 leaves the later ones renumbered 2→1 and 3→2.
      for(int position = index; position < this.pictureViews.size(); ++position) {
         NotebookItemView pictureView = this.pictureViews.get(position);
         pictureView.setIndex(pictureView.getIndex() - 1);
      }

      this.pictureViews.remove(index);
      // When the list has shrunk to visibleCount, the last item is shown. With visibleCount 4 and
      // a hidden fifth item, removing any one item reveals that fifth item.
      if(this.pictureViews.size() == this.visibleCount) {
         this.pictureViews.get(this.visibleCount - 1).setVisibility(View.VISIBLE);
      }

   }

   /**
    * Item width is the width value minus the gap and 8px per column, divided by the column count.
    * The 8px per column matches the 4px margins set on each side. With 1080, a gap of 84 and 3
    * columns, this gives (1080 − 84 − 24) / 3 = 324.
    */
   private void buildGrid() {
      int itemSize = (StoragePaths.minCount - this.spacingPx - this.columnCount * 8) / this.columnCount;
      LayoutParams params = new LayoutParams(itemSize, this.itemHeight + itemSize);
      params.setMargins(4, 4, 4, 4);
      params.gravity = Gravity.CENTER;
      int remainder = this.pictureCount % this.columnCount;
      int fullRows = this.pictureCount / this.columnCount;
      // The row count is rounded up. For example, 7 pictures in 3 columns give 2 full rows plus a
      // row of 1, so 3 rows.
      int totalRows = remainder > 0?fullRows + 1:fullRows;
      this.rows = new LinearLayout[totalRows];
      // Clearing both the list and the child views keeps pictureViews aligned with the new grid.
      this.pictureViews.clear();
      this.removeAllViews();

      for(int row = 0; row < totalRows; ++row) {
         this.rows[row] = new LinearLayout(this.activity);
         this.rows[row].setOrientation(HORIZONTAL);
         this.addView(this.rows[row]);
         int count;
         int i;
         NotebookItemView itemView;
         // Full rows always load their images. Only the last row checks for an empty path, calling
         // resetImage for it, and hides items at or beyond visibleCount.
         if(row != totalRows - 1) {
            for(i = 0; i < this.columnCount; ++i) {
               itemView = new NotebookItemView(this.activity, this.picturePaths.get(i + this.columnCount * row), i + this.columnCount * row, itemSize, this.itemHeight);
               itemView.setLayoutParams(params);
               itemView.setImage(this.picturePaths.get(i + this.columnCount * row), this.editable);
               itemView.setImageOpeListener(this.itemListener);
               this.rows[row].addView(itemView);
               this.pictureViews.add(itemView);
            }
         } else {
            if(remainder > 0) {
               count = remainder;
            } else {
               count = this.columnCount;
            }

            for(i = 0; i < count; ++i) {
               itemView = new NotebookItemView(this.activity, this.picturePaths.get(i + this.columnCount * row), i + this.columnCount * row, itemSize, this.itemHeight);
               itemView.setLayoutParams(params);
               if(!TextUtils.isEmpty(this.picturePaths.get(i + this.columnCount * row))) {
                  itemView.setImage(this.picturePaths.get(i + this.columnCount * row), this.editable);
               } else {
                  itemView.resetImage();
               }

               itemView.setImageOpeListener(this.itemListener);
               if(i + this.columnCount * row >= this.visibleCount) {
                  itemView.setVisibility(View.GONE);
               }

               this.rows[row].addView(itemView);
               this.pictureViews.add(itemView);
            }
         }
      }

   }

   /**
    * Each call rebuilds the grid from scratch. pictureCount changes only when paths is non-null.
    */
   public void setPictures(int column, ArrayList<String> paths, int visibleCount, boolean isEditable) {
      if(column >= 1) {
         this.columnCount = column;
      }

      this.picturePaths = paths;
      if(this.picturePaths != null) {
         this.pictureCount = this.picturePaths.size();
      }

      this.visibleCount = visibleCount;
      this.editable = isEditable;
      this.buildGrid();
   }

   public View getRecordsPicturesView() {
      return this;
   }

   public void setRecordsPicturesListener(PicturesListener listener) {
      this.picturesListener = listener;
   }

   public interface PicturesListener {
      void onPictureRemove(String path, NotebookItemView item, int index);

      void onPictureClick(String path, NotebookItemView item);
   }
}
