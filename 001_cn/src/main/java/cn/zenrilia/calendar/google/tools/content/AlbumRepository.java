/*
 * Wraps the album-related network calls and one local music query. Each request method fills a map
 * with NetworkManager.addCommonParams and sends it through HttpRequests under a tag field of this
 * instance. Its JSON callback passes the payload to the listener's onNext when the response status
 * is 1000, and the response desc to onError for any other status. Volley failures also go to
 * onError. The cancel methods reuse the same tags, so they stop only requests started by this
 * object. getLocalMusic reads the uploaded-music rows from CalendarDatabase and keeps only audio
 * files that still exist on disk.
 */
package cn.zenrilia.calendar.google.tools.content;

import com.android.volley.VolleyError;

import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.net.album.AlbumSearchResultBean;
import cn.zenrilia.calendar.google.bean.net.album.AlbumTypeResponseBean;
import cn.zenrilia.calendar.google.bean.net.album.MusicBean;
import cn.zenrilia.calendar.google.bean.net.album.MusicResponseBean;
import cn.zenrilia.calendar.google.bean.net.album.UploadPhotoResponseBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.SimpleListener;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumRepository {

    /**
     * Each tag appends this object's toString(), which the class does not override, so Object's
     * class-name-plus-hash form ties the tag to this instance; a cancel here is meant to leave
     * other repositories' requests alone.
     */
    private final String moduleHotTag = "module_hot" + toString();
    private final String musicTypeTag = "music_type" + toString();
    private final String musicListTag = "music_list" + toString();
    private final String historyPhotosTag = "history_photos_list" + toString();
    private final String albumDetailTag = "album_detail" + toString();
    private final String submitAlbumTag = "submit_album_post" + toString();
    private final String updateAlbumTag = "update_album_post" + toString();
    private final String deleteAlbumTag = "delete_album_post" + toString();
    private final String moduleTypeTag = "module_type" + toString();
    private final String moduleListTag = "module_list" + toString();

    /**
     * Used only by cancelAlbumList; no request method shown here sends under this tag.
     */
    private final String albumListTag = "album_list" + toString();

    private final String searchAlbumTag = "request_search_album" + toString();

    private final String accessRecordTag = "access_record" + toString();

    /**
     * Requests the music category list. The map named headers is passed in the same argument slot
     * that the other GET methods use for their query parameters, and it holds only the common
     * parameters.
     */
    public void loadAlbumTypes(final SimpleListener listener) {
        HashMap<String, String> headers = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, headers);
        HttpRequests.getJson(musicTypeTag, ApplicationManager.appContext,
                ApiUrls.musicCategoryListUrl, headers, AlbumTypeResponseBean.class,
                new HttpRequests.JsonCallback<AlbumTypeResponseBean>() {
                    @Override
                    public void onStart() {
                        // onStart always passes null; listeners must not expect a payload here.
                        if (listener != null) {
                            listener.onStart(null);
                        }
                    }

                    @Override
                    public void onSuccess(AlbumTypeResponseBean data) {
                        // A null response bean is dropped silently: the listener gets neither
                        // onNext nor onError, so a caller waiting for a final callback never
                        // receives one. Status 1000 delivers data.data; any other status, such as
                        // 1001, delivers the desc string.
                        if (listener != null && data != null) {
                            switch (data.status) {
                                case 1000:
                                    listener.onNext(data.data);
                                    break;
                                default:
                                    listener.onError(data.desc);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError exception) {
                        // Transport failures pass the raw VolleyError, while server-side failures
                        // above pass a desc; a listener's onError has to handle both kinds.
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
    }

    /**
     * Each cancel method stops only requests sent under its own instance tag; searchAlbum has no
     * matching cancel method.
     */
    public void cancelAlbumList() {
        HttpRequests.cancelRequest(albumListTag, ApplicationManager.appContext);
    }

    public void cancelHistoryPhotos() {
        HttpRequests.cancelRequest(historyPhotosTag, ApplicationManager.appContext);
    }

    public void cancelMusicList() {
        HttpRequests.cancelRequest(musicListTag, ApplicationManager.appContext);
    }

    public void cancelMusicType() {
        HttpRequests.cancelRequest(musicTypeTag, ApplicationManager.appContext);
    }

    /**
     * Sends the keyword as a JSON body such as {"keyword":"sea"} and sends the common parameters
     * separately through the map.
     */
    public void searchAlbum(String keyword, final SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("keyword", keyword);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // The same map is reused, so it must be cleared after serializing; without the clear, the
        // keyword would also be sent as a request parameter next to the body.
        params.clear();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // method 1 is a POST request
        HttpRequests.requestWithBody(searchAlbumTag, ApplicationManager.appContext, 1,
                ApiUrls.albumSearchUrl, params, json, false, AlbumSearchResultBean.class,
                new HttpRequests.JsonCallback<AlbumSearchResultBean>() {

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart(null);
                        }
                    }

                    @Override
                    public void onSuccess(AlbumSearchResultBean data) {
                        if (listener != null && data != null) {
                            switch (data.status) {
                                case 1000:
                                    listener.onNext(data.data);
                                    break;
                                default:
                                    listener.onError(data.desc);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError exception) {
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
    }

    /**
     * Returns a new list on every call, empty when the cursor has no usable rows. A null cursor
     * throws inside the try, is caught below, and still yields an empty list.
     */
    public List<MusicBean> getLocalMusic(int destType) {
        List<MusicBean> musicBeans = new ArrayList<>();
        Cursor cursor = CalendarDatabase.getInstance(ApplicationManager.appContext).getUploadMusicCursor();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                // A row is kept only if its path is non-empty, the file exists, and the path ends
                // with "mp3" or "aac". The match is case-sensitive and has no dot, so "a.MP3" is
                // skipped but "clipmp3" passes.
                if (!TextUtils.isEmpty(path) && new File(path).exists() && (path.endsWith("mp3")
                        || path.endsWith("aac"))) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("music_id"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String netUrl = cursor.getString(cursor.getColumnIndexOrThrow("neturl"));
                    MusicBean musicBean = new MusicBean();
                    musicBean.setId(id);
                    musicBean.setLocalPath(path);
                    musicBean.setName(name);
                    musicBean.setMusicUrl(netUrl);
                    // Every bean returned by this call gets the same caller-supplied destType as
                    // its source marker.
                    musicBean.setFrom(destType);
                    musicBeans.add(musicBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on both the normal and the
            // failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicBeans;
    }

    /**
     * Pages through photo history. start_time and page_size are sent as decimal strings, e.g. 1500
     * and 20 become "1500" and "20".
     */
    public void loadHistoryPhotos(long startTime, int pageSize, final SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("start_time", "" + startTime);
        params.put("page_size", "" + pageSize);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(historyPhotosTag, ApplicationManager.appContext,
                ApiUrls.historyPhotosUrl, params, UploadPhotoResponseBean.class,
                new HttpRequests.JsonCallback<UploadPhotoResponseBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart(null);
                        }
                    }

                    @Override
                    public void onSuccess(UploadPhotoResponseBean data) {
                        if (listener != null && data != null) {
                            switch (data.status) {
                                case 1000:
                                    // Unlike the other methods, this one passes the whole response
                                    // bean to onNext, not its data field, so the listener receives
                                    // the full bean.
                                    listener.onNext(data);
                                    break;
                                default:
                                    listener.onError(data.desc);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError exception) {
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }

                });
    }

    /**
     * Puts the album id straight onto the end of the list URL, e.g. 42 gives musicListUrl + "42";
     * no separator is added, so the base URL has to supply one.
     */
    public void loadMusicList(long albumId, final SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(musicListTag, ApplicationManager.appContext,
                ApiUrls.musicListUrl + albumId, params, MusicResponseBean.class,
                new HttpRequests.JsonCallback<MusicResponseBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart(null);
                        }
                    }

                    @Override
                    public void onSuccess(MusicResponseBean data) {
                        if (listener != null && data != null) {
                            switch (data.status) {
                                case 1000:
                                    listener.onNext(data.data);
                                    break;
                                default:
                                    listener.onError(data.desc);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError exception) {
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
    }

}
