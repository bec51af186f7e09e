package com.norbetra.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norbetra.android.elixir.version.api.ApiHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class IOUtils {

	/**
	 * Returns directory dedicated for this application on external storage
	 *
	 * @param type   Name of the subdirectory inside Context.getExternalFilesDir(null)
	 * @param create If true then directory is created if it does not exists
	 * @return File object for the directory
	 */
	public static File getExternalDirectory(Context context, String type, boolean create) {
		// getExternalFilesDir returns null when storage is unavailable; the File is then just the
		// relative path of type.
		File directory = new File(context.getExternalFilesDir(null), type);
		// The mkdirs result is ignored, so the returned directory may still not exist.
		if (create && !directory.exists())
			directory.mkdirs();
		return directory;
	}

	/**
	 * Checks if there is a readable file with a given file object
	 *
	 * @param file File object
	 * @return Returns true if {@code file} exists and is readable
	 */
	public static boolean hasFile(File file) {
		return file != null && file.exists() && file.canRead();
	}

	/**
	 * Checks if there is a directory
	 *
	 * @param directory Directory object
	 * @return Returns true if {@code directory} exists and is a directory
	 */
	public static boolean hasDirectory(File directory) {
		return directory != null && directory.exists() && directory.isDirectory();
	}

	/**
	 * Checks if there is a directory
	 *
	 * @param dir Directory path
	 * @return Returns true if directory denoted by {@code dir} exists and is a directory
	 */
	public static boolean hasDirectory(String dir) {
		if (dir == null)
			return false;
		return hasDirectory(new File(dir));
	}

	/**
	 * Removes file
	 *
	 * @param file An abstract path name of file to delete
	 */
	public static void deleteFile(File file) {
		// The delete result is ignored; a failed delete is silent.
		if (file.exists())
			file.delete();
	}

	/**
	 * Checks if pass this method (from UI thread i.e. activity) if external storage
	 * is currently mounted and ready for use and request WRITE_EXTERNAL_STORAGE permission
	 * if necessary
	 *
	 * @param activity Activity requesting permission.
	 *                 May be {@code null} but then {@link ActivityCompat#requestPermissions} will be not called.
	 * @return {@code true} if external storage is currently mounted and ready for use
	 */
	public static boolean canSaveExternalFile(Activity activity) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
			return false;

		// Below API 23 the permission is granted at install time. The request is asynchronous, so
		// true can be returned before the user answers.
		if (Utils.hasApi(23) && activity != null && ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					0);
		}

		return true;
	}

	/**
	 * Checks if pass this method if external storage is currently mounted and ready for use
	 * i.e. is mounted or shared in read only mode
	 *
	 * @return {@code true} if external storage is currently readable
	 */
	public static boolean canReadExternalFile() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Checks if {@code directory} is primary external storage
	 */
	public static boolean isPrimaryExternalStorage(File directory) {
		return directory.equals(Environment.getExternalStorageDirectory());
	}

	/**
	 * Checks if given external storage is removable
	 *
	 * @param directory Directory which is on external storage
	 * @return true if storage is removable, false if storage is not removable
	 * and null if cannot be detected
	 */
	public static Boolean isExternalStorageRemovable(File directory) {
		// Only the primary storage can be asked, and only from API 9; null means unknown.
		if (Utils.hasApi(9) && isPrimaryExternalStorage(directory)) {
			try {
				return Environment.isExternalStorageRemovable();
			} catch (NoSuchMethodError e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Checks if external storage is mounted
	 */
	public static boolean isExternalStorageMounted(Context context, File directory) {
		if (isPrimaryExternalStorage(directory)) {
			String state = Environment.getExternalStorageState();

			// Read-only media counts as mounted here.
			if (state.equals(Environment.MEDIA_MOUNTED))
				return true;

			if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
				return true;

			return false;

		}
		// For secondary storage the path must appear between spaces in /proc/mounts, so "/mnt/sd"
		// does not match a "/mnt/sdcard" line.
		File procMounts = new File("/proc/mounts");
		if (directory != null && procMounts.exists()) {
			try {
				String content = readFile(procMounts);
				return content != null && content.contains(" " + directory.getAbsolutePath() + " ");
			} catch (Throwable e) {
				// A failed read is reported and the block count check below is used instead.
				Utils.handleError(context, e, true, false);
			}
		}
		// Last attempt to check if its mounted
		return ApiHandler.getOs(context).getStorageData(directory.getAbsoluteFile()).getBlockCount() != 0;
	}

	/**
	 * Deletes files of a directory and of its subdirectories recursively
	 *
	 * @param directory An abstract pathname of directory to clean
	 */
	public static void deleteDirectory(File directory) throws IOException {
		// Only files are removed; the directory and its subdirectories stay, as empty directories.
		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory())
						deleteDirectory(file);
					else
						file.delete();
				}
			}
		}
	}

	/**
	 * Reads all input stream contents to a String. Closes input stream at the end.
	 *
	 * @param inputStream Input stream to read
	 * @return Contents of the input stream as a String or empty string if stream is empty or null.
	 */
	public static String readStreamToString(InputStream inputStream) throws IOException {

		if (inputStream != null) {

			// Decodes as UTF-8 in chunks of 1024 chars; an empty stream yields "".
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1)
					writer.write(buffer, 0, n);
				writer.close();
			} finally {
				// Closing the reader also closes the input stream passed in.
				reader.close();
			}

			return writer.toString();

		} else
			return "";
	}

	/**
	 * Reads all input stream contents to a list of lines. Closes input stream at the end.
	 *
	 * @param inputStream Input stream to read
	 * @return list of input stream lines or empty list if stream is empty or null. Never returns null.
	 */
	public static List<String> readStreamToLines(InputStream inputStream) throws IOException {
		// The list is returned even for a null stream, so callers never get null here.
		List<String> result = new LinkedList<String>();

		if (inputStream != null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null)
					result.add(line);
			} finally {
				reader.close();
			}
		}

		return result;
	}

	/**
	 * Reads first line of the input stream. Closes stream at the end. Returns null if stream is empty.
	 */
	public static String readStreamFirstLine(InputStream inputStream) throws IOException {
		if (inputStream != null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				// Only the first line is read; the rest is discarded when the stream closes.
				// Returns null for an empty stream.
				return reader.readLine();
			} finally {
				reader.close();
			}
		}
		return null;
	}

	/**
	 * Reads whole contents of a file.
	 *
	 * @param file File to read
	 * @return Contents of the file. Returns null if file cannot be read e.g. does not exist.
	 */
	public static String readFile(File file) throws IOException {
		// Null means missing or unreadable, while an empty file gives "".
		if (hasFile(file))
			return readStreamToString(new FileInputStream(file));
		else
			return null;
	}

	/**
	 * Reads all lines of a file.
	 *
	 * @param file file to read
	 * @return list of input stream lines. Returns null if file cannot be read. E.g. does not exist.
	 */
	public static List<String> readFileLines(File file) throws IOException {
		if (hasFile(file))
			return readStreamToLines(new FileInputStream(file));
		else
			return null;
	}

	/**
	 * Reads first line of a file. Returns null if cannot read file e.g. does not exist.
	 */
	public static String readFileFirstLine(File file) throws IOException {
		if (hasFile(file))
			return readStreamFirstLine(new FileInputStream(file));
		else
			return null;
	}

	/**
	 * Copies input stream contents to output stream. Does not close streams at the end, but
	 * flushes output stream when done copying.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		copyStream(is, os, new byte[1024]);
	}

	/**
	 * Copies input stream contents to output stream. Does not close streams at the end, but
	 * flushes output stream when done copying.
	 *
	 * @param buffer if you already has a buffer use it
	 */
	public static void copyStream(InputStream is, OutputStream os, byte[] buffer) throws IOException {
		int len;
		// Reads until end of stream; the output is flushed but neither stream is closed.
		while ((len = is.read(buffer)) != -1)
			os.write(buffer, 0, len);
		os.flush();
	}

	/**
	 * Creates zip file with a given content
	 *
	 * @param zipFile   Zip file to create
	 * @param sourceDir Directory which will be zipped
	 * @param baseDir   Base directory to create relative paths. If files are from different directories on zip
	 *                  they may overwrite themselves
	 * @param prefix    Used as destination base root directory in zip file. If null then paths (with drive info) are used
	 */
	public static void zip(File zipFile, File sourceDir, File baseDir, String prefix) throws Exception {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			addToZip(zos, sourceDir, baseDir, prefix);
		} finally {
			// The stream is closed even when adding a file fails.
			zos.close();
		}
	}

	/**
	 * Helper method used by zip() to create zip recursively
	 */
	public static void addToZip(ZipOutputStream zos, File fileToAdd, File baseDir, String prefix) throws IOException {

		if (fileToAdd.isFile()) {

			// Canonical paths make the prefix test hold across symbolic links and "..".
			String basePath = baseDir.getCanonicalPath();
			String filePath = fileToAdd.getCanonicalPath();
			if (filePath.startsWith(basePath))
				filePath = Utils.notEmpty(prefix) ? prefix + File.separator + filePath.substring(basePath.length() + 1) : filePath;

			zos.putNextEntry(new ZipEntry(filePath));

			// Read data from the file and write it to the zip
			FileInputStream fis = new FileInputStream(fileToAdd);
			try {
				copyStream(fis, zos);
			} finally {
				fis.close();
			}
			zos.closeEntry();

		} else if (fileToAdd.isDirectory()) {
			// Directories add no entries of their own, so empty directories are not stored.
			File[] files = fileToAdd.listFiles();
			if (files != null) {
				for (File file : files)
					addToZip(zos, file, baseDir, prefix);
			}
		}
	}

	/**
	 * Extracts zip file
	 *
	 * @param zipFile  Zip file to extract
	 * @param destDir  Destination directory
	 */
	public static void unzip(File zipFile, File destDir) throws Exception {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
		// The trailing separator keeps "/dest" from accepting "/dest2/x".
		String destPath = destDir.getCanonicalPath() + File.separator;
		ZipEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
			File file = new File(destDir, ze.getName());
			// Skip entries which would be extracted outside of the destination directory
			if (!file.getCanonicalPath().startsWith(destPath))
				continue;
			if (ze.isDirectory())
				file.mkdirs();
			else {
				// Parents are created here because a directory entry may come after its files or
				// be absent.
				File parent = file.getParentFile();
				if (!parent.exists())
					parent.mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				// copyStream stops at the end of the current entry and leaves the zip stream open
				// for the next one.
				try {
					IOUtils.copyStream(zis, fos);
				} finally {
					fos.close();
				}
			}
		}
		} finally {
			zis.close();
		}
	}


}
