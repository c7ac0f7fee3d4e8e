package cn.zenrilia.calendar.google.common;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUnzipper {

    /**
     * False while unzip runs. Stays false if unzip throws.
     */
    public static boolean isReady = true;

    /**
     * Looks for etouch_ecalendar.db (the almanac database) directly under StoragePaths.rootDir.
     */
    public static boolean hasDatabase() {
        File dbFile = new File(StoragePaths.rootDir + "etouch_ecalendar.db");
        return dbFile.exists() ? true : false;
    }

    /**
     * Only entries whose names contain no "/" are extracted. The output path is targetDir + name
     * with no separator, so targetDir must end with one.
     */
    public static void unzip(InputStream inputStream, String targetDir)
            throws Exception {
        isReady = false;

        ZipInputStream zis = new ZipInputStream(inputStream);
        new File(targetDir).mkdirs();
        ZipEntry zipEntry = null;
        while ((zipEntry = zis.getNextEntry()) != null) {
            String entryName = zipEntry.getName();
            // 防止不安全解压
            if (entryName.contains("../") || entryName.contains("/")) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                File file = new File(targetDir, entryName);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        System.exit(0);
                    }
                }
                zis.closeEntry();
            }
            if (!zipEntry.isDirectory()) {
                File entryFile = new File(zipEntry.getName());
                FileOutputStream fileOutputStream = new FileOutputStream(targetDir + entryFile.getPath());
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                        fileOutputStream);
                // Copies the entry in 1 KB chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = zis.read(buffer)) != -1) {
                    bufferedOutputStream.write(buffer, 0, count);
                }
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                fileOutputStream.close();
                zis.closeEntry();
            }
        }
        // Not reached if any entry throws.
        isReady = true;
    }
}
