package cn.zenrilia.calendar.google.settings.skin;

import android.content.Context;

import app.core.log.Logger;
import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.settings.background.BgSkinManager;
import cn.zenrilia.calendar.google.settings.listener.BgDetailListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The info file of a downloaded background skin: the skin bean as JSON, kept in the skin's folder
 * so a later check can compare its vcode with the server's.
 */
public class BgSkinUpdater {
    private static final String INFO_FILE_NAME = "skin_info.json";

    /**
     * After an app update the current downloaded background skin ("bg_skin_" + id) is checked
     * against the server once; a newer version is downloaded and applied quietly.
     */
    public static void checkBgSkinUpdate(Context context) {
        final AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isNeedCheckUpdateTheme()) {
            return;
        }
        String skinName = SettingsStore.getInstance(context).getSkinName();
        long id;
        try {
            id = Long.parseLong(skinName.substring("bg_skin_".length()));
        } catch (Exception e) {
            // Not a downloaded skin: nothing to check.
            settings.setNeedCheckUpdateTheme(false);
            return;
        }
        final BgSkinManager manager = new BgSkinManager();
        manager.fetchSkinDetail(id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                if (!(data instanceof BgDetailBean)) {
                    return;
                }
                settings.setNeedCheckUpdateTheme(false);
                BgDetailBean bean = (BgDetailBean) data;
                if (manager.getSkinStatus(bean.id, bean.vcode) == BgDetailBean.StatusCode.UPDATE) {
                    manager.downloadSkin(bean, new BgDetailListener() {
                        @Override
                        public void confirmDownload(BgDetailBean bd) {
                        }

                        @Override
                        public void onProgress(int percent) {
                        }

                        @Override
                        public void onApplied() {
                        }

                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void showMessage(int resId) {
                        }
                    });
                }
            }
        });
    }

    /**
     * @param root the skin folder, with a trailing slash; it is created when missing
     */
    public static void writeSkinInfo(String root, String info) {
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, INFO_FILE_NAME));
            out.write((info == null ? "" : info).getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns "" when the folder has no readable info file.
     */
    public static String readSkinInfo(String root) {
        File file = new File(root, INFO_FILE_NAME);
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
