/*
 * Builds, in code, a dialog for one content item: a header with an icon, two text lines and a
 * close button, a scrolling details area, and a full-width download button. The constructor stores
 * the item, an image directory prefix and an image loader. onCreate builds the view tree and loads
 * the backgrounds and button images from files under that prefix. When a file fails to load, it
 * falls back to plain styling. It then fills the views from the item. Both buttons get listeners
 * from createClickListener, and setListeners stores a click listener and callback in
 * package-visible fields.
 */
package cn.torralor.exitpage.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import res.bundle.drawable.preset.DefaultImages;
import app.ad.cache.AppLogger;
import app.content.ContentItem;
import lib.util.text.concat.StringHelper;

public class AppDetailDialog extends AlertDialog {
  /**
   * imageDir is joined directly to file names such as "dialog_dismiss.png", so a directory passed
   * here needs its trailing separator.
   */
  public AppDetailDialog(Context context, ContentItem app, String imageDir, ImageLoader imageLoader) {
      super(context);
      this.imageDir = "";
      this.context = context;
      this.app = app;
      this.imageDir = imageDir;
      this.imageLoader = imageLoader;
  }

  /**
   * A fresh listener bound to this dialog is made on each call, so the close and download buttons
   * each hold their own instance.
   */
  private View.OnClickListener createClickListener() {
      return new DetailClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setCanceledOnTouchOutside(true);
      NinePatchDrawable background;
      // With no item there is nothing to show, so the dialog is dismissed before any view is
      // built, and every view field stays null.
      if(this.app == null) {
          this.dismiss();
      } else {
          LinearLayout root = new LinearLayout(this.context);
          root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
          root.setOrientation(LinearLayout.VERTICAL);
          // If the nine-patch can't be loaded from imageDir, the root falls back to an opaque
          // white fill (-1 is 0xFFFFFFFF).
          background = AppLogger.loadNinePatch(this.context, this.imageDir + "dialog_details_bg.9.png");
          if(background != null) {
              root.setBackgroundDrawable(background);
          } else {
              root.setBackgroundColor(-1);
          }

          // dpToPx converts density-independent units to pixels for this context, so a 5dp padding
          // scales with screen density.
          int spacing = AppLogger.dpToPx(this.context, 5.0F);
          root.setPadding(spacing, spacing, spacing, spacing);
          LinearLayout header = new LinearLayout(this.context);
          header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          root.addView(header);
          // From here on, spacing holds 15dp and is reused for the icon margins, the text column's
          // top, right and bottom margins, and the scroll view padding.
          spacing = AppLogger.dpToPx(this.context, 15.0F);
          this.iconView = new ImageView(this.context);
          int size = AppLogger.dpToPx(this.context, 50.0F);
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
          params.setMargins(spacing, spacing, spacing, spacing);
          this.iconView.setLayoutParams(params);
          header.addView(this.iconView);
          LinearLayout textColumn = new LinearLayout(this.context);
          // Weight 1 lets the text column take whatever width is left between the 50dp icon and
          // the 50dp close button.
          params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
          params.setMargins(0, spacing, spacing, spacing);
          textColumn.setLayoutParams(params);
          textColumn.setOrientation(LinearLayout.VERTICAL);
          // Centres the name and size lines vertically in the header.
          textColumn.setGravity(Gravity.CENTER);
          header.addView(textColumn);
          this.nameView = new TextView(this.context);
          this.nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          this.nameView.setSingleLine();
          this.nameView.setTextSize(16.0F);
          this.nameView.setTextColor(Color.parseColor("#000000"));
          textColumn.addView(this.nameView);
          this.sizeView = new TextView(this.context);
          this.sizeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          this.sizeView.setSingleLine();
          this.sizeView.setTextSize(14.0F);
          this.sizeView.setTextColor(Color.parseColor("#888888"));
          textColumn.addView(this.sizeView);
          Drawable normalDrawable;
          Drawable pressedDrawable;
          this.closeButton = new Button(this.context);
          this.closeButton.setLayoutParams(new LinearLayout.LayoutParams(AppLogger.dpToPx(this.context, 50.0F), AppLogger.dpToPx(this.context, 50.0F)));
          // createFromPath returns null when a file is missing or can't be decoded. The state
          // drawable is built only when both images load; otherwise the button keeps its platform
          // default background.
          normalDrawable = BitmapDrawable.createFromPath(this.imageDir + "dialog_dismiss.png");
          pressedDrawable = BitmapDrawable.createFromPath(this.imageDir + "dialog_dismiss_sel.png");
          if(normalDrawable != null && pressedDrawable != null) {
              this.closeButton.setBackgroundDrawable(AppLogger.createStateDrawable(normalDrawable, pressedDrawable, pressedDrawable, normalDrawable));
          }

          this.closeButton.setGravity(Gravity.CENTER);
          this.closeButton.setOnClickListener(this.createClickListener());
          header.addView(this.closeButton);

          ScrollView scrollView = new ScrollView(this.context);
          // Weight 1 lets the scroll view take the space between the header and the download
          // button, so the button stays at the bottom however long the details text is.
          scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
          scrollView.setPadding(spacing, spacing, spacing, spacing);
          scrollView.setHorizontalScrollBarEnabled(false);
          scrollView.setVerticalScrollBarEnabled(false);
          // Alpha 16 out of 255 gives a faint darkening behind the details text.
          scrollView.setBackgroundColor(Color.argb(16, 0, 0, 0));
          root.addView(scrollView);
          this.descView = new TextView(this.context);
          // FrameLayout params are used because ScrollView is a FrameLayout subclass and lays out
          // its single child with them.
          this.descView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
          this.descView.setTextSize(14.0F);
          this.descView.setTextColor(Color.parseColor("#888888"));
          scrollView.addView(this.descView);
          this.downloadButton = new Button(this.context);
          this.downloadButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppLogger.dpToPx(this.context, 50.0F)));
          this.downloadButton.setTextSize(20.0F);
          this.downloadButton.setTextColor(Color.parseColor("#7fbf00"));
          // The label reads "Download now".
          this.downloadButton.setText("立即下载");
          this.downloadButton.setGravity(Gravity.CENTER);
          normalDrawable = BitmapDrawable.createFromPath(this.imageDir + "btn_nav_bg.9.png");
          pressedDrawable = BitmapDrawable.createFromPath(this.imageDir + "btn_nav_sel.9.png");
          if(normalDrawable != null && pressedDrawable != null) {
              this.downloadButton.setBackgroundDrawable(AppLogger.createStateDrawable(normalDrawable, pressedDrawable, pressedDrawable, normalDrawable));
          }

