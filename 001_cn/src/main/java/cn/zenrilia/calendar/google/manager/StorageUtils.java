/*
 * Offers two external-storage helpers: a check that the storage state is MEDIA_MOUNTED, and a copy
 * of the raw share_icon resource to StoragePaths.shareIconPath. The copy is skipped when the
 * target file already exists.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.os.Environment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StorageUtils {

    /** 将Raw目录下的资源文件拷贝到sd中 */
    public static void copyRawResource(Context context) throws Exception {
        //获取StoragePaths.shareIconPath 的文件
        File file = new File(StoragePaths.shareIconPath);
        //如果sd没有挂载着就返回
        if (!isExternalStorageMounted()) {
            return;
        }

        //如果文件存在就不操作
        if (file.exists()) {
            return;
        }

        //获得资源文件的输入流
        InputStream in = context.getResources().openRawResource(R.raw
                .share_icon);
        try {
            //获得SD的文件输出流
            FileOutputStream out = new FileOutputStream(file);
            try {
                //缓存
                byte[] buffer = new byte[1024 * 8];
                //把in中读取的数据传到out中
                int hasRead = 0;
                // read returns -1 at end of stream, so the loop ends there, copying in chunks of
                // up to 8 KB.
                while ((hasRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, hasRead);
                }
            } finally {
                // The nested finally blocks close the output and then the input even when a read
                // or write throws, and the exception still reaches the caller.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * sd是否挂载
     */
    public static boolean isExternalStorageMounted() {
        // True only for MEDIA_MOUNTED, so storage mounted read-only reports a different state and
        // gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }
}
