/*
 * Stand-in for the device camera (outside code: the phone's camera hardware and its driver).
 * There is no camera where the app runs on the host, so this class supplies the picture that
 * scaning/CaptureActivity decodes. The decoding itself is the activity's own (zxing core).
 *
 * A picture is provided in one of two ways:
 * - a test (or any code) hands over a Bitmap with setPicture(Bitmap); it stays "in front of the
 *   lens" until replaced or cleared with setPicture(null);
 * - otherwise the system property "dorlafen.camera" may name an image file (PNG, JPEG...), read
 *   each time a picture is taken, so the text launcher can point the camera at a file, e.g.
 *   -Ddorlafen.camera=/tmp/qr.png, or change it while the app runs.
 * With neither, the camera sees nothing and takePicture() returns null.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class CameraFeed {

	/** Name of the system property that may hold the path of the picture file. */
	public static final String PICTURE_PROPERTY = "dorlafen.camera";

	private static Bitmap picture;

	private CameraFeed() {
	}

	/**
	 * Puts a picture in front of the camera (null takes it away).
	 */
	public static synchronized void setPicture(Bitmap bitmap) {
		picture = bitmap;
	}

	/**
	 * Takes one picture: the one set with setPicture, else the image file named by the system
	 * property "dorlafen.camera", else null (nothing to see).
	 */
	public static synchronized Bitmap takePicture() {
		if (picture != null) {
			return picture;
		}
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || path.trim().length() == 0) {
			return null;
		}
		File file = new File(path.trim());
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
