package jallalor.mobi.market.download;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Unpacks a downloaded zip into the folder that its download names (the dream book's folder, a
 * skin's folder).
 */
public class ZipExtractor {

    /**
     * @return the folder the zip was unpacked into, or "" when unpacking failed.
     */
    public static String extract(String zipPath, String targetDir) {
        File target = new File(targetDir);
        try {
            new ZipFile(zipPath).extractAll(target.getAbsolutePath());
            return target.getAbsolutePath();
        } catch (ZipException e) {
            e.printStackTrace();
            return "";
        }
    }
}
