/*
 * Unpacks a zip archive into a directory and copies a stream to a file. unzip walks the entries,
 * builds each file path by re-decoding name parts from ISO-8859-1 bytes as GB2312 and creating
 * parent folders, and rejects any entry whose canonical path falls outside the target. It then
 * streams each entry's bytes out in 1 KB chunks. Directory entries are skipped, so their folders
 * appear only when a file inside them is written.
 */
package com.valneno.pointwall.update;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {
	/**
	 * Returns 0 whenever it returns; a corrupt archive or an entry that escapes unzipPath surfaces
	 * as an IOException instead.
	 */
	public static int unzip(File zipfile, String unzipPath) throws IOException {

		ZipFile zipFile = new ZipFile(zipfile.toString());
		Enumeration entries = zipFile.entries();
		byte[] buffer = new byte[1024];
		File baseDir = new File(unzipPath);
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			if (entry.isDirectory()) {
				String dirPath = unzipPath + entry.getName();
				new String(dirPath.getBytes("8859_1"), "GB2312");
				continue;
			}
			// Checked on the raw name here and again on the built path below, because entryFile
			// re-decodes each part and the path it writes to can differ from the raw one; an entry
			// named ../x resolves above baseDir and is rejected.
			if (!isInside(baseDir, new File(baseDir, entry.getName()))) {
				// The archive is closed before throwing, but files already extracted stay on disk.
				zipFile.close();
				throw new IOException("Zip entry outside target directory: " + entry.getName());
			}
			File target = entryFile(unzipPath, entry.getName());
			if (!isInside(baseDir, target)) {
				zipFile.close();
				throw new IOException("Zip entry outside target directory: " + entry.getName());
			}
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(target));
			BufferedInputStream in = new BufferedInputStream(
					zipFile.getInputStream(entry));
			while (true) {
				int count = in.read(buffer, 0, buffer.length);
				// read returns -1 at the end of the entry; closing out here flushes its buffer, so
				// the file is complete only after this step.
				if (count == -1) {
					in.close();
					out.close();
					break;
				}
				out.write(buffer, 0, count);

			}
		}
		zipFile.close();
		return 0;
	}

	/**
	 * Canonical paths resolve .. and symbolic links, and the appended separator stops a sibling
	 * such as /data/pw2 from passing as inside /data/pw.
	 */
	private static boolean isInside(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Splits on / and creates the parent folders. For example, a/b/c.html makes baseDir/a/b and
	 * returns baseDir/a/b/c.html, and a name with no slash lands directly in baseDir. A part that
	 * fails to re-decode is kept as it was.
	 */
	private static File entryFile(String baseDir, String entryName) {
		String[] parts = entryName.split("/");
		File dir = new File(baseDir);
		if (parts.length > 1) {
			for (int i = 0; i < parts.length - 1; i++) {
				String part = parts[i];

				try {
					part = new String(part.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				dir = new File(dir, part);
			}

			if (!dir.exists()) {
				dir.mkdirs();
			}
		}

		String fileName = parts[parts.length - 1];
		try {
			fileName = new String(fileName.getBytes("8859_1"), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		File file = new File(dir, fileName);
		return file;
	}
	
	/**
	 * Copies input to a new or truncated file at path in 1 KB reads, stopping at the first read
	 * that returns 0 or -1. The outer loop body copies once and its second pass closes the output.
	 * The input is closed here too, so callers must not reuse it.
	 */
	public static void copyFile(InputStream input, String path) throws IOException {
		FileOutputStream output = new FileOutputStream(path);
		for (int i = 1;; i++) {
			if (i >= 2) {
				output.close();
				return;
			}
			byte[] buffer = new byte[1024];
			while (true) {
				int count = input.read(buffer);
				if (count <= 0) {
					output.flush();
					input.close();
					break;
				} 
				output.write(buffer, 0, count);
			}
		}
	}
}
