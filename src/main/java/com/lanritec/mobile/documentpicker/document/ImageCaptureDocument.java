/*
 * A camera photo stored in a file, copied into app storage with optional downscaling, EXIF
 * rotation and JPEG recompression. copyFile reads only the image bounds, chooses a power-of-two
 * sample size when longerEdge is exceeded, and falls back to a plain byte copy when free heap
 * looks too small. Otherwise compressAndCopy decodes, scales, rotates and writes JPEG. When the
 * photo stays on external storage, the external file is rewritten with the compressed bytes and
 * announced to the media scanner; otherwise removeFileIfNeeded deletes it along with the newest
 * duplicate gallery image.
 */
package com.lanritec.mobile.documentpicker.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.documentpicker.DocumentPickerException;
import com.lanritec.mobile.utils.HashUtils;
import com.lanritec.mobile.utils.io.IOUtils;
import com.lanritec.mobile.utils.media.ExifHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings({"TypeMayBeWeakened", "ValueOfIncrementOrDecrementUsed"})
public class ImageCaptureDocument extends DocumentFile {

  private final boolean shouldRemoveFromExternal;
  private final DuplicateImageRemover duplicateImageRemover;
  // JPEG quality; a negative value skips recompression unless longerEdge is positive, in which
  // case 75 is used.
  private final int quality;
  // Maximum length in pixels of the longer side after scaling; zero or less disables scaling.
  private final int longerEdge;
  // Not final because copyCompressedFileToExternalStorage reassigns it after rewriting the file.
  private File imageFile;

  @SuppressWarnings("BooleanParameter")
  public ImageCaptureDocument(Context activityContext, File imageFile, boolean shouldRemoveFromExternal, int quality, int longerEdge) {
    // The remover snapshots the newest gallery image now, and removeFileIfNeeded later compares
    // against that snapshot.
    duplicateImageRemover = new DuplicateImageRemover(activityContext);
    this.imageFile = imageFile;
    this.shouldRemoveFromExternal = shouldRemoveFromExternal;
    this.quality = quality;
    this.longerEdge = longerEdge;
  }

  private void addPictureToGallery(Context activityContext) {
    // Only a photo kept on external storage is announced to the media scanner; a file that is
    // about to be deleted is not.
    if (!shouldRemoveFromExternal) {
      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri contentUri = Uri.fromFile(imageFile);
      mediaScanIntent.setData(contentUri);
      activityContext.sendBroadcast(mediaScanIntent);
    }
  }

  private int calculateInSampleSize(BitmapFactory.Options options, int targetDesiredWidth, int targetDesiredHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Example: a 4000x3000 image with targets 1000x750 gives halves of 2000x1500, and the loop
    // doubles 1 to 2 to 4, then stops because 2000/4 < 1000, so the image decodes at 1000x750.
    if (height > targetDesiredHeight || width > targetDesiredWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while (halfHeight / inSampleSize >= targetDesiredHeight && halfWidth / inSampleSize >= targetDesiredWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  private void compressAndCopy(Uri destinationUri, BitmapFactory.Options insamplesizeOptions) throws DocumentPickerException {
    FileOutputStream outputStream = null;
    try {
      int quality = this.quality >= 0 ? this.quality : 75;
      // EXIF is read from the original file before decoding, because the decoded Bitmap carries no
      // orientation tag.
      ExifInterface oldExifData = new ExifInterface(imageFile.getPath());
      Bitmap bitmap = decodeFileToBitmap(insamplesizeOptions);
      if (bitmap == null) {
        throw new IOException("Unable to decode image file");
      }
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int exifOrientation = oldExifData.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      Matrix matrix = new Matrix();

      // Scaling and rotation share one matrix, so createBitmap below applies both in a single
      // filtered pass.
      setUpTransformationMatrix(width, height, exifOrientation, matrix);

      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

      File outputFile = new File(Uri.decode(destinationUri.getEncodedPath()));
      outputStream = new FileOutputStream(outputFile.getPath());

      if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) {
        throw new IOException("Unable to perform image compression");
      }

      copyCompressedFileToExternalStorage(outputFile, oldExifData);
    } catch (IOException e) {
      throw new DocumentPickerException(DocumentPickerException.ErrorType.INTERNAL_ERROR, "Problem with copying file " + destinationUri, e);
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
          ALog.e("ImageCaptureDocument", "Problem closing file " + destinationUri, e);
        }
      }
    }
  }

  private void copyCompressedFileToExternalStorage(File outputFile, ExifInterface oldExifData) throws IOException {
    FileInputStream compressedFileInputStream;
    FileOutputStream outputStream;
    if (!shouldRemoveFromExternal) {
      compressedFileInputStream = null;
      outputStream = null;
      try {
        // The original file is deleted and rewritten at the same path with the compressed bytes,
        // so the external copy matches the internal one.
        if (!imageFile.delete()) {
          ALog.w("ImageCaptureDocument", "Could not remove image file " + imageFile + " from external storage");
        }
        imageFile = new File(imageFile.getPath());
        outputStream = new FileOutputStream(imageFile);

        compressedFileInputStream = new FileInputStream(outputFile);
        IOUtils.copy(compressedFileInputStream, outputStream);

        // Bitmap.compress writes no EXIF, so the original tags are copied onto the internal output
        // file here.
        ExifHelper.copyExifParameters(oldExifData, outputFile.getPath());
      } finally {
        if (outputStream != null) {
          outputStream.close();
        }
        if (compressedFileInputStream != null) {
          compressedFileInputStream.close();
        }
      }
    }
  }

