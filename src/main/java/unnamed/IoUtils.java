/*
 * Stream helpers that share one 8 KB copy loop, which closes neither stream. closeQuietly ignores
 * null and swallows IOException on close. readString loads the whole stream into memory before
 * decoding. verifyChecksum turns any failure, including a missing file or a null checksum, into
 * false.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class IoUtils {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				;
			}
		}
	}

	public static String readString(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(stream, out);
		// The whole stream is buffered in memory, then decoded as UTF-8.
		return out.toString("UTF-8");
	}

	/**
	 * Only the output file is closed here; the input stream stays with the caller.
	 */
	public static void copyToFile(InputStream stream, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			copy(stream, out);
		} finally {
			closeQuietly(out);
		}
	}

	// True when the file exists and its MD5, in hex, is the given one (case ignored).
	public static boolean verifyChecksum(File file, String md5) {
		if (md5 == null || !file.isFile()) {
			return false;
		}
		InputStream stream = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			stream = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = stream.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			// %032x pads with leading zeros, so a digest whose first byte is small still gives all
			// 32 hex digits to compare.
			String hex = String.format("%032x", new BigInteger(1, digest.digest()));
			return hex.equalsIgnoreCase(md5);
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(stream);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
