/*
 * The phone's media store, as far as the gallery's answer needs it: a picture the gallery hands back
 * is a content://media/external/images/media/N address, whose file path the app reads from the
 * store's _data column (MediaStore.Images.Media.DATA) and whose bytes it opens as a stream.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

public class Gallery extends ContentProvider {

	private static final Map<Long, File> pictures = new HashMap<Long, File>();
	private static Gallery provider;

	/** Puts a picture file in the media store and returns its content address. */
	static synchronized Uri add(Context context, final File file) {
		if (provider == null) {
			provider = new Gallery();
		}
		// Registered again each time: every test starts with an empty set of providers.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
		long id = pictures.size() + 1;
		pictures.put(id, file);
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		Shadows.shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new UncheckedIOException(e);
			}
		});
		return uri;
	}

	private static synchronized File file(Uri uri) {
		try {
			return pictures.get(ContentUris.parseId(uri));
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = file(uri);
		String[] columns = projection != null ? projection : new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
		MatrixCursor cursor = new MatrixCursor(columns);
		if (file != null) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				if (MediaStore.Images.Media.DATA.equals(columns[i])) {
					row[i] = file.getAbsolutePath();
				} else if (MediaStore.Images.Media.DISPLAY_NAME.equals(columns[i])) {
					row[i] = file.getName();
				} else if (MediaStore.Images.Media._ID.equals(columns[i])) {
					row[i] = ContentUris.parseId(uri);
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = file(uri);
		if (file == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the gallery is read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the gallery is read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the gallery is read-only");
	}
}
