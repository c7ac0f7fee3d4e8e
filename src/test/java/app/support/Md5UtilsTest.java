package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Md5UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void digestsAreLowercaseHexOfRfc1321() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5Hex("abc".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex(new byte[0]));
    }

    @Test
    public void aDownloadedFileIsCheckedAgainstItsDigest() throws IOException {
        File file = folder.newFile("download.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // More than one 1024-byte read, so the chunks must join.
            for (int i = 0; i < 1500; i++) {
                out.write('a');
            }
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            text.append('a');
        }
        String digest = Md5Utils.md5Hex(text.toString().getBytes(StandardCharsets.US_ASCII));
        assertTrue(Md5Utils.checkMd5(file.getPath(), digest.toUpperCase()));
        assertFalse(Md5Utils.checkMd5(file.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
        assertFalse(Md5Utils.checkMd5(new File(folder.getRoot(), "missing").getPath(), digest));
        // No digest to compare with: the file is taken as it is.
        assertTrue(Md5Utils.checkMd5(file.getPath(), ""));
    }
}
