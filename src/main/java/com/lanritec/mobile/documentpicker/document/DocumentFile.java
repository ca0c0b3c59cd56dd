/*
 * Base class for documents that the picker copies into app storage. copyFile with a listener
 * starts a background task that builds the destination from the directory plus getFileName. The
 * task streams the source from getUri through the content resolver into that file, then calls
 * removeFileIfNeeded. It returns either the new Uri or the DocumentPickerException, and
 * onPostExecute passes that result to onSuccess or onFailure by its type. Subclasses may override
 * the protected three-argument copyFile to change how the bytes are written.
 */
package com.lanritec.mobile.documentpicker.document;

import android.content.Context;
import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.documentpicker.DocumentPickerException;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;
import com.lanritec.mobile.utils.io.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DocumentFile {

  public void copyFile(Uri internalStorageDirectory, Context activityContext, FileCopierListener listener) {
    new CopyTask(internalStorageDirectory, activityContext, listener).executeParallel();
  }

  /**
   * Any failure to open the source, or any IOException while copying, reaches the caller as an
   * INTERNAL_ERROR DocumentPickerException.
   */
  protected void copyFile(Uri sourceUri, Uri destinationUri, Context context) throws DocumentPickerException {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      inputStream = context.getContentResolver().openInputStream(sourceUri);

      if (inputStream == null) {
        throw new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, "Unable to open file: " + sourceUri.getPath());
      }

      // Decoding the encoded path turns percent-escapes back into literal characters before the
      // path is used as a file system path.
      File destinationFile = new File(Uri.decode(destinationUri.getEncodedPath()));

      outputStream = new FileOutputStream(destinationFile);
      IOUtils.copy(inputStream, outputStream);
    } catch (IOException e) {
      throw new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, "Problem with copying file from " + sourceUri + " to " + destinationUri, e);
    } finally {
      closeStream(inputStream, sourceUri);
      closeStream(outputStream, destinationUri);
    }
  }

  private void closeStream(Closeable closeable, Uri uri) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        ALog.e("DocumentFile", "Problem closing " + (closeable instanceof InputStream ? "input" : "output") +
            " stream for " + uri, e);
      }
    }
  }

  protected abstract String getFileName() throws DocumentPickerException;

  protected abstract Uri getUri();

  protected abstract void removeFileIfNeeded();

  private class CopyTask extends ParallelAsyncTask<Void, Void, Object> {

    private final FileCopierListener listener;
    private final Uri internalStorageDirectory;
    private final Context activityContext;

    private CopyTask(Uri internalStorageDirectory, Context activityContext, FileCopierListener listener) {
      this.internalStorageDirectory = internalStorageDirectory;
      this.activityContext = activityContext;
      this.listener = listener;
    }

    @SuppressWarnings("ValueOfIncrementOrDecrementUsed")
    @Override
    protected Object doInBackground(Void... params) {
      // result holds either the destination Uri or the caught exception, and onPostExecute tells
      // the two apart by type.
      Object result;
      try {
        Uri newUri = Uri.withAppendedPath(internalStorageDirectory, getFileName());
        // Assigned before the copy, so an exception from copying or removal overwrites it and the
        // listener never receives a half-written destination as a success.
        result = newUri;
        Uri uri = getUri();
        copyFile(uri, newUri, activityContext);
        // The source is removed only after a successful copy, because a throw from copyFile skips
        // this line.
        DocumentFile.this.removeFileIfNeeded();
      } catch (DocumentPickerException e) {
        result = e;
        ALog.w("DocumentFile", "Could not remove copy file");
      }
      return result;
    }

    @Override
    protected void onPostExecute(Object result) {
      if (result instanceof Uri) {
        listener.onSuccess((Uri) result);
      } else {
        listener.onFailure((DocumentPickerException) result);
      }
    }
  }

  public interface FileCopierListener {

    void onFailure(DocumentPickerException exception);

    void onSuccess(Uri uri);
  }
}
