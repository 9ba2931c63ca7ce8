// Stand-in for the system media store (authority "media"), which Robolectric has not: tests and the launcher register it.
package mediastore;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Image rows live in SQLite, their bytes in the file named by _data: relative_path + display name
 * under the external storage (whose first folder is a public directory such as Pictures). Uris of
 * the volumes "external" and "external_primary" reach the same table. Collection queries leave pending rows out, as the real
 * store does by default. MediaStore.createDeleteRequest gets a PendingIntent for an activity
 * intent of action ACTION_DELETE_REQUEST carrying the uris as ClipData; confirm(...) does what
 * the user's "Allow" in the system prompt does: it deletes them. Inserts, updates and deletes notify
 * observers of the uri and of its "external" volume form.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String ACTION_DELETE_REQUEST = "mediastore.action.DELETE_REQUEST";
    private static final String TABLE = "images";
    private static final int IMAGES = 1, IMAGE_ID = 2, THUMBNAILS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/thumbnails", THUMBNAILS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "stub_media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaColumns.DATA + " TEXT, " + MediaColumns.DISPLAY_NAME + " TEXT, "
                        + MediaColumns.MIME_TYPE + " TEXT, " + ImageColumns.BUCKET_ID + " INTEGER, "
                        + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT, " + MediaColumns.RELATIVE_PATH + " TEXT, "
                        + ImageColumns.DATE_TAKEN + " INTEGER, " + MediaColumns.DATE_ADDED + " INTEGER, "
                        + MediaColumns.DATE_MODIFIED + " INTEGER, " + MediaColumns.SIZE + " INTEGER, "
                        + MediaColumns.IS_PENDING + " INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No thumbnails are kept: readers (Glide) find none and decode the image itself.
        if (MATCHER.match(uri) == THUMBNAILS) return new MatrixCursor(projection);
        String where = where(uri, selection);
        selectionArgs = args(uri, selectionArgs);
        if (MATCHER.match(uri) == IMAGES) {
            where = MediaColumns.IS_PENDING + " = 0" + (where == null ? "" : " AND (" + where + ")");
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) == IMAGES) return "vnd.android.cursor.dir/image";
        try (Cursor c = rows(uri, MediaColumns.MIME_TYPE)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Fills _data, bucket and dates from relative_path and the display name where not given. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) throw new IllegalArgumentException("Unsupported uri " + uri);
        ContentValues row = new ContentValues(values);
        String name = row.getAsString(MediaColumns.DISPLAY_NAME);
        String relativePath = row.getAsString(MediaColumns.RELATIVE_PATH);
        if (relativePath == null) relativePath = Environment.DIRECTORY_PICTURES + "/";
        if (!relativePath.endsWith("/")) relativePath += "/";
        if (name == null) name = String.valueOf(System.currentTimeMillis());
        // "Pictures/Album/" lies in the public Pictures directory of the external storage
        int slash = relativePath.indexOf('/');
        File file = new File(Environment.getExternalStoragePublicDirectory(relativePath.substring(0, slash)),
                relativePath.substring(slash + 1) + name);
        File parent = file.getParentFile();
        long now = System.currentTimeMillis();
        row.put(MediaColumns.DISPLAY_NAME, name);
        row.put(MediaColumns.RELATIVE_PATH, relativePath);
        putIfAbsent(row, MediaColumns.DATA, file.getAbsolutePath());
        putIfAbsent(row, ImageColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase().hashCode());
        putIfAbsent(row, ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
        putIfAbsent(row, MediaColumns.DATE_ADDED, now / 1000);
        putIfAbsent(row, MediaColumns.DATE_MODIFIED, now / 1000);
        putIfAbsent(row, ImageColumns.DATE_TAKEN, now);
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) return null;
        Uri item = ContentUris.withAppendedId(uri, id);
        notifyChange(item);
        return item;
    }

    /** Tells the observers of uri and, as the real store does, those of its "external" volume form. */
    private void notifyChange(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        List<String> segments = uri.getPathSegments();
        if (MediaStore.VOLUME_EXTERNAL.equals(segments.get(0))) return;
        Uri.Builder external = uri.buildUpon().path(MediaStore.VOLUME_EXTERNAL);
        for (String segment : segments.subList(1, segments.size())) external.appendPath(segment);
        resolver.notifyChange(external.build(), null);
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (values.containsKey(key)) return;
        if (value instanceof String) values.put(key, (String) value);
        else if (value instanceof Integer) values.put(key, (Integer) value);
        else values.put(key, (Long) value);
    }

    /** Publishing a row (IS_PENDING 0) takes the size and time of its written file, as a scan would. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        selectionArgs = args(uri, selectionArgs);
        int count;
        db.beginTransaction();
        try {
            count = db.update(TABLE, values, where, selectionArgs);
            Integer pending = values.getAsInteger(MediaColumns.IS_PENDING);
            if (pending != null && pending == 0 && !values.containsKey(MediaColumns.DATE_MODIFIED)) {
                for (String[] idPath : idsAndPaths(db, where, selectionArgs)) {
                    File file = new File(idPath[1]);
                    ContentValues scanned = new ContentValues();
                    scanned.put(MediaColumns.SIZE, file.length());
                    scanned.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                    db.update(TABLE, scanned, MediaColumns._ID + " = ?", new String[]{idPath[0]});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        selectionArgs = args(uri, selectionArgs);
        List<String[]> rows = idsAndPaths(db, where, selectionArgs);
        int count = db.delete(TABLE, where, selectionArgs);
        for (String[] idPath : rows) {
            if (idPath[1] != null) new File(idPath[1]).delete();
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != IMAGE_ID) throw new FileNotFoundException("Not an image item: " + uri);
        String path;
        try (Cursor c = rows(uri, MediaColumns.DATA)) {
            if (!c.moveToFirst()) throw new FileNotFoundException("No row for " + uri);
            path = c.getString(0);
        }
        File file = new File(path);
        int flags = ParcelFileDescriptor.parseMode(mode);
        if ((flags & ParcelFileDescriptor.MODE_CREATE) != 0) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, flags);
    }

    /** Answers MediaStore.createDeleteRequest ("create_delete_request", uris in "clip_data"). */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) return super.call(method, arg, extras);
        ClipData clip = extras.getParcelable("clip_data");
        Intent request = new Intent(ACTION_DELETE_REQUEST);
        request.setClipData(clip);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, request,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
        return result;
    }

    /** The user allows a delete request: every uri it lists is deleted. Returns the rows deleted. */
    public static int confirm(Context context, Intent request) {
        if (!ACTION_DELETE_REQUEST.equals(request.getAction())) {
            throw new IllegalArgumentException("Not a delete request: " + request);
        }
        ClipData clip = request.getClipData();
        int count = 0;
        for (int i = 0; i < clip.getItemCount(); i++) {
            count += context.getContentResolver().delete(clip.getItemAt(i).getUri(), null, null);
        }
        return count;
    }

    private Cursor rows(Uri uri, String column) {
        return helper.getReadableDatabase().query(TABLE, new String[]{column}, where(uri, null),
                args(uri, null), null, null, null);
    }

    private static List<String[]> idsAndPaths(SQLiteDatabase db, String where, String[] selectionArgs) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{MediaColumns._ID, MediaColumns.DATA}, where, selectionArgs,
                null, null, null)) {
            while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1)});
        }
        return rows;
    }

    /** The selection, narrowed to the row of an item uri. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
                return selection;
            case IMAGE_ID:
                String byId = MediaColumns._ID + " = ?";
                return selection == null ? byId : "(" + selection + ") AND " + byId;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    /** The selection's arguments, then the id of an item uri. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != IMAGE_ID) return selectionArgs;
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = String.valueOf(ContentUris.parseId(uri));
        return args;
    }
}
