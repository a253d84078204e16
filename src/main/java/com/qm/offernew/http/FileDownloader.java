/*
 * Fetches a URL with 8-second connect and read timeouts and stores the body through FileSaver
 * under the given directory and name.
 */
package com.qm.offernew.http;

import android.content.Context;

import com.valneno.pointwall.update.FileSaver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到存储目录：成功返回0，失败返回-1
 */
public final class FileDownloader {

	public final int download(Context context, String url, String dir, String fileName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			// Any status other than 200 returns -1 without reading a body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			InputStream input = conn.getInputStream();
			// Success requires that what saveStreamToFile returns has a non-zero length.
			boolean saved = new FileSaver(context).saveStreamToFile(dir, fileName, input).length() > 0;
			input.close();
			return saved ? 0 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
