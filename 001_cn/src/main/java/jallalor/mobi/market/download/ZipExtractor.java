package jallalor.mobi.market.download;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Unpacks a downloaded password-protected zip into a folder beside it.
 */
public class ZipExtractor {

    /**
     * @return the folder the zip was unpacked into (the zip's path without ".zip"), or "" when
     * unpacking failed.
     */
    public static String extract(String zipPath, String password) {
        File zip = new File(zipPath);
        String name = zip.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(zip.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_files");
        try {
            new ZipFile(zip, password.toCharArray()).extractAll(target.getAbsolutePath());
            return target.getAbsolutePath();
        } catch (ZipException e) {
            e.printStackTrace();
            return "";
        }
    }
}
