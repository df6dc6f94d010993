// Stand-in for the device's media store (content://media/..., the host's, not the app's): rows kept in memory, files under filesDir/media.
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Register with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). Selections are not supported. */
public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new TreeMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private ContentValues row(Uri uri) {
        try {
            return rows.get(ContentUris.parseId(uri));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues v = new ContentValues(values);
        String name = v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File dir = new File(getContext().getFilesDir(), "media");
        dir.mkdirs();
        v.put(MediaStore.MediaColumns._ID, id);
        // MediaStore would put the file in shared storage, not under filesDir.
        v.put(MediaStore.MediaColumns.DATA, new File(dir, id + "_" + (name == null ? "file" : name)).getPath());
        if (!v.containsKey(MediaStore.MediaColumns.TITLE) && name != null) v.put(MediaStore.MediaColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
        rows.put(id, v);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            if (row(uri) != null) found.add(row(uri));
        } else {
            // Rows of every collection come back in id order whatever sortOrder says, while
            // MediaStore keeps images, audio and video apart and honours sortOrder.
            found.addAll(rows.values());
        }
        if (projection == null) projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE};
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues v : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = v.get(projection[i]);
            c.addRow(values);
        }
        return c;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues v = row(uri);
        if (v == null) return 0;
        v.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues v = row(uri);
        if (v == null) return 0;
        new File(v.getAsString(MediaStore.MediaColumns.DATA)).delete();
        rows.remove(ContentUris.parseId(uri));
        return 1;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues v = row(uri);
        if (v == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(v.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues v = row(uri);
        return v == null ? null : v.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }
}
