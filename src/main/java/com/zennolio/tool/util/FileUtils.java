/*
 * Copies an asset file, or unpacks a zip archive, to local storage. Both paths go through write,
 * which creates missing parent directories, overwrites the target file and copies the stream in 8
 * KB chunks. write closes only the file it opens, so each caller closes its own input stream.
 */
package com.zennolio.tool.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/** 把 assets 里的文件拷贝到 destPath */
	public static void copyFile(Context context, String assetName, String destPath) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			write(in, new File(destPath));
		} finally {
			// The asset stream is closed even when writing fails.
			in.close();
		}
	}

	/** 把 zipPath 解压到 destDir 目录下 */
	public static void unZip(String zipPath, String destDir) throws IOException {
		File dir = new File(destDir);
		// The trailing separator stops a sibling such as dest2 from passing the prefix check meant
		// for dest.
		String dirPath = dir.getCanonicalPath() + File.separator;
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// An entry whose name resolves outside destDir, for example through ../, aborts
				// the unpack with IOException, and files already written stay on disk.
				if (!file.getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Reads on ZipInputStream return -1 at the end of the current entry, so write
					// copies exactly one entry and leaves the stream open for the next.
					write(zin, file);
				}
			}
		} finally {
			zin.close();
		}
	}

	private static void write(InputStream in, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
