/*
 * A content provider that AppDriver.pick sets up under the authority hash.test, standing in for
 * the document provider behind a picked URI. Queries report the name and byte size that come from
 * the URI's last segment. openFile writes those same bytes to a temporary file and returns it
 * read-only. The insert, delete, update and type methods change nothing.
 */
package dzy.moper3.hash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The tests' document provider, as a system picker's would be: content://hash.test/NAME is a file
 * named NAME whose bytes are NAME in ASCII; content://hash.test/missing can't be opened.
 */
public class TestFiles extends ContentProvider {

    public static Uri uri(String name) {
        return Uri.parse("content://hash.test/" + name);
    }

    /**
     * The file's contents are its own name in ASCII, so "abcd" gives four bytes.
     */
    private static byte[] bytes(Uri uri) {
        return uri.getLastPathSegment().getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Returns a single row whose columns follow the requested projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // The SIZE column gets the byte count as a long, and every other column gets the name.
            // For example, "abc" yields size 3 and display name "abc".
            row[i] = projection[i].equals(OpenableColumns.SIZE) ? (Object) (long) bytes(uri).length : uri.getLastPathSegment();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This one name always fails, which lets tests exercise a file that cannot be opened.
        if (uri.getLastPathSegment().equals("missing")) throw new FileNotFoundException(uri.toString());
        try {
            File file = File.createTempFile("picked", null);
            // Each open creates a new temporary file, and every one of them is removed when the
            // JVM exits.
            file.deleteOnExit();
            Files.write(file.toPath(), bytes(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // FileNotFoundException is the only checked exception openFile may throw, so any
            // IOException is rewrapped as one.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
