/*
 * Static helpers that query a content URI for its display name and size, open its stream, show a
 * long toast and list available MessageDigest algorithms in groups. The static block registers two
 * extra security providers and then takes the algorithm names once, so every group getter filters
 * that same set.
 */
package dzy.moper3.hash.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import dzy.security.ChecksumProvider;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class Utils {

	public static String getFileName(Context c, Uri uri) {
		Cursor cursor = c.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
				null, null, null);
		// Returned when the provider gives no cursor.
		String filename = "?";
		try {
			if (cursor != null) {
				cursor.moveToFirst();
				filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return filename;
	}

	public static long getFileSize(Context c, Uri uri) {
		Cursor cursor = c.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE},
				null, null, null);
		// -1 is returned when the provider gives no cursor.
		long filesize = -1;
		try {
			if (cursor != null) {
				cursor.moveToFirst();
				filesize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return filesize;
	}

	public static InputStream getInputStream(Context c, Uri uri) throws FileNotFoundException {
		return c.getContentResolver().openInputStream(uri);
	}

	// 显示Toast
	public static void showToast(Context c, CharSequence text) {
		Toast toast = Toast.makeText(c, null, Toast.LENGTH_LONG);
		toast.setText(text);
		toast.show();
	}

	// 所有算法
	private static final Set<String> algorithmAll;
	// 基础算法
	private static final List<String> basicAlgorithm = Arrays.asList("SHA-1", "MD5", "CRC32");
	static {
		// Providers must be added before getAlgorithms, since the name set is taken only once
		// here.
		Security.addProvider(new BouncyCastleProvider());
		Security.addProvider(new ChecksumProvider());
		algorithmAll = Security.getAlgorithms("MessageDigest");
	}

	public static TreeSet<String> getBasicAlgorithms() {
		TreeSet<String> set = new TreeSet<>();
		for (String alg : algorithmAll) {
			// Keeps only registered names from the basic list, so an algorithm no provider offers
			// simply does not appear.
			if (basicAlgorithm.contains(alg)) set.add(alg);
		}
		return set;
	}

	public static TreeSet<String> getSha2Algorithms() {
		TreeSet<String> set = new TreeSet<>();
		for (String alg : algorithmAll) {
			// "SHA-256" and "SHA-512/256" match; "SHA-1" does not, as the digit after the dash
			// must be 2, 3 or 5 and be followed by digits or slashes.
			if (alg.matches("SHA-[235][\\d/]+")) set.add(alg);
		}
		return set;
	}

	public static TreeSet<String> getSha3Algorithms() {
		TreeSet<String> set = new TreeSet<>();
		for (String alg : algorithmAll) {
			// Matches names such as "SHA3-256".
			if (alg.matches("SHA3-[\\d]+")) set.add(alg);
		}
		return set;
	}

	public static TreeSet<String> getOtherAlgorithms() {
		List<String> algs = Arrays.asList("ADLER32", "CRC32C", "SM3", "MD2", "MD4");
		TreeSet<String> set = new TreeSet<>();
		for (String alg : algorithmAll) {
			if (algs.contains(alg)) {
				set.add(alg); continue;
			}
			// Adds every registered name starting with RIPEMD, e.g. "RIPEMD160".
			if (alg.startsWith("RIPEMD")) set.add(alg);
		}
		return set;
	}

}
