/*
 * Runs the first step of a download on its own thread: it marks the download as started, seeds the
 * shared progress JSON and opens a GET to the APK URL. On HTTP 200 it sends the before-download
 * report, preallocates a .tmp file of the reported length and hands each byte range to a
 * SegmentDownloader. A non-200 status ends the thread with no message. Exceptions cancel the
 * owner's timer if one is set.
 */
package com.qm.offernew.http;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class DownloadStarter extends Thread {
	
	final AdDownloader owner;
	
	DownloadStarter(AdDownloader downloader) {
		owner = downloader;
	}

	@Override
	public final void run() {
		// 开启下载任务
		AdDownloader.downloadState = AdDownloader.DOWNLOAD_START;
		try {
			owner.info = new JSONObject();
			
			owner.info.put("adid", owner.adId);
			owner.info.put("status", 2);
			
			URL url = new URL(owner.apkUrl);
			// 建立一个远程连接句柄，此时尚未真正连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// 设置连接超时时间为8秒
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);

			// 如果响应码为HTTP OK
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				//发送下载预报数据
				owner.reportStage(0);
				
				// 获取文件大小
				owner.fileSize = conn.getContentLength();
				// 创建一个本地文件和文件大小一样
				File file = fileInDir(owner.apkFullPath, owner.adInfo.getAdName() + ".tmp");
				RandomAccessFile randFile = new RandomAccessFile(file, "rwd");
				try {
					randFile.setLength(owner.fileSize); // 设置文件长度, 未知长度(-1)时抛出异常
				} finally {
					randFile.close(); // 关闭
				}

				// 每个线程下载大小
				int block = owner.fileSize / owner.threadCount; 
				for (int i = 0; i < owner.threadCount; i++) {
					int startPos = i * block; // 开始位置
					int endPos = (i + 1) * block - 1; // 结束位置
					if (i == (owner.threadCount - 1)) {
						endPos = owner.fileSize - 1;
					}
					new SegmentDownloader(owner, startPos, endPos, i).start();
				}
			}
		} catch (Exception e) {
			if (owner.timer != null) {
				owner.timer.cancel();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Resolves name inside dir and throws IOException if its canonical path escapes that
	 * directory, for example through '..' segments.
	 */
	private static File fileInDir(String dir, String name) throws IOException {
		String basePath = new File(dir, ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		File file = new File(dir, name);
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

}