  private Bitmap decodeFileToBitmap(BitmapFactory.Options insamplesizeOptions) {
    // With no sampling the options are skipped, since they may still have inJustDecodeBounds set,
    // which would decode no pixels and return null.
    if (insamplesizeOptions.inSampleSize > 1) {
      return BitmapFactory.decodeFile(imageFile.getPath(), insamplesizeOptions);
    }
    return BitmapFactory.decodeFile(imageFile.getPath());

  }

  @SuppressLint("SimpleDateFormat")
  public static File getDestinationPathForImage() throws IOException {
    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    if (!storageDir.exists() && !storageDir.mkdirs()) {
      throw new IOException("Unable to create dir for image file");
    }

    // createTempFile adds a random part between the hash prefix and the .jpeg suffix and returns a
    // file that did not exist before.
    return File.createTempFile(HashUtils.generateHash(8), ".jpeg", storageDir);
  }

  @Override
  protected void copyFile(Uri sourceUri, Uri destinationUri, Context activityContext) throws DocumentPickerException {
    // Any quality or size limit sends the photo through decoding; with neither set, the bytes are
    // copied unchanged.
    if (quality >= 0 || longerEdge > 0) {
      BitmapFactory.Options insamplesizeOptions = new BitmapFactory.Options();
      insamplesizeOptions.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates no
      // pixels.
      BitmapFactory.decodeFile(imageFile.getPath(), insamplesizeOptions);

      prepareBitmapsForSubsampling(insamplesizeOptions);
      // Free heap is the maximum minus the amount in use (total minus free), compared against 4
      // bytes per pixel of the full, unsampled image; for example, a 4000x3000 photo needs
      // 48,000,000 bytes, and less headroom than that triggers the plain copy.
      if ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory())
          <= 4 * insamplesizeOptions.outHeight * insamplesizeOptions.outWidth) {
        ALog.w("ImageCaptureDocument", "Unable to compress taken photo due to lack of device memory");
        super.copyFile(sourceUri, destinationUri, activityContext);
      } else {
        compressAndCopy(destinationUri, insamplesizeOptions);
      }
    } else {
      super.copyFile(sourceUri, destinationUri, activityContext);
    }
    addPictureToGallery(activityContext);
  }

  @Override
  public String getFileName() {
    return imageFile.getName();
  }

  @Override
  public Uri getUri() {
    return Uri.fromFile(imageFile);
  }

  void prepareBitmapsForSubsampling(BitmapFactory.Options insamplesizeOptions) {
    // With longerEdge 0 these float divisions give Infinity or NaN instead of throwing, and the
    // longerEdge > 0 test below discards them.
    float scaleX = (float)insamplesizeOptions.outWidth/longerEdge;
    float scaleY = (float)insamplesizeOptions.outHeight/longerEdge;
    float max = Math.max(scaleX, scaleY);

    if(longerEdge > 0 && max > 1) {
      // Example: a 4000x3000 photo with longerEdge 1600 gives max 2.5 and targets of 1600x1200;
      // calculateInSampleSize returns 2, so the photo decodes at 2000x1500, and the matrix then
      // scales it by 0.8 to 1600x1200.
      int inSampleSize = calculateInSampleSize(insamplesizeOptions, Math.round(insamplesizeOptions.outWidth / max), Math.round(insamplesizeOptions.outHeight / max));
      insamplesizeOptions.inSampleSize = inSampleSize;
      insamplesizeOptions.inJustDecodeBounds = false;
    }
  }

  @Override
  public void removeFileIfNeeded() {
    if (shouldRemoveFromExternal) {
      // The duplicate gallery image is removed first, then the captured file itself; each failure
      // is only logged and does not stop the other step.
      if (!duplicateImageRemover.removeDuplicatedFile()) {
        ALog.w("ImageCaptureDocument", "Could not remove image file from DCIM directory");
      }
      if (!imageFile.delete()) {
        ALog.w("ImageCaptureDocument", "Could not remove image file " + imageFile + " from external storage");
      }
    }
  }

  void setUpTransformationMatrix(int width, int height, int exifOrientation, Matrix matrix) {
    // Scale is measured against the decoded bitmap, so a 2000x1500 bitmap with longerEdge 1600
    // gives 0.8, and a value of 1 or more leaves the size unchanged, so small images are never
    // enlarged.
    float scale = (float) longerEdge / Math.max(height, width);
    if (longerEdge > 0 && scale < 1) {
      matrix.setScale(scale, scale);
    }

    int degrees = ExifHelper.exifToDegrees(exifOrientation);
    // The rotation is applied after the scale, and createBitmap sizes its output from the
    // transformed bounds, so 90-degree orientations swap width and height without extra code.
    matrix.postRotate(degrees);
  }
}
