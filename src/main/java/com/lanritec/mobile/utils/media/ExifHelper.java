/*
 * Copies a fixed set of EXIF attributes from an image's already opened metadata into another image
 * file, and turns an EXIF orientation code into a rotation in degrees. The static tag set is
 * filled once when the class loads, and after that only the copy loop reads it.
 */
package com.lanritec.mobile.utils.media;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds helper methods for handling EXIF data
 *
 */
public final class ExifHelper {
	/**
	 * Tag names whose values are carried over; because it is a set, each tag is copied at most
	 * once per call.
	 */
	private final static Set<String> EXIF_TAGS_TO_COPY = new HashSet<>();

	static {
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_DATETIME);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_FLASH);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_DATETIME);

		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_ALTITUDE);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_DATESTAMP);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_LATITUDE);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_LATITUDE_REF);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_LONGITUDE);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_LONGITUDE_REF);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_PROCESSING_METHOD);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_GPS_TIMESTAMP);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_MAKE);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_MODEL);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_WHITE_BALANCE);

		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_F_NUMBER);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_EXPOSURE_TIME);
		EXIF_TAGS_TO_COPY.add(ExifInterface.TAG_ISO_SPEED_RATINGS);
	}

	private ExifHelper() {
		throw new UnsupportedOperationException("Instantiating utility class");
	}

	/**
	 * This method copy the most important EXIF parameters from one image to another.
	 */
	public static void copyExifParameters(ExifInterface originalExifInterface, String newImagePath) throws IOException {
		// With a null source nothing is read or written, and the target file is never opened.
		if (originalExifInterface != null) {
			ExifInterface newImageExf = new ExifInterface(newImagePath);
			for (String tag : EXIF_TAGS_TO_COPY) {
				String value = originalExifInterface.getAttribute(tag);
				// A tag missing from the source gives null and is skipped, so the target keeps
				// whatever value it already had for that tag.
				if (value != null) {
					newImageExf.setAttribute(tag, value);
				}
			}
			// Writes the changed attributes back into the file at newImagePath; nothing reaches
			// disk before this call.
			newImageExf.saveAttributes();
		}
	}

	/**
	 * Only the three pure rotation codes map to angles, so ORIENTATION_ROTATE_270 gives 270, while
	 * normal, undefined, flipped or transposed codes all give 0.
	 */
	public static int exifToDegrees(final int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
}
