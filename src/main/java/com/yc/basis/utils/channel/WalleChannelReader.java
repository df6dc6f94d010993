package com.yc.basis.utils.channel;

import android.content.Context;

import com.yc.basis.utils.MyLog;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that the packager (Walle) wrote into the APK Signing Block: an ID-value pair
 * 0x71777777 holding JSON such as {"channel":"huawei"}. Null when the APK has none.
 */
public class WalleChannelReader {

    private static final int CHANNEL_ID = 0x71777777;

    public static String getChannel(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        // Falls back to the code path when sourceDir is null.
        if (path == null) path = context.getPackageCodePath();
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            // End of central directory record: 22 bytes plus a comment of up to 65535 bytes.
            int tail = (int) Math.min(f.length(), 22 + 0xFFFF);
            ByteBuffer end = read(f, f.length() - tail, tail);
            // The scan runs backwards from the last place a record could start, so the record
            // nearest the end is tried first.
            for (int p = tail - 22; p >= 0; p--) {
                if (end.getInt(p) != 0x06054b50) continue;
                // Offset 16 of the record holds the central directory's start, read as an unsigned
                // 32-bit value.
                long cd = end.getInt(p + 16) & 0xFFFFFFFFL;
                // Signing block: size(8) pairs... size(8) "APK Sig Block 42", right before the central directory.
                ByteBuffer foot = read(f, cd - 24, 24);
                if (!"APK Sig Block 42".equals(new String(foot.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
                // The footer's size counts everything after the leading 8-byte size field. The
                // pairs therefore run from cd - size for size - 24 bytes and end where the footer
                // begins.
                long size = foot.getLong(0);
                ByteBuffer pairs = read(f, cd - size, (int) (size - 24));
                while (pairs.remaining() >= 12) {
                    // Each pair is an 8-byte length followed by that many bytes: a 4-byte ID, then
                    // the value.
                    int len = (int) pairs.getLong();
                    int id = pairs.getInt();
                    if (id == CHANNEL_ID) {
                        // The value is the pair's length minus its 4-byte ID.
                        byte[] value = new byte[len - 4];
                        pairs.get(value);
                        return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                    }
                    // Skips this pair's value to reach the next length.
                    pairs.position(pairs.position() + len - 4);
                }
                // Only the first record found is used. With no channel pair, the result is null.
                return null;
            }
        } catch (Exception e) {
            MyLog.d("channel: " + e);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile f, long offset, int length) throws Exception {
        byte[] b = new byte[length];
        f.seek(offset);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