          // setCompoundDrawables, unlike its WithIntrinsicBounds variant, needs bounds set first,
          // so the icon is sized to 24dp square before it is placed left of the label.
          Drawable downIcon = BitmapDrawable.createFromPath(this.imageDir + "ic_btn_down.png");
          if(downIcon != null) {
              downIcon.setBounds(0, 0, AppLogger.dpToPx(this.context, 24.0F), AppLogger.dpToPx(this.context, 24.0F));
              this.downloadButton.setCompoundDrawables(downIcon, null, null, null);
          }
          // 85dp of padding on each side pushes the icon and label toward the middle of the
          // button.
          size = AppLogger.dpToPx(this.context, 85.0F);
          this.downloadButton.setPadding(size, 0, size, 0);
          this.downloadButton.setOnClickListener(this.createClickListener());
          root.addView(this.downloadButton);
          // setContentView runs before the views are filled, and the text and icon set below
          // update the views already attached.
          this.setContentView(root);
          ContentItem item = this.app;
          // Only the loader's cache is consulted and no download starts here, so an icon not yet
          // cached shows the preset placeholder at index 7 of DefaultImages.drawables.
          Bitmap icon = this.imageLoader.getCachedBitmap(item.iconUrl);
          if(icon != null) {
              this.iconView.setImageBitmap(icon);
          } else {
              this.iconView.setImageDrawable((Drawable)DefaultImages.drawables.get(7));
          }

          // list categories show a labelled name and the size instead of the short description
          if(!"games".equals(item.key) && !"appList".equals(item.key) && !"must".equals(item.key)) {
              this.nameView.setText(item.title);
              this.sizeView.setText(item.desc);
          } else {
              // For example, title "Foo" and size "12MB" show as "名称：Foo" (Name) and "大小：12MB"
              // (Size).
              this.nameView.setText(StringHelper.newBuilder("名称：").append(item.title).toString());
              this.sizeView.setText(StringHelper.newBuilder("大小：").append(item.size).toString());
          }

          this.descView.setText(item.details);
      }
  }

  /**
   * Stores both values without using them here; they sit in package-visible fields for other code
   * in this package to read.
   */
  public void setListeners(View.OnClickListener clickListener, ActionCallback callback) {
      this.clickListener = clickListener;
      this.callback = callback;
  }

  ImageLoader imageLoader;
  Button closeButton;
  ActionCallback callback;
  Context context;
  Button downloadButton;
  ContentItem app;
  View.OnClickListener clickListener;
  private ImageView iconView;
  private String imageDir;
  private TextView nameView;
  private TextView sizeView;
  private TextView descView;
}
