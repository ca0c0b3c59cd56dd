/*
 * Remembers the path of the most recently taken image in the shared MediaStore at construction.
 * removeDuplicatedFile queries again and deletes the file at the newest path if it differs from
 * the remembered one.
 */
package com.lanritec.mobile.documentpicker.document;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

class DuplicateImageRemover {

  private final String lastTakenPhotoPath;
  private final Context context;

  DuplicateImageRemover(Context context) {
    this.context = context;
    lastTakenPhotoPath = findLastTakenPhotoPath();
  }

  @SuppressWarnings("ValueOfIncrementOrDecrementUsed")
  private String findLastTakenPhotoPath() {
    // An empty string stands for no cursor, no rows or no data column.
    String lastTakenPhotoPath = "";
    String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
    Cursor cursor = context.getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
        MediaStore.Images.Media.DATE_TAKEN + " DESC");

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

      if (dataColumnIndex == -1) {
        lastTakenPhotoPath = "";
      } else {
        lastTakenPhotoPath = cursor.getString(dataColumnIndex);
        cursor.close();
      }
    }
    return lastTakenPhotoPath;
  }

  boolean removeDuplicatedFile() {
    String currentLastTakenPhotoPath = findLastTakenPhotoPath();
    // Equal paths mean no newer image appeared, which counts as success with nothing deleted;
    // otherwise the result is whether the delete succeeded.
    if (!lastTakenPhotoPath.equals(currentLastTakenPhotoPath)) {
      File deletedFile = new File(currentLastTakenPhotoPath);
      return deletedFile.delete();
    }
    return true;
  }

}
