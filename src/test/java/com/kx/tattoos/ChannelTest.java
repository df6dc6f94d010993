/*
 * Writes small APK files whose signing block may carry a JSON channel entry. Each case points the
 * app's sourceDir at one of these files and asks BuildConfigUtils.isHuaWei whether it sees the
 * huawei channel. The cases expect a case-insensitive match on the "channel" key. They expect
 * false for another value, another key, no channel entry, or a file that does not exist.
 */
package com.kx.tattoos;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.kx.tattoos.utils.BuildConfigUtils;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class ChannelTest extends AppHost {

    /** An empty zip whose APK Signing Block holds a v2-like pair, then (json != null) Walle's channel pair. */
    private static String apk(String json) throws Exception {
        byte[] v = json == null ? new byte[0] : json.getBytes(UTF_8);
        // For {"channel":"huawei"} (20 bytes), pairs is 20 + 32 = 52 and size is 76. size counts
        // everything after the leading size field: the pairs, the trailing size and the 16-byte
        // magic.
        long pairs = 20 + (json == null ? 0 : 12 + v.length), size = pairs + 24;
        ByteBuffer b = ByteBuffer.allocate((int) (size + 30)).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(size).putLong(12).putInt(0x7109871a).putLong(0);
        if (json != null) b.putLong(4 + v.length).putInt(0x71777777).put(v);
        b.putLong(size).put("APK Sig Block 42".getBytes(UTF_8));
        int cd = b.position();
        // This is a 22-byte zip end record whose central-directory offset is cd, so the signing
        // block ends right before it. The leading 8-byte size field plus this record make the 30
        // bytes added to size; for the huawei case cd is 84 and the file is 106 bytes.
        b.putInt(0x06054b50).putLong(0).putInt(0).putInt(cd).putShort((short) 0);
        File f = File.createTempFile("chan", ".apk");
        Files.write(f.toPath(), b.array());
        return f.getPath();
    }

    private static boolean huaweiFor(String sourceDir) {
        // This overwrites sourceDir on the shared context, so the APK used by later calls changes
        // for the rest of the test.
        MyApp.context.getApplicationInfo().sourceDir = sourceDir;
        return BuildConfigUtils.isHuaWei();
    }

    @Test
    public void huaweiChannel() throws Exception {
        assertFalse(BuildConfigUtils.isHuaWei());
        assertTrue(huaweiFor(apk("{\"channel\":\"huawei\"}")));
    }

    @Test
    public void otherMissingOrBrokenChannel() throws Exception {
        assertTrue(huaweiFor(apk("{\"channel\":\"HuaWei\"}")));
        assertFalse(huaweiFor(apk("{\"channel\":\"xiaomi\"}")));
        assertFalse(huaweiFor(apk("{\"store\":\"huawei\"}")));
        assertFalse(huaweiFor(apk(null)));
        // A path with no file behind it must give false rather than throw.
        assertFalse(huaweiFor("/nonexistent.apk"));
    }
}
