/*
 * Lets the user pick images from the device's MediaStore, browsed by album (bucket display name),
 * and hands the chosen file paths and their rotation angles back to the caller as the "pictures"
 * and "orientation" list extras. When the "all" album is shown and justShowLocal is false, the
 * grid also starts with a camera entry and a paint entry. Albums and pictures are queried on
 * background threads, which post results to the handler; the handler updates the views on the UI
 * thread and drops picture results for an album that is no longer current. Selection state is
 * spread over parallel path and orientation lists plus a numbered item list, which the grid click
 * handler and updateSelectionIndex must keep in step.
 */
package cn.zenrilia.calendar.google.tools.notebook.imagelvjing;

import app.core.log.Logger;
import app.support.StringUtils;
import app.image.glide.ImageLoaderHolder;
import anim.view.helper.PageTransformUtils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Intent extras read in onCreate set the picking mode: a count limit, single-pick mode, the number
 * of images already chosen elsewhere, numbered badges, and hiding the camera and paint entries.
 */
public class SelectLocalPicturesActivity extends EFragmentActivity implements View.OnClickListener {
   /**
    * Both picture queries look columns up by name in this projection, so a row is skipped when any
    * needed column does not resolve.
    */
   private static final String[] imageProjection=new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.ImageColumns.DISPLAY_NAME,MediaStore.Images.ImageColumns.LATITUDE,
         MediaStore.Images.ImageColumns.LONGITUDE,MediaStore.Images.ImageColumns._ID,MediaStore.Images.ImageColumns.SIZE,MediaStore.Images.ImageColumns.ORIENTATION};
   private GridView pictureGrid=null;
   private LoadingView loadingView=null;

   /**
    * The list the grid shows and that grid clicks index into; it is replaced whenever a
    * picture-load message arrives, and for album 0 it may start with the two entry items.
    */
   private ArrayList<PictureItem> pictureItems=new ArrayList<>();
   /**
    * Index 0 is always the "全部图片" entry added first by loadAlbums, and the other entries follow in
    * cursor order. Positions here are also the keys of picturesCache and the values of
    * currentAlbumIndex.
    */
   private ArrayList<AlbumInfo> albums=new ArrayList<>();
   /**
    * Keyed by album position and touched from loader threads and the UI thread, so every access
    * locks the map itself. For album 0 it holds only real pictures, so the entry items are
    * re-added on each load.
    */
   private HashMap<Integer,ArrayList<PictureItem>> picturesCache=new HashMap<>();
   private PictureAdapter pictureAdapter=null;
   LayoutInflater inflater;
   ContentResolver contentResolver;
   /**
    * Kept as a field so the loader's finally block can close it and reset it to null.
    */
   private Cursor albumCursor;
   /**
    * -1 means no limit; any other value caps new selections plus preselectedCount.
    */
   private int maxCount=-1; //可选择的图片数量
   /**
    * Kept parallel with selectedOrientations: the same index always describes the same picture, so
    * add and remove on both lists together.
    */
   private ArrayList<String> selectedPaths = new ArrayList<>(); //已选择的图片路径列表
   private ArrayList<Integer> selectedOrientations = new ArrayList<>(); //已选择的图片的旋转角度
   /**
    * Items currently selected, in the order they were picked; used to renumber the rest when one
    * is deselected.
    */
   private ArrayList<PictureItem> selectedItems=new ArrayList<>();
   /**
    * Starts at -1 so the first pick gets selectedIndex 0, which the grid shows as "1".
    */
   private int selectionCounter=-1;

   private boolean onlyPick=false;//是否只选一张图片并立即返回
   private boolean justShowLocal;
   private String currentAlbumName="";
   private int currentAlbumIndex=0;
   /**
    * Placeholder height; onCreate replaces it from the screen size before the album list uses it.
    */
   private int gridHeight=480;

   /**
    * Target file for the camera; cancelCapture deletes it when the capture does not succeed and
    * the path lies under the icon directory.
    */
   private String capturePath="";
   /**
    * Counts toward maxCount and the displayed total, but these images are not in selectedPaths.
    */
   private int preselectedCount=0;//在此Activity运行之前已选择的图片数量
   /**
    * Only used for event logging: 1 and 2 are passed on, and any other value is logged as 0.
    */
   private int fromSource;
   /**
    * When false, onResume checks the permission again and starts loading once it has been granted.
    */
   private boolean hasStoragePermission = true;
   private boolean showNumHint=false;//是否要显示选中图片的顺序号

   private RelativeLayout titleBar;
   private TextView selectedCountView;
   private TextView albumTitleView;
   private LinearLayout confirmLayout;

   private ListView albumListView;
   private AlbumAdapter albumAdapter;
   private FrameLayout albumListContainer;

   private TextView confirmTextView;
   private ETIconButtonTextView backButton;
   private LinearLayout albumTitleLayout;
   private ETIconButtonTextView arrowButton;

   private LinearLayout permissionHintLayout;
   private LinearLayout permissionSettingsLayout;
   private cn.zenrilia.calendar.google.tools.notebook.imagelvjing.ImageLoader helper;

   /**
    * 消息处理器
    */
   Handler handler = new Handler() {

      // A Handler created with no Looper argument uses the looper of the thread that creates it.
      // This activity is created on the main thread, so these cases run there and may touch views
      // that the loader threads cannot.
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {

            //相册列表装载完成
            case 2:
               // The first album result creates and attaches the adapter; later results only
               // refresh it, because the adapter reads the shared albums list directly.
               if (albumAdapter == null) {
                  albumAdapter = new AlbumAdapter();
                  albumListView.setAdapter(albumAdapter);
               }
               else {
                  albumAdapter.notifyDataSetChanged();
               }
               break;

            //取消拍照
            case 22:
               // Only sets the cancel result; the activity stays open so the user can keep
               // picking.
               setResult(RESULT_CANCELED);
               break;

            //显示进度条
            case 14:
               loadingView.setVisibility(View.VISIBLE);
               break;

            //刷新当前相册的图片
            case 6:
               loadPictures();
               break;

            //图片装载完成
            case 15:
               // Drops stale results. If the user opens album 3 while album 0 is still loading,
               // album 0's message carries arg1 0 and is ignored, and the loading view stays until
               // album 3's own result arrives.
               if (msg.arg1 != currentAlbumIndex) {
                  break;
               }
               loadingView.setVisibility(View.GONE);
               // The cast matches what loadPictures puts in obj. Assigning it here keeps the grid
               // click positions in line with the adapter's data.
               pictureItems = (ArrayList<PictureItem>) msg.obj;

               if (pictureAdapter == null) {
                  pictureAdapter = new PictureAdapter();
                  pictureAdapter.setPictures(pictureItems);
                  pictureGrid.setAdapter(pictureAdapter);
               }
               else {
                  pictureAdapter.setPictures(pictureItems);
                  pictureAdapter.notifyDataSetChanged();
               }

               break;

            case 3:
               if(albumAdapter!=null) {
                  albumAdapter.notifyDataSetChanged();
               }
               break;

            //拍摄照片时出现异常
            case 5:
               ViewUtils.showToast(SelectLocalPicturesActivity.this, getResources().getString(R.string.camera_exception_hint));
               break;
         }
      }

   };

   /**
    * 调用拍照Activity进行拍照
    */
   private void launchCamera() {
      // Builds a file path named by the current millisecond clock and asks a camera app to write
      // the photo there through a content URI. Any failure, including a missing directory, posts
      // message 5 to show the camera error toast.
      try{
         File iconDirFile = new File(StoragePaths.iconDir);
         if (!iconDirFile.exists()) {
            iconDirFile.mkdirs();
         }
         // The name is the millisecond clock value plus ".jpg", so two captures in the same
         // millisecond would get the same path.
         capturePath = StoragePaths.iconDir +new Date().getTime() + ".jpg";
         // Falls back to the temp directory only when mkdirs could not create the icon directory.
         // If the temp directory is missing too, the capture is abandoned.
         if (!iconDirFile.exists()) {
            capturePath = StoragePaths.tempDir + new Date().getTime() + ".jpg";
            File tempDir = new File(StoragePaths.tempDir);
            if (!tempDir.exists()) {
               handler.sendEmptyMessage(5);
               return;
            }
         }
         Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // FileProvider throws IllegalArgumentException when the file lies outside its configured
         // paths; the catch below turns that into the error toast.
         Uri photoURI= FileProvider.getUriForFile(getApplicationContext(),"cn.zenrilia.calendar.google.fileprovider",new File(capturePath));
         takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
         // Request code 0 routes the result to the camera branch of onActivityResult.
         startActivityForResult(takePictureIntent, 0);
      }
      catch(Exception e){
         e.printStackTrace();
         handler.sendEmptyMessage(5);
      }

   }

   /**
    * 装载图片到GridView中
    *
    */
   private void loadPictures() {
      // Snapshots of the album index and name, so that switching albums during the query cannot
      // change what this thread reads. The index also travels back in arg1 for the handler's stale
      // check.
      final int albumIndex = currentAlbumIndex;
      final String albumName = currentAlbumName;
      new Thread() {
         @Override
         public void run() {
            // Asks the UI thread to show the loading view, because this thread cannot touch views.
            handler.sendEmptyMessage(14);
            ArrayList<PictureItem> pictures;

            if(albumIndex ==0) {
               pictures = new ArrayList<>();

               // The two entries have an empty path and are recognised only by grid positions 0
               // and 1, so they must stay first and in this order.
               if(!justShowLocal) {
                  //相机入口
                  //new PictureItem() "path"为"",旋转角度为0，选中标记为false

                  PictureItem cameraItem = new PictureItem();
                  cameraItem.selected = false;
                  pictures.add(cameraItem);

                  //涂鸦入口,new PictureItem() "path"为"",旋转角度为0，选中标记为false
                  PictureItem paintItem = new PictureItem();
                  paintItem.selected = false;
                  pictures.add(paintItem);
               }

               // A cache hit skips the MediaStore query, so revisiting an album shows the same
               // list until the activity is destroyed.
               ArrayList<PictureItem> items = getCachedPictures(albumIndex);
               if(items!=null){
                  pictures.addAll(items);
               }
               else{
                  //标准读取图片方式
                  AlbumInfo album=albums.get(0);
                  // Every external image, newest DATE_ADDED first, with no bucket filter.
                  Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,imageProjection,null, null,MediaStore.Images.ImageColumns.DATE_ADDED+" DESC");
                  ArrayList<PictureItem> allPictures = new ArrayList<>();
                  if(null!=cursor&&cursor.moveToFirst()){
                     int counter=0;
                     do{
                        PictureItem picture=new PictureItem();
                        int idx= cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int sidx= cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                        int iid= cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int dateIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);//照片旋转角度的列索引
                        // The column indexes are the same for every row, so either all rows are
                        // read or none are.
                        if(idx!=-1&&sidx!=-1&&iid!=-1&&dateIdx!=-1){
                           picture.path=cursor.getString(idx); //照片路径
                           // Integer division truncates, for example 5,500,000 bytes becomes 5371
                           // KB, which the GIF size check uses.
                           picture.sizeKb= cursor.getInt(sidx)/1024;//图片大小
                           cursor.getLong(iid);//图片id
                           picture.orientation = cursor.getInt(dateIdx);//照片的旋转角度
                           if(picture.path!=null) {
                              // Unlike the per-album branch, rows whose file no longer exists on
                              // disk are left out here.
                              if (new File(picture.path).exists()) {
                                 allPictures.add(picture);
                              }
                              // Only the newest row can supply album 0's cover, and only while
                              // coverPath is still empty. This happens even when that file is
                              // missing.
                              if(counter==0) {
                                 if(TextUtils.isEmpty(album.coverPath)) {
                                    album.coverPath = picture.path;
                                 }
                              }
                           }
                           counter++;
                        }
                     }while (cursor.moveToNext());
                  }

                  //在入口项之后添加所有文件存在的图片
                  pictures.addAll(allPictures);
                  if(null!=cursor) {
                     cursor.close();
                  }
                  // Caches only the real pictures, without the two entry items, so the entries are
                  // not doubled on the next cache hit.
                  putCachedPictures(albumIndex,allPictures);
               }

               Message m=handler.obtainMessage();
               m.obj=pictures;
               m.arg1=albumIndex;
               m.what = 15;
               handler.sendMessage(m);
            } else {
               ArrayList<PictureItem> items = getCachedPictures(albumIndex);

               if (items == null) {
                  //通过相册加载
                  Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{albumName}, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                  items = new ArrayList<>();
                  if (null != cursor && cursor.moveToFirst()) {
                     do {
                        int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int sidx = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                        int iid = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int dateIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);//照片旋转角度的列索引
                        // Rows are added without checking that the file exists.
                        if (idx != -1 && sidx != -1 && iid != -1 && dateIdx != -1) {
                           PictureItem picture = new PictureItem();
                           picture.path = cursor.getString(idx);//照片路径
                           picture.sizeKb = cursor.getInt(sidx) / 1024;//照片大小
                           cursor.getLong(iid);//图片id
                           picture.orientation = cursor.getInt(dateIdx);//照片的旋转角度
                           items.add(picture);
                        }
                     } while (cursor.moveToNext());
                  }

                  if (null != cursor) {
                     cursor.close();
                  }

                  putCachedPictures(albumIndex, items);
               }

               Message m = handler.obtainMessage();
               m.obj = items;
               m.arg1 = albumIndex;
               m.what = 15;
               handler.sendMessage(m);
            }
         }
      }.start();

   }

   private ArrayList<PictureItem> getCachedPictures(int index) {
      // Locks on the map because loader threads write while onDestroy may clear it.
      synchronized (picturesCache) {
         return picturesCache.get(index);
      }
   }

   private void putCachedPictures(int index, ArrayList<PictureItem> items) {
      synchronized (picturesCache) {
         picturesCache.put(index, items);
      }
   }

   private void requestCameraPermission() {
      // The camera opens only after a grant; a refusal just shows a toast asking the user to
      // enable the permission.
      PermissionUtils.requestPermissions(this, new PermissionCallback() {
         @Override
         public void onResult(boolean granted) {
            super.onResult(granted);
            if(granted) {
               launchCamera();
            }
            else{
               ViewUtils.showToast(getApplicationContext(), "请开启拍照权限");
            }
         }
      }, Manifest.permission.CAMERA);
   }

   private void cancelCapture() {
      // Deletes the prepared file only when the path contains the icon directory, so a
      // temp-directory fallback file is left in place. Message 22 then sets the cancel result.
      if(capturePath!=null&&!capturePath.equals("")) {
         if (capturePath.contains(StoragePaths.iconDir)) {
            File captureFile = new File(capturePath);
            if (captureFile.exists()) {
               captureFile.delete();
            }
         }
      }
      handler.sendEmptyMessage(22);
   }

   /**
    * 设置图片列表的点击处理
    */
   private void setupPictureGrid() {
      // The album drop-down list is given the height computed in onCreate.
      FrameLayout.LayoutParams galleryParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gridHeight);
      albumListView.setLayoutParams(galleryParams);//设置相册列表的高度

      pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The same position indexes the adapter's data, because the handler assigns
            // pictureItems and the adapter's list together.
            PictureItem pictureItem = pictureItems.get(position);

            // Blocks GIFs over 5120 KB, for example a 6000 KB file ending in "gif". The entry
            // items have an empty path, so they pass this check.
            if (pictureItem.path.endsWith("gif") && (pictureItem.sizeKb > 1024 * 5)) {//gif格式且文件大于5M,提示
               ViewUtils.showToast(SelectLocalPicturesActivity.this, R.string.gif_big_size_hint);
               return;
            }

            //选择了“全部”相册
            if ((currentAlbumIndex == 0) && (0 == position) && !justShowLocal) {
               //弹出相机
               requestCameraPermission();
               return;
            } else if ((currentAlbumIndex == 0) && (1 == position) && !justShowLocal) {
               //启动涂鸦板
               openPaintEditor();
               return;
            } else {
               //仅选中一张图片的情况
               if (onlyPick) {
                  //只允许选中一张照片,将选中的图片路径添加到列表中并返回
                  selectedPaths.add(pictureItem.path);
                  selectedOrientations.add(pictureItem.orientation);//添加图片旋转角度

                  Intent intent = new Intent();
                  intent.putStringArrayListExtra("pictures", selectedPaths);
                  intent.putIntegerArrayListExtra("orientation", selectedOrientations);
                  setResult(Activity.RESULT_OK, intent);
                  finish();
                  return;
               }
               //选中多个图片
               else {
                  //取消选择
                  if (!(pictureItem.selected=!pictureItem.selected)) {
                     // Looks the picture up by path to find its index in the parallel lists, then
                     // removes the same index from both.
                     for (int i = 0; i < selectedPaths.size(); ++i) {
                        if (selectedPaths.get(i).equals(pictureItem.path)) {
                           selectedPaths.remove(i);
                           selectedOrientations.remove(i);
                           updateSelectionIndex(SelectionOp.sub, pictureItem);//刷新图片列表的选中信息
                           break;
                        }
                     }
                  }
                  //选中图片
                  else {
                     if (-1 == maxCount) { //没有限制选择数量
                        selectedPaths.add(pictureItem.path);
                        selectedOrientations.add(pictureItem.orientation);
                        updateSelectionIndex(SelectionOp.add, pictureItem);
                     } else {//跟已选择图片的数量作比较看是否超过了上限
                        // Example: maxCount 9, preselectedCount 3 and 6 already picked gives 9 >
                        // 9, which is false, so the toggle is undone below and the "full" toast is
                        // shown.
                        if (maxCount > selectedPaths.size() + preselectedCount) {
                           selectedPaths.add(pictureItem.path);
                           selectedOrientations.add(pictureItem.orientation);
                           updateSelectionIndex(SelectionOp.add, pictureItem);
                        } else {
                           pictureItem.selected = !pictureItem.selected;
                           ViewUtils.showToast(getApplicationContext(), "图片已选满");
                        }

                     }
                  }
                  //更新界面
                  pictureAdapter.notifyDataSetChanged();

                  // The confirm button is enabled only by selections made here. The counter shows
                  // the grand total, with "/max" appended when there is a limit.
                  if (selectedPaths.size() != 0) { //被选中了图片，更新“选中图片总数量”
                     confirmLayout.setEnabled(true);
                     selectedCountView.setVisibility(View.VISIBLE);

                     if (-1 == maxCount) {
                        selectedCountView.setText("" + (selectedPaths.size() + preselectedCount));
                     } else {
                        selectedCountView.setText((selectedPaths.size() + preselectedCount) + "/" + maxCount);
                     }

                     ViewUtils.applyTitleTheme(confirmTextView, SelectLocalPicturesActivity.this);
                  } else { //没有图片选中标记
                     confirmLayout.setEnabled(false);
                     // With no new selections, the counter stays visible only for images chosen
                     // before this screen opened.
                     if (preselectedCount > 0) {//先前已选过图片
                        selectedCountView.setVisibility(View.VISIBLE);
                        if (-1 == maxCount) {
                           selectedCountView.setText("" + (selectedPaths.size() + preselectedCount));
                        } else {
                           selectedCountView.setText((selectedPaths.size() + preselectedCount) + "/" + maxCount);
                        }
                     } else {
                        selectedCountView.setVisibility(View.GONE);
                     }
                     ViewUtils.applyTitleTheme(confirmTextView, SelectLocalPicturesActivity.this);
                  }
               }
            }
         }
      });
   }

   /**
    * 调用涂鸦板Activity进行绘图编辑
    */
   private void openPaintEditor() {
      // Request code 5 routes the paint result to its branch in onActivityResult.
      Intent intent1 = new Intent(SelectLocalPicturesActivity.this, FingerPaintActivity.class);
      startActivityForResult(intent1, 5);
   }

   /**
    * Reads the newest image of the album (by DATE_ADDED) and stores its path, id and orientation
    * as the cover, each only when its column resolves. It runs on the loader thread with one query
    * per album.
    */
   private void loadAlbumCover(AlbumInfo album) {
      Cursor tmpCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION}, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{album.name}, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
      if(tmpCursor!=null){
         tmpCursor.moveToFirst();
         //获取图片地址
         int dataIndex = tmpCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
         int idx = tmpCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
         int dateIdx = tmpCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);//图片旋转角度列的列索引

         if(dataIndex!=-1){
            album.coverPath=tmpCursor.getString(dataIndex);
         }
         if(idx!=-1){
            album.coverId=tmpCursor.getLong(idx);
         }
         if(dateIdx!=-1) {
            album.coverOrientation = tmpCursor.getInt(dateIdx);
         }
         tmpCursor.close();
      }
   }

   /**
    * 装载相册信息
    */
   private void loadAlbums() {
      // Cleared on the calling thread; the loader thread then refills the list.
      albums.clear();
      new Thread(new Runnable() {
         @Override
         public void run() {
            //获取内容提供器
            ContentResolver cr=getContentResolver();
            // Added before the query, so albums.get(0) exists for loadPictures even when the
            // grouped query fails.
            AlbumInfo clist=new AlbumInfo();
            clist.name="全部图片";
            albums.add(clist);

            try {
               // The provider wraps the selection in parentheses, so this text turns the WHERE
               // clause into "(0==0) GROUP BY (bucket)", which yields one row per bucket along
               // with its image count. Any exception falls to the catch block, and the list keeps
               // what was added so far.
               albumCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "COUNT(" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+ ")"}, "0==0) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, null, null);
               if(albumCursor!=null) {
                  while(albumCursor.moveToNext()){
                     AlbumInfo album = new AlbumInfo();
                     int albumInfoNameIndex = albumCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                     int numCountIndex = albumCursor.getColumnIndex("COUNT(" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+ ")");
                     if(albumInfoNameIndex!=-1 && numCountIndex!=-1) {
                        album.name = albumCursor.getString(albumInfoNameIndex);
                        album.count = albumCursor.getInt(numCountIndex);
                        // Buckets with a blank name are left out, so they cannot be chosen.
                        if (!StringUtils.isBlank(album.name)) {
                           loadAlbumCover(album);
                           albums.add(album);
                        }
                     }
                  }
               }
            }catch (Exception e){
               //查询失败时仍用已装载的相册刷新界面
            }finally {
               if(albumCursor!=null){
                  albumCursor.close();
                  albumCursor=null;
               }
               // Sent even after a failure: message 6 loads the current album's pictures, then
               // message 2 attaches or refreshes the album list.
               handler.sendEmptyMessage(6);

               handler.sendEmptyMessage(2);
            }
         }
      }).start();
   }

   private void initViews() {
      // The title bar is assigned and passed to setTheme in the same expression.
      setTheme(titleBar=(RelativeLayout)findViewById(R.id.titlebar_layout));
      selectedCountView=(TextView)findViewById(R.id.selected_picture_text);
      confirmTextView =(TextView)findViewById(R.id.confirm_text);
      backButton =(ETIconButtonTextView)findViewById(R.id.back_btn_text);//返回按钮
      confirmLayout=(LinearLayout)findViewById(R.id.confirm_layout);
      albumTitleLayout=(LinearLayout)findViewById(R.id.album_title_Lay);//图片列表标题框
      albumTitleLayout.setOnClickListener(this);

      arrowButton=(ETIconButtonTextView) findViewById(R.id.arrowIcon);//向下箭头初始状态
      albumListView=(ListView)findViewById(R.id.album_list);//相册列表
      // Picking an album switches the current index and name, reloads the grid (from the cache
      // when the album was seen before), and closes the drop-down.
      albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取得到album相册
            currentAlbumName=albums.get(position).name;
            currentAlbumIndex=position;

            //更新选中“相册列表”项
            if(albumAdapter!=null){
               albumAdapter.notifyDataSetChanged();
            }
            if(currentAlbumIndex ==0){
               // Index 0 is titled "全部"; other albums use their bucket name.
               albumTitleView.setText("全部");
            }
            else {
               albumTitleView.setText(currentAlbumName); //设置图片列表标题为全部时显示全部，否则为相册名
            }

            loadPictures();

            //设置相册列表的容器为隐藏
            albumListContainer.setVisibility(View.GONE);
            pictureGrid.setEnabled(true);
            PageTransformUtils.setRotation(arrowButton, 0);
         }
      });

      //相册列表的容器
      albumListContainer=(FrameLayout) findViewById(R.id.album_list_container);
      albumTitleView=(TextView)findViewById(R.id.album_title_text);
      backButton.setOnClickListener(this);

      //图片列表
      pictureGrid =(GridView)findViewById(R.id.picture_grid);

      // The initial counter shows only the preselected images, as "n" without a limit or "n/max"
      // with one.
      if(preselectedCount>0) {
         selectedCountView.setVisibility(View.VISIBLE);
         if(-1==maxCount) {
            selectedCountView.setText("" + preselectedCount);
         }
         else{
            selectedCountView.setText(preselectedCount + "/" + maxCount);
         }
      }
      else{
         selectedCountView.setVisibility(View.GONE);
      }
      loadingView =(LoadingView)findViewById(R.id.loading_view);
      //按钮、容器设置监听
      confirmLayout.setOnClickListener(this);
      // Stays disabled until the grid click handler records a new selection.
      confirmLayout.setEnabled(false);

      albumListContainer.setVisibility(View.GONE);
      albumListContainer.setFocusable(false);
      albumListContainer.setClickable(false);
      albumListContainer.setOnClickListener(this);
      permissionHintLayout=(LinearLayout)findViewById(R.id.permission_hint_layout);
      permissionSettingsLayout=(LinearLayout)findViewById(R.id.permission_settings_layout);
      permissionSettingsLayout.setOnClickListener(this);
      //设置图片列表
      setupPictureGrid();

      ViewUtils.applyIconButtonTheme(backButton, this);

      ViewUtils.applyIconButtonTheme(arrowButton, this);

      ViewUtils.applyTitleTheme(albumTitleView, this);
      ViewUtils.applyTitleTheme(selectedCountView, this);
      ViewUtils.applyTitleTheme(confirmTextView, this);


      // Without storage permission, the hint is shown and albums load only after a grant, either
      // in this callback or in onResume after a visit to the settings screen.
      if (!checkStoragePermission()) {
         permissionHintLayout.setVisibility(View.VISIBLE);
         hasStoragePermission = false;
         PermissionUtils.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
               if(granted){
                  hasStoragePermission = true;
                  permissionHintLayout.setVisibility(View.GONE);
                  loadAlbums();
               }
            }
         }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
      else{
         hasStoragePermission = true;
         permissionHintLayout.setVisibility(View.GONE);
         loadAlbums();
      }
   }

   @Override
   protected void onBeforeClose() {
      // Both clearCache and release run on the image loader before the activity closes.
      super.onBeforeClose();
      helper.clearCache();
      helper.release();
   }

   /**
    * 修改选择项的序号
    */
   public void updateSelectionIndex(SelectionOp op,PictureItem deseletedItem){
      // Adding gives the item the next number. Removing clears the item's number and moves every
      // later number down one. Example: A=0, B=1, C=2 with the counter at 2; deselecting B leaves
      // C=1 and the counter at 1, so the next pick gets 2.
      if(op==SelectionOp.add){
         deseletedItem.selectedIndex=++selectionCounter;
         selectedItems.add(deseletedItem);
      }
      else{
         selectionCounter--;
         int deseletedItemIndex=deseletedItem.selectedIndex;
         deseletedItem.selectedIndex=-1;
         if(selectedItems.contains(deseletedItem)){
            selectedItems.remove(deseletedItem);
         }
         for(PictureItem item:selectedItems){
            if(item.selectedIndex>deseletedItemIndex){
               --item.selectedIndex;
            }
         }
      }

   }

   /**
    * 判断是否有存储权限
    */
   public boolean checkStoragePermission(){
      // Any exception during the check counts as permission granted.
      boolean hasPermission=true;
      try{
         int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
         if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
            hasPermission=false;
         }
      }
      catch(Exception e){
         e.printStackTrace();
         hasPermission=true;
      }
      return hasPermission;
   }

   /**
    * Turns the EXIF orientation of a file into degrees (90, 180 or 270). An unreadable file, a
    * missing tag or any other tag value gives 0.
    */
   public int readOrientation(String photofile){
      ExifInterface exifInterface=null;

      try{
         exifInterface=new ExifInterface(photofile);
      }
      catch(IOException e){
         e.printStackTrace();
      }

      if(exifInterface==null){
         return 0;
      }

      int orientation=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

      if(orientation!=-1){
         switch(orientation){
            case ExifInterface.ORIENTATION_ROTATE_90:
               return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
               return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
               return 270;
         }
      }

      return 0;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == RESULT_OK) {
         // Request code 100 finishes with RESULT_OK and no data.
         if(requestCode==100){
            setResult(RESULT_OK);
            finish();
         }
         else if (requestCode == 0) {
            Intent returnIntent = new Intent();
            selectedPaths.clear();
            selectedPaths.add(capturePath);
            selectedOrientations.clear();
            selectedOrientations.add(readOrientation(capturePath));//将照片的旋转角度发送回去

            returnIntent.putStringArrayListExtra("pictures", selectedPaths);
            returnIntent.putIntegerArrayListExtra("orientation", selectedOrientations);

            // -1 is the value of RESULT_OK.
            setResult(-1, returnIntent);
            finish();
         }
         else if(requestCode==5){
            // The paint screen returns its file path in the "filePath" extra; it replaces any
            // earlier selection, just like a camera capture.
            Intent returnIntent = new Intent();
            String paintPath=data.getStringExtra("filePath");
            selectedPaths.clear();
            selectedPaths.add(paintPath);
            selectedOrientations.clear();
            selectedOrientations.add(readOrientation(paintPath));//将照片的旋转角度发送回去
            returnIntent.putStringArrayListExtra("pictures", selectedPaths);
            returnIntent.putIntegerArrayListExtra("orientation", selectedOrientations);
            setResult(RESULT_OK, returnIntent);
            finish();
         }
      }
      else{
         //取消拍照
         cancelCapture();
      }
   }

   @Override
   public void onClick(View view) {
      //返回
      if(view==backButton){
         // Back closes an open album list first; otherwise it cancels and closes.
         if(albumListContainer.getVisibility()== View.VISIBLE){
            albumListContainer.setVisibility(View.GONE);
            pictureGrid.setEnabled(true);
         }
         else {
            setResult(Activity.RESULT_CANCELED);
            close();
         }
      }
      //确认按钮按下
      else if(view==confirmLayout){
         // Returns only the new selections; preselected images are not included in the result.
         if(selectedPaths.size()>0) {
            Intent returnIntent = new Intent();
            returnIntent.putStringArrayListExtra("pictures", selectedPaths);
            returnIntent.putIntegerArrayListExtra("orientation", selectedOrientations);
            setResult(Activity.RESULT_OK, returnIntent);
            close();
            try {
               JSONObject jObject = new JSONObject();

               // Logs 1 or 2 when the caller passed those values, and 0 for anything else.
               if (fromSource == 1) {
                  jObject.put("from", 1);
               } else if (fromSource == 2) {
                  jObject.put("from", 2);
               } else {
                  jObject.put("from", 0);
               }
               AdEventLogger.logEventDetailed("click", -20141L, 50, 0, "", jObject.toString());
            } catch (Exception e) {
               Logger.e(e.getMessage());
            }
         }
         else{
            //您还没有选择图片
            close();
         }
      }
      //"选择相册标题框"
      else if(view==albumTitleLayout || view==albumListContainer){
         //相册列表显现状态下
         if(albumListContainer.getVisibility()== View.VISIBLE){
            // Disables the grid while the album list is open and rotates the arrow to 180 degrees,
            // then restores both when the list closes.
            pictureGrid.setEnabled(true);

            //相册列表容器隐藏
            albumListContainer.setVisibility(View.GONE);

            //箭头恢复向下
            PageTransformUtils.setRotation(arrowButton, 0);
         }
         else{
            //显示相册列表容器
            albumListContainer.setVisibility(View.VISIBLE);
            pictureGrid.setEnabled(false);
            PageTransformUtils.setRotation(arrowButton, 180);
         }
      }
      else if(view==permissionSettingsLayout){
         Intent intent = new Intent();
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

         // On API 9 and above this opens the app's details page in system settings; the other
         // branch covers older releases by targeting the legacy settings screen directly.
         if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
         } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
         }
         startActivity(intent);
      }
   }


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_selectpictures_new);



      // The default of -1 keeps the selection unlimited when the caller passes no limit.
      maxCount=getIntent().getIntExtra("canselectPicNums", maxCount);//最大可选择的图片数量
      onlyPick=getIntent().getBooleanExtra("only",false);
      preselectedCount=getIntent().getIntExtra("imagesNum",0);//之前已选择图片的数量
      showNumHint=getIntent().getBooleanExtra("needNumHint",false);
      justShowLocal=getIntent().getBooleanExtra("justShowLocal",false);//为true时不显示拍照和涂鸦入口
      fromSource=getIntent().getIntExtra("from",0);//来源,用于统计

      contentResolver = getContentResolver();
      inflater = LayoutInflater.from(this);
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Two thirds of the screen height minus 20dp, for example (1920 - 20*3) * 2/3 = 1240 px at
      // density 3.
      gridHeight=(int)((dm.heightPixels-20*dm.density)*2/3.0f);
      helper= cn.zenrilia.calendar.google.tools.notebook.imagelvjing.ImageLoader.getInstance(getApplicationContext());
      initViews();
   }

   @Override
   protected void onDestroy() {
      // The map is locked because a loader thread may still be writing to it.
      if(null!=picturesCache) {
         synchronized (picturesCache) {
            picturesCache.clear();
         }
      }
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The hardware back key does the same as the title-bar back button and consumes the event.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
         if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(albumListContainer.getVisibility()== View.VISIBLE){
               albumListContainer.setVisibility(View.GONE);
               pictureGrid.setEnabled(true);
            }
            else {
               setResult(Activity.RESULT_CANCELED);
               close();
            }
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Catches a permission granted in the system settings screen while this activity was in the
      // background.
      if(!hasStoragePermission){
         if(checkStoragePermission()){
            hasStoragePermission = true;
            permissionHintLayout.setVisibility(View.GONE);
            loadAlbums();
         }
      }
      try {
         JSONObject jObject=new JSONObject();
         if (fromSource == 1) {
            jObject.put("from", 1);
         } else if (fromSource == 2) {
            jObject.put("from", 2);
         } else {
            jObject.put("from", 0);
         }
         // Logs a page view on every resume, with the same "from" mapping as the confirm click.
         AdEventLogger.logEventDetailed("page_view", -2014L, 50, 1, "", jObject.toString());
      }
      catch (Exception e){
         Logger.e(e.getMessage());
      }
   }

   /**
    * One album row: name and count from the grouped query, and the cover from its newest image.
    */
   class AlbumInfo {
      String name="";
      int count;
      String coverPath;
      long coverId;
      int coverOrientation;
   }

   /**
    * An empty path marks a camera or paint entry. A selectedIndex of -1 means no order number is
    * shown.
    */
   class PictureItem {
      String path="";
      int orientation=0;  //照片的旋转角度
      boolean selected=false;
      int sizeKb=0;
      int selectedIndex=-1;// 图片被选中的序号
   }

   private enum SelectionOp {
      add,sub
   }

   /**
    * 图片列表适配器
    */
   private class PictureAdapter extends BaseAdapter{
      private ArrayList<PictureItem> pictures=new ArrayList<>();
      private PictureViewHolder holder=null;
      public void setPictures(ArrayList<PictureItem> pictures){
         this.pictures=pictures;
      }

      @Override
      public int getCount() {
         return pictures.size();
      }

      @Override
      public Object getItem(int position) {
         return null;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // New cells are made square at a quarter of the screen width, for example 270x270 on a
         // 1080 px wide screen. Reused cells keep their holder in the view tag.
         if(convertView==null){
            //让gridview中每个item为正方形
            convertView= inflater.inflate(R.layout.picture_picker_item_v2, parent, false);
            ViewGroup.LayoutParams lp=convertView.getLayoutParams();
            lp.height=ScreenUtils.getScreenWidth(SelectLocalPicturesActivity.this)/4;
            lp.width=lp.height;
            convertView.setLayoutParams(lp);

            holder=new PictureViewHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.image);
            holder.selectIcon=(ImageView)convertView.findViewById(R.id.selected_icon);
            holder.indexView=(TextView)convertView.findViewById(R.id.selected_index);
            holder.maskLayout=(LinearLayout)convertView.findViewById(R.id.image_mask);
            holder.tintLayout=(LinearLayout)convertView.findViewById(R.id.tint_Lay);
            convertView.setTag(holder);
         }
         else{
            holder=(PictureViewHolder)convertView.getTag();
         }

         PictureItem item=pictures.get(position);
         //选择了“全部相册”列表，设定第一个相册图片为相机图标
         if( (currentAlbumIndex ==0)&&(0==position) && !justShowLocal){
            //相机图标
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.tintLayout.setBackgroundColor(getResources().getColor(R.color.album_first_image_background));
            holder.imageView.setImageResource(R.drawable.ic_camera_white_236);//相机图标白色
            holder.maskLayout.setVisibility(View.GONE);
         }
         else if((currentAlbumIndex ==0) && (1==position) && !justShowLocal){
            //绘图图标
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.tintLayout.setBackgroundColor(getResources().getColor(R.color.album_second_image_background));
            holder.imageView.setImageResource(R.drawable.ic_pen_white_24dp);//画笔图标白色
            holder.maskLayout.setVisibility(View.GONE);
         }
         else{
            //普通图片
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tintLayout.setBackgroundColor(0);

            // Thumbnails are loaded from the file path; the selection mask is shown only on
            // selected items.
            ImageLoaderHolder.getInstance().displayDefault(SelectLocalPicturesActivity.this,holder.imageView,item.path);

            //选中时显示蒙板
            holder.maskLayout.setVisibility( (item.selected)?View.VISIBLE:View.GONE);
            // In numbered mode the tick icon is hidden and a round badge shows selectedIndex+1; an
            // unselected item shows an empty badge background instead.
            if(showNumHint){
               holder.maskLayout.setBackgroundColor(getResources().getColor(R.color.selected_hint_mask));

               //选中小图标隐藏
               holder.selectIcon.setVisibility(View.GONE);

               //选中序号可见
               holder.indexView.setVisibility(View.VISIBLE);

               //已选中时显示序号框
               if(item.selectedIndex!=-1){
                  ViewUtils.setShapeBackground(holder.indexView, ViewUtils.dip2px(getApplicationContext(), 1), Color.WHITE, Color.WHITE, StoragePaths.primaryColor, StoragePaths.primaryColor, ViewUtils.dip2px(getApplicationContext(),9), ViewUtils.dip2px(getApplicationContext(),9), ViewUtils.dip2px(getApplicationContext(), 9), ViewUtils.dip2px(getApplicationContext(),9));
                  holder.indexView.setText(String.valueOf(item.selectedIndex+1));
               }
               else {
                  holder.indexView.setBackgroundResource(R.drawable.drawable_image_unselected);
                  holder.indexView.setText("");
               }
            }
            else {
               // In plain mode a tick icon marks selection, and the number badge is hidden.
               holder.maskLayout.setBackgroundColor(getResources().getColor(R.color.timetabletheme_function_background));
               //选中小图标显示
               holder.selectIcon.setVisibility(View.VISIBLE);
               //选中序号隐藏
               holder.indexView.setVisibility(View.GONE);
            }
         }
         return convertView;
      }
   }

   /**
    * 图片列表项
    */
   class PictureViewHolder {
      ImageView imageView=null;
      ImageView selectIcon=null;
      TextView indexView=null;
      LinearLayout maskLayout=null;
      LinearLayout tintLayout=null;
   }

   /**
    * 相册列表适配器
    */
   private class AlbumAdapter extends BaseAdapter{
      @Override
      public int getCount() {
         return albums.size();
      }

      @Override
      public Object getItem(int position) {
         return null;
      }

      @Override
      public long getItemId(int position) {
         return 0;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         AlbumViewHolder holder=null;
         if(convertView==null){
            convertView= inflater.inflate(R.layout.select_album_list_item, null);
            holder=new AlbumViewHolder();
            holder.nameView=(TextView)convertView.findViewById(R.id.album_name);
            holder.countView=(TextView)convertView.findViewById(R.id.album_count);
            holder.coverView=(ETNetworkImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
         }
         else{
            holder=(AlbumViewHolder)convertView.getTag();
         }

         AlbumInfo album=albums.get(position);
         holder.nameView.setText(album.name); //设置相册名称文本

         // INVISIBLE rather than GONE keeps the row layout the same for the "all" entry, which has
         // no count.
         if(position==0){//排在首位的“全部相册”不显示数量
            holder.countView.setVisibility(View.INVISIBLE);
         }
         else{
            holder.countView.setVisibility(View.VISIBLE);
            // Shows the grouped query's count as "(N张)".
            holder.countView.setText("("+album.count+"张)");
         }
         holder.coverView.loadUrl(album.coverPath,-1);
         return convertView;
      }
   }

   /**
    * Cached child views of one album row, stored in the row's tag.
    */
   class AlbumViewHolder{
      TextView nameView;
      TextView countView;
      ETNetworkImageView coverView;
   }
}
