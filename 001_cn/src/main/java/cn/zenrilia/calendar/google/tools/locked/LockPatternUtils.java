/*
 * Stores and checks the lock pattern as a SHA-1 digest in the gesture.key file under the app's
 * files directory. The first instance resolves that file into static state and seeds the shared
 * patternSet flag from its length, so later instances reuse the same file and flag. savePattern
 * writes or truncates the file and refreshes the flag, and checkPattern hashes a drawn pattern the
 * same way before comparing bytes. patternToString and stringToPattern convert between cells and a
 * byte string with the same row * 3 + column code, without hashing.
 */
package cn.zenrilia.calendar.google.tools.locked;

import android.content.Context;
import android.util.Log;

import cn.zenrilia.calendar.google.common.IntentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LockPatternUtils {
    private static final String LOCK_PATTERN_FILE = "gesture.key";
    private static File gestureKeyFile = null;
    /**
     * True while gesture.key holds at least one byte. Because it is static, every instance reports
     * the same answer.
     */
    private static final AtomicBoolean patternSet = new AtomicBoolean(false);
    private Context context;

    public LockPatternUtils(Context context) {
        if (gestureKeyFile == null) {
            this.context = context;
            String gestureFilePath = context.getFilesDir().getAbsolutePath();
            gestureKeyFile = new File(gestureFilePath, LOCK_PATTERN_FILE);
            patternSet.set(gestureKeyFile.length() <= 0 ? false : true);
        }
    }

    /**
     * A null pattern yields null. If SHA-1 is unavailable, the raw cell codes are returned
     * instead, so stored and checked values still match as long as both sides take the same
     * branch.
     */
    private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // each cell is encoded as row * 3 + column
            res[i] = (byte) ((cell.getRow() * 3) + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) ((cell.getRow() * 3) + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * Inverts the encoding: byte 5 becomes row 5 / 3 = 1 and column 5 % 3 = 2. Like
     * patternToString, it uses the platform default charset.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<>();
        byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        try {
            RandomAccessFile raf = new RandomAccessFile(gestureKeyFile, "r");
            // Reads the whole file. A SHA-1 digest is 20 bytes, and Arrays.equals needs equal
            // length as well as equal content.
            byte[] stored = new byte[(int) raf.length()];
            int got = raf.read(stored, 0, stored.length);
            raf.close();
            // nothing stored: any pattern is accepted
            if (got <= 0) {
                return true;
            }
            boolean pass = Arrays.equals(stored, hashPattern(pattern));
            return pass;
        } catch (FileNotFoundException e) {
            return true;
        } catch (IOException e2) {
            return true;
        }
    }

    public void clearPattern() {
        savePattern(null);
        IntentUtils.sendAction(this.context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.ENCRYPT");
    }

    public boolean isPatternSet() {
        return patternSet.get();
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        byte[] hash = hashPattern(pattern);
        try {
            RandomAccessFile raf = new RandomAccessFile(gestureKeyFile, "rwd");
            // A null pattern truncates the file to zero length. Otherwise the digest is written
            // from offset 0 in rwd mode, which writes content synchronously to storage.
            if (pattern == null) {
                raf.setLength(0L);
            } else {
                raf.write(hash, 0, hash.length);
            }
            raf.close();
        } catch (FileNotFoundException e) {
            Log.e("LockPatternUtils", "Unable to save lock pattern to " + gestureKeyFile);
        } catch (IOException e2) {
            Log.e("LockPatternUtils", "Unable to save lock pattern to " + gestureKeyFile);
        }
        // Recomputed from the file even when the write failed, so the flag follows what is
        // actually on disk.
        patternSet.set(gestureKeyFile.length() > 0);
    }
}
