/*
 * Lists the widget skins unpacked under the skin storage folder and lets the user apply or delete
 * them. scanSkins runs on a background thread and fills skinItems; the list is bound only when its
 * message 2 reaches the handler. applySkin and deleteSkinFiles also work off the main thread and
 * report back through the handler's message codes, which show the loading view, toasts and list
 * refreshes on the main thread. Preference values decide which row counts as the active skin:
 * districtName is compared with each item's folder path.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.skin.SkinInfo.DownloadStatus;
import cn.zenrilia.calendar.google.settings.presenter.SkinListPresenter;
import cn.zenrilia.calendar.google.widget.render.WidgetLayout;
import cn.zenrilia.calendar.google.widget.render.WidgetRenderer;

import java.io.File;
import java.util.ArrayList;

public class SDCardSkinActivity extends EFragmentActivity implements View.OnClickListener {

  private LoadingView loadingView;
  private ListView skinList;
  private SkinListAdapter adapter;
  private LinearLayout emptyView;

  private ETIconButtonTextView backButton;
  private RelativeLayout rootLayout;

  /**
   * Filled by the scan thread; the adapter, long-click handler and message 4 all index into it by
   * list position, so a removal shifts every later position.
   */
  private ArrayList<SkinInfo> skinItems = new ArrayList<SkinInfo>();
  private LayoutInflater inflater;

  /**
   * Portrait-oriented screen size (width is the shorter side); passed to WidgetSettingsLoader to
   * pick the layout that best fits the device.
   */
  private int screenWidth, screenHeight;
  private SettingsStore preferenceManager;

  class SkinListAdapter extends BaseAdapter {
    class ViewHolder {
      RelativeLayout container;
      TextView nameText;
      TextView sizeText;
      TextView actionButton;

      LinearLayout actionLayout;

      ETNetworkImageView thumbnail;
    }

    /**
     * Shared across getView calls, but it is reassigned from the recycled view's tag or a new
     * inflation on every call, so it always matches the row being bound.
     */
    private ViewHolder holder;

    @Override
    public int getCount() {
      return skinItems.size();
    }

    @Override
    public Object getItem(int pos) {
      return skinItems.get(pos);
    }

    @Override
    public long getItemId(int index) {
      return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      // Inflate and cache child views only for a new row; recycled rows reuse the ViewHolder
      // stored in their tag.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.skin_list_item, null);
        holder.container = (RelativeLayout) convertView.findViewById(R.id.skin_item_view);
        holder.thumbnail = (ETNetworkImageView) convertView.findViewById(R.id.thumbnail);
        holder.sizeText = (TextView) convertView.findViewById(R.id.title_size);
        holder.nameText = (TextView) convertView.findViewById(R.id.title_name);
        holder.actionButton = (TextView) convertView.findViewById(R.id.button_action);
        holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.layout_action);
        ViewUtils.applyButtonStyle(holder.actionButton);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      final SkinInfo skinInfo = skinItems.get(position);
      // md5 holds the skin's display name here: scanSkins fills it from the layout's font field,
      // which the parser sets from the information element's name attribute.
      holder.nameText.setText(skinInfo.md5);
      // updateTime of 0 hides the size line; otherwise the formatted value is updateTime * 2, e.g.
      // 150 shows as 300.
      if (skinInfo.updateTime == 0) {
        holder.sizeText.setVisibility(View.GONE);
      } else {
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.sizeText.setText(String.format(getResources().getString(R.string.skin_size),
            (long) skinInfo.updateTime * 2));
      }
      // Selected rows get the highlight colour and the built-in icon; other rows load the skin's
      // logo.png path stored in version, with a fallback drawable.
      if (skinInfo.selected) {
        holder.container.setBackgroundColor(getResources().getColor(R.color.select_color));
        holder.thumbnail.setImageResource(R.drawable.icon);
      } else {
        holder.container.setBackgroundColor(getResources().getColor(R.color.white));
        holder.thumbnail.loadUrl(skinInfo.version, R.drawable.no_weather_icon);
      }
      // Rows that are not downloaded or still downloading show no action. A downloaded row shows
      // the in-use layout when its folder path equals the stored districtName, and the apply
      // button otherwise.
      if (skinInfo.status == DownloadStatus.NOT_DOWNLOAD) {
        holder.actionButton.setVisibility(View.GONE);
        holder.actionLayout.setVisibility(View.GONE);
      } else if (skinInfo.status == DownloadStatus.DOWNLOADING) {
        holder.actionButton.setVisibility(View.GONE);
        holder.actionLayout.setVisibility(View.GONE);
      } else {
        if (skinInfo.description.equals(preferenceManager.getDistrictName())) {
          holder.actionButton.setVisibility(View.GONE);
          holder.actionLayout.setVisibility(View.VISIBLE);
        } else {
          holder.actionButton.setVisibility(View.VISIBLE);
          holder.actionLayout.setVisibility(View.GONE);
        }
      }
      // The listener is set on every bind, because skinInfo and position are captured per row and
      // the view may be recycled.
      holder.actionButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The confirm dialog opens only when this folder is not already the stored
          // appVersionName. Because appVersionName is set as soon as the user confirms, a second
          // tap during the export opens nothing.
          if (!preferenceManager.getAppVersionName().equals(skinInfo.description)) {
            MessageDialog dialog = new MessageDialog(SDCardSkinActivity.this);
            dialog.setTitle(R.string.dialogConfirm);
            dialog.setFirstButton(R.string.useIt, new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                // Stores the name and path right away, but districtName (which marks the row as in
                // use) is only written when message 4 arrives after the export.
                preferenceManager.setPrivacyUrl(skinInfo.md5);
                preferenceManager.setAppVersionName(skinInfo.description);
                applySkin(skinInfo.description, position);
                SkinListPresenter.isSkinChanged = true;
              }
            });
            dialog.setSecondButton(R.string.btn_cancel, null);
            dialog.setMessageId(R.string.skin_used_tip);
            dialog.show();
          }
        }
      });

      return convertView;
    }
  }

  /**
   * Runs the deletion on a worker thread. A missing folder still reports success (message 6), and
   * message 8 always follows to refresh the list.
   */
  private void deleteSkinFiles(final String path) {
    new Thread() {
      public void run() {
        handler.sendEmptyMessage(5);

        File dir = new File(path);
        if (dir.exists() && !deleteRecursive(dir)) {
          handler.sendEmptyMessage(7);
        } else {
          handler.sendEmptyMessage(6);
        }
        handler.sendEmptyMessage(8);
      }

      // Depth-first: a directory's children are removed before the directory itself. Only the
      // result of deleting f is returned, so a child that stays behind shows up as the parent's
      // delete failing.
      public boolean deleteRecursive(File f) {
        if (f.exists()) {
          if (f.isFile()) {
            f.delete();
          } else if (f.isDirectory()) {
            File[] fs = f.listFiles();
            for (int i = 0; fs != null && i < fs.length; i++) {
              deleteRecursive(fs[i]);
            }
          }
          return f.delete();
        } else {
          return false;
        }
      }
    }.start();

  }

  /**
   * Runs on a worker thread and appends to skinItems, then posts message 2 even when the folder is
   * missing or unreadable, so the loading view is always dismissed.
   */
  private void scanSkins(Context context) {

    new Thread() {
      public void run() {

        File file = new File(StoragePaths.widgetSkinDir);
        if (file.exists()) {
          File[] files = file.listFiles();
          if (files == null) {
            files = new File[0];
          }
          // A folder counts as a skin only when its name starts with "skin_" and it contains both
          // logo.png and widgetSettings.xml. For example, skin_blue qualifies and yields the name
          // "blue".
          for (File skinFile : files) {
            /*
             * find the new skins under SDCARD
             */
            if (skinFile.isDirectory() && skinFile.getName().startsWith("skin_")
                && new File(skinFile.getAbsolutePath() + "/logo.png").exists()
                && new File(skinFile.getAbsolutePath() + "/widgetSettings.xml").exists()) {
              // Parses the skin's settings and keeps the layout best suited to the stored screen
              // size.
              WidgetSettingsLoader loader = new WidgetSettingsLoader(context,
                  skinFile.getAbsolutePath() + "/", screenWidth, screenHeight);
              WidgetLayout settings = loader.loadSettings();
              /*
               * If find a new skin, push in to the
               * list：skinItems
               */
              SkinInfo info = new SkinInfo();
              info.name = skinFile.getName().replace("skin_", "");
              info.md5 = settings.font;
              String versionName = settings.color;
              info.size = settings.priority;
              // The folder path with a trailing slash is the skin's identity: it is compared with
              // districtName and appVersionName, and it is the path that applySkin and delete
              // receive.
              info.description = skinFile.getAbsolutePath() + "/";
              info.version = skinFile.getAbsolutePath() + "" +
                  "/logo.png";
              info.status = DownloadStatus.DOWNLOADED;
              skinItems.add(info);
            }
          }
        }
        handler.sendEmptyMessage(2);
      }

    }.start();
  }

  /**
   * Shows the loading view, renders the skin's time digits into a sibling folder named path +
   * ".temp/", then posts message 4. Message 4 uses arg2 to look up which item to mark as active.
   */
  public void applySkin(final String path, final int position) {
    new Thread() {
      public void run() {
        handler.sendEmptyMessage(3);
        WidgetSettingsLoader loader = new WidgetSettingsLoader(SDCardSkinActivity.this, path,
            screenWidth, screenHeight);
        WidgetLayout settings = loader.loadSettings();
        WidgetRenderer renderer = new WidgetRenderer();
        // Example: a path ending in skin_blue/ is exported to skin_blue/.temp/.
        renderer.exportTimeDigits(SDCardSkinActivity.this, path, settings, path + ".temp/");
        Message msg = new Message();
        msg.what = 4;
        msg.arg2 = position;
        handler.sendMessage(msg);
      }
    }.start();
  }

  /**
   * Must run after setContentView, because it looks up views by id. It starts the scan last, once
   * the list, loading view and empty view are bound.
   */
  public void initViews() {
    DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    if (screenWidth > screenHeight) {
      /*
       * Before using, examine the orientation of
       * this device. If the status is horizon,
       * exchange the widget's width and height
       */
      int w = screenHeight;
      // e.g. a 2340x1080 landscape reading becomes width 1080, height 2340.
      int h = screenWidth;
      screenWidth = w;
      screenHeight = h;
    }
    inflater = LayoutInflater.from(this);
    rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
    backButton = (ETIconButtonTextView) findViewById(R.id.buttonBack);
    backButton.setOnClickListener(this);
    loadingView = (LoadingView) findViewById(R.id.loadingView);
    skinList = (ListView) findViewById(R.id.listView1);
    loadingView.setVisibility(View.VISIBLE);
    emptyView = (LinearLayout) findViewById(R.id.no_data_tip);
    // Long-press on a downloaded or downloading row offers deletion. Selected rows return false,
    // so the press is not consumed.
    skinList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (skinItems.get(position).status != DownloadStatus.NOT_DOWNLOAD) {
          if (skinItems.get(position).selected) {
            return false;
          }
          MessageDialog dialog = new MessageDialog(SDCardSkinActivity.this);
          dialog.setTitleText(getString(R.string.str_dialog_title));
          dialog.setMessage(getString(R.string.dialog_delete_skin) + skinItems.get(position).md5
              + " ？");
          dialog.setFirstButton(getString(R.string.btn_delete), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // Deletion is asynchronous, but the row is removed from skinItems immediately below,
              // so the list updates without waiting for the file work.
              deleteSkinFiles(skinItems.get(position).description);
              // If the deleted skin was the active one, the stored skin values are cleared and the
              // widget-skin-change action is broadcast so widgets drop it.
              if (skinItems.get(position).description.equals(preferenceManager.getDistrictName())) {
                preferenceManager.setPrivacyUrl("");
                preferenceManager.setAppVersionName("");
                preferenceManager.setDistrictName("");
                IntentUtils.sendAction(SDCardSkinActivity.this,
                    "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE");
              }
              skinItems.remove(position);
              handler.sendEmptyMessage(8);
              SkinListPresenter.isSkinChanged = true;
            }
          });
          dialog.setSecondButton(getString(R.string.btn_cancel), null);
          dialog.show();
          return true;
        }
        return false;
      }
    });
    // The application context is passed because the scan thread may outlive this screen.
    scanSkins(getApplicationContext());
    ViewUtils.applyIconButtonTheme(backButton, this);
    ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title), SDCardSkinActivity.this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.buttonBack:
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before initViews so the adapter and handler can read preferences as soon as the scan
    // finishes.
    preferenceManager = SettingsStore.getInstance(this);
    setContentView(R.layout.skin_local_activity);
    initViews();
    setTheme(rootLayout);
  }

  // 1/3: loading, 2: skins scanned, 4: skin applied, 6/7: delete result, 8: list changed
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          loadingView.setVisibility(View.VISIBLE);
          skinList.setVisibility(View.GONE);
          break;
        case 2:
          loadingView.setVisibility(View.GONE);
          skinList.setVisibility(View.VISIBLE);
          // The adapter is created only here or in case 8, so it is null until the first scan or
          // deletion message is handled.
          adapter = new SkinListAdapter();
          skinList.setAdapter(adapter);
          if (skinItems == null || skinItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
          }
          break;
        case 3:
          loadingView.setVisibility(View.VISIBLE);
          break;
        case 4:
          loadingView.setVisibility(View.GONE);
          // arg2 is the list position captured when apply was tapped. This marks that row's folder
          // as the active skin and notifies widgets.
          preferenceManager.setDistrictName(skinItems.get(msg.arg2).description);
          IntentUtils.sendAction(SDCardSkinActivity.this,
              "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE");
          adapter.notifyDataSetChanged();
          break;
        case 6:
          ViewUtils.showToast(getApplicationContext(), R.string.skin_delete_success);
          break;
        case 7:
          ViewUtils.showToast(getApplicationContext(), R.string.skin_delete_fail);
          break;
        case 8:
          // A deletion can finish before the scan does, so case 8 creates the adapter when none
          // exists yet.
          if (adapter == null) {
            adapter = new SkinListAdapter();
            skinList.setAdapter(adapter);
          } else {
            adapter.notifyDataSetChanged();
          }
          if (skinItems == null || skinItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
          }
          break;
      }
    }
  };

}
