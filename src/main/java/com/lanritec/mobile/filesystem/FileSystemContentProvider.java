/*
 * Read-only content provider that maps content URIs to files in the native file system; the
 * filebox interceptor uses it to look up a path and MIME type. query returns one row holding the
 * requested columns, openFile opens the resolved file for reading, and getType maps the URI by
 * extension. delete, insert and update always throw UnsupportedOperationException.
 */
package com.lanritec.mobile.filesystem;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.io.MimeTypeUtils;

import java.io.File;
import java.io.FileNotFoundException;

import javax.inject.Inject;

public class FileSystemContentProvider extends ContentProvider {

    @Inject
    FileSystemPathResolver fileSystemPathResolver;

    /**
     * Injects on first use rather than in onCreate; once the field is set, later calls reuse it
     * without touching the container.
     */
    private FileSystemPathResolver getFileSystemPathResolver() {
        if(fileSystemPathResolver == null) {
            ContainerInjector.getInstance().inject(this);
        }
        return fileSystemPathResolver;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Deletion is not offered; this provider only serves files that already exist.
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        //the last path segment should be a file name with an extension
        String fileName = uri.toString();
        return MimeTypeUtils.getMimeTypeFromExtension(fileName);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Note: mode is ignored, the file is always opened read only
        Uri path;
        try {
            // The resolver turns the content URI into a native path URI. Its parse failure becomes
            // FileNotFoundException, the only checked exception openFile may throw.
            path = getFileSystemPathResolver().getNativePath(uri);
        } catch (FileSystemException e) {
            ALog.e("FileSystemContentProvider", "Could not parse file URI", e);
            throw new FileNotFoundException("Could not parse file URI");
        }

        // The native path is still URI-encoded, so it is decoded first; for example %20 becomes a
        // space.
        File fileToPass = new File(Uri.decode(path.toString()));
        if(!fileToPass.exists()) {
            ALog.e("FileSystemContentProvider", "The file "+path.toString()+" does not exist");
            throw new FileNotFoundException("The file "+path.toString()+" does not exist");
        }
        ParcelFileDescriptor returnFd = ParcelFileDescriptor.open(fileToPass, ParcelFileDescriptor.MODE_READ_ONLY);
        return returnFd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String s2, String[] strings2, String s3) {
        // Returns a single row with the requested columns:
        //  * _data   : native path of file
        //  * mime_type   : mime type of file
        MatrixCursor matrixCursor = new MatrixCursor(projection, 1);

        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        for (String column : projection) {
            switch (column) {
                case "_data":
                    try {
                        // If the URI cannot be resolved, the failure is logged and no value is
                        // added for this column.
                        rowBuilder.add(Uri.decode(getFileSystemPathResolver().getNativePath(uri).toString()));
                    } catch (FileSystemException e) {
                        ALog.w("FileSystemContentProvider","Could not parse URI", e);
                    }
                    break;
                case "mime_type":
                    rowBuilder.add(MimeTypeUtils.getLocalDocumentMIMEType(getContext(), uri.toString()));
                    break;
                default:
                    // Unknown columns are logged and get no value.
                    ALog.e("FileSystemContentProvider","Unknown column name: "+column);
            }
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
