/*
 * Reads text files line by line through CalendarLib's doTheSecrypt and writes the joined result to
 * another file. backupOldData chains the two steps to turn two fixed files in
 * StoragePaths.backupDir into matching _doSecrypt.txt files. Errors are printed rather than
 * thrown, except those from closing the readers in readFile.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;

import cn.zenrilia.baselib.libs.CalendarLib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtils {
    public static void writeFile(String filename, String content, Context context) {
        try {
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter empties the file as it opens it, so old content is lost even if the write
            // then fails; a null content makes write throw, which the catch below prints.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void backupOldData(Context context) {
        try {
            String oldDateFile = readFile(new File(StoragePaths.backupDir + "wnl_olddate.txt"), context);
            String oldGroupDataFile = readFile(new File(StoragePaths.backupDir + "wnl_oldgroupdata.txt"), context);
            // If a source file is missing, readFile returns null and writeFile then fails on the
            // write, leaving the target file created but empty.
            writeFile(StoragePaths.backupDir + "wnl_olddate_doSecrypt.txt", oldDateFile, context);
            writeFile(StoragePaths.backupDir + "wnl_oldgroupdata_doSecrypt.txt", oldGroupDataFile, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFile(File file, Context context) throws Exception {
        FileReader rd = null;
        String res = null;
        BufferedReader bufRd = null;
        try {
            rd = new FileReader(file);
            bufRd = new BufferedReader(rd);
            // a failure while reading keeps the lines decrypted so far
            try {
                String line = null;
                while ((line = bufRd.readLine()) != null) {
                    // Each transformed line gets \r\n appended, so a two-line file yields two
                    // lines each ending in \r\n; an empty file leaves res null.
                    res = (res == null ? "" : res) + CalendarLib.getInstance().doTheSecrypt(line, 1) + "\r\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to open the file, such as a missing file, returns null rather than partial
            // text.
            res = null;
        } finally {
            if (bufRd != null) {
                bufRd.close();
            }
            if (rd != null) {
                rd.close();
            }
        }
        return res;
    }

}
