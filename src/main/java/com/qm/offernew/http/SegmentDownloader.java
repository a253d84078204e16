/*
 * Downloads one byte range of the APK into the shared .tmp file through an HTTP Range request,
 * resuming from a per-segment progress file. Each 1 KB chunk is written and its end offset saved.
 * The shared total and percent are updated under the AdDownloader's lock before a progress message
 * goes to the Handler. If the network drops, the ad is queued in PendingDownloads. Otherwise the
 * last segment to finish renames the file, stores the ad's details, reports completion and sends
 * the done message.
 */
package com.qm.offernew.http;

import android.os.Message;
import android.text.TextUtils;

import com.ads.tracking.PrefsStore;
import com.valneno.pointwall.NetworkReceiver;
import com.valneno.pointwall.update.BufferedRandomAccessFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

final class SegmentDownloader extends Thread {
	
	final AdDownloader owner;
	
	int startPos; // 开始位置
	int endPos;// 结束位置
	int threadId;// 线程id

	public SegmentDownloader(AdDownloader downloader, int startPos, int endPos, int threadId) {
		owner = downloader;
		this.startPos = startPos;
		this.endPos = endPos;
		this.threadId = threadId;
	}

	@Override
	public final void run() {
		try {
			// 设置线程下载文件块的位置
			fileInDir(owner.apkFullPath, owner.adInfo.getAdName());
			File progressFile = fileInDir(owner.apkFullPath, owner.adInfo
					.getAdName()
					+ "_" + threadId + ".txt");
			if (progressFile.exists() && progressFile.length() > 0) {
				FileInputStream fis = new FileInputStream(progressFile);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String startPosStr = br.readLine().trim();
				fis.close();
				br.close();
				if (!TextUtils.isEmpty(startPosStr)) {
					int savedPos = Integer.parseInt(startPosStr);
					// 从保存的位置继续, 已下载的大小计入总数; 本块已下载完时从本块的开始位置重新下载
					if (savedPos < endPos) {
						synchronized (owner) {
							owner.totalRead += savedPos - startPos;
						}
						startPos = savedPos;
					}
				}
			}
			URL url = new URL(owner.apkUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置连接属性
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			// 表示设置请求的数据块
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			// Only 206 Partial Content is accepted, since a plain 200 would carry the whole file
			// rather than this range.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				// 读取数据
				InputStream respData = conn.getInputStream();
				byte[] buffer = new byte[1024]; // 1K的缓冲区
				int len;
				int writtenSize = 0;// 本线程已写入的大小
				// 创建可设置位置的文件
				File file = fileInDir(owner.apkFullPath, owner.adInfo
						.getAdName()
						+ ".tmp");
				BufferedRandomAccessFile randFile = new BufferedRandomAccessFile(file, "rwd");
				try {
					// 开始下载位置
					randFile.seek(startPos);

					// The loop also stops when the receiver reports no network, which leaves the
					// partial data and the saved offset in place for a resume.
					while ((len = respData.read(buffer)) != -1
							&& NetworkReceiver.networkAvailable) {
						writtenSize += len;
						randFile.write(buffer, 0, len);
						// 保存下载进度
						FileOutputStream fos = new FileOutputStream(progressFile);
						// Saved as an absolute offset, the form the resume check above reads back.
						fos.write((startPos + writtenSize + "").getBytes());
						fos.close();

						synchronized (owner) {
							owner.totalRead += len;// 总共下载为文件的大小
							// The long multiply avoids int overflow once totalRead passes about
							// 21.4 million bytes. Example: 512 of 2048 bytes gives 25.
							owner.percent = (int) ((long) owner.totalRead * 100 / owner.fileSize); // 计算下载率
							Message msg = Message.obtain();
							try {
								// At 100 percent the status becomes 4 and the loop breaks without
								// setting rate. Otherwise the message carries the current rate.
								// Both messages use what = 7.
								if (owner.percent == 100) {
									owner.info.put("status", 4);
									msg.what = 7;
									msg.obj = owner.info.toString();
									owner.handler.sendMessage(msg);
									break;
								}
								owner.info.put("rate", owner.percent);
								msg.obj = owner.info.toString();
								msg.what = 7;
								owner.handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				} finally {
					// 写入缓冲中的数据, 出错时也一样, 使保存的进度与文件一致
					randFile.close();
					respData.close();
					conn.disconnect();
				}
				// Keeps the percent under the ad name plus "rate" in the "download" preferences.
				// The thread then returns without counting itself finished.
				if (!NetworkReceiver.networkAvailable) {
					new PrefsStore(owner.context, "download")
							.putInt(
									owner.adInfo.getAdName() + "rate",
									owner.percent);
					DownloadRecord dr = new DownloadRecord();
					dr.setHandler(owner.handler);
					dr.setAdInfo(owner.adInfo);
					dr.setThreadCount(owner.threadCount);
					// 每个广告只记一次, 各线程和再次断网都不重复添加
					synchronized (PendingDownloads.pendingDownloads) {
						boolean listed = false;
						for (int i = 0; i < PendingDownloads.pendingDownloads.size(); i++) {
							listed |= owner.packageName.equals(((DownloadRecord) PendingDownloads.pendingDownloads.get(i))
									.getAdInfo().getPackageName());
						}
						if (!listed) {
							PendingDownloads.pendingDownloads.add(dr);
						}
					}
					return;
				}

				// finishedThreads is guarded by the URL string, a different lock from the one on
				// totalRead. Only the thread that brings it to threadCount runs the completion
				// steps.
				synchronized (owner.apkUrl) {
					owner.finishedThreads = owner.finishedThreads + 1;
					if (owner.finishedThreads == owner.threadCount) {
						// 删除临时文件数据块
						for (int i = 0; i < owner.threadCount; i++) {
							File segmentProgress = fileInDir(owner.apkFullPath,
									owner.adInfo.getAdName() + "_" + i + ".txt");
							if (segmentProgress.exists()) {
								segmentProgress.delete();
							}
						}
						owner.finishedThreads = 0;
						// 标记下载完成
						AdDownloader.downloadState = AdDownloader.DOWNLOAD_COMPLETE;
						File apkFile = new File(owner.apkFullPath
								+ owner.adInfo.getAdName());
						file.renameTo(apkFile);
						// Details are keyed by package name plus a suffix (id, track, time, name,
						// tips) in the "download" preferences.
						PrefsStore prefs = new PrefsStore(owner.context, "download");
						prefs.putString(owner.packageName + "id",
								owner.adId);
						prefs.putString(owner.packageName + "track",
								owner.trackId);
						prefs.putString(owner.packageName + "time",
								owner.adInfo.getTimeNeedString());
						prefs.putString(owner.packageName + "name",
								owner.adInfo.getAdName());
						prefs.putString(owner.packageName + "tips",
								owner.adInfo.getAdTag());
						owner.reportStage(1);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", owner.apkFullPath + owner.adInfo.getAdName());
						map.put("pack", owner.adInfo.getPackageName());
						// what = 3 carries a map with the APK path under "name" and the package
						// under "pack".
						Message msg = new Message();
						msg.what = 3;
						msg.obj = map;
						// 发送下载完成的消息.
						owner.handler.sendMessage(msg);
						// 从待下载列表中移除该广告
						
						synchronized (PendingDownloads.pendingDownloads) {
							// Stops at the first matching entry, relying on the add step above to
							// list each package once.
							for(int i = 0; i < PendingDownloads.pendingDownloads.size(); i++) {
								if (owner.packageName.equals(
										((DownloadRecord) PendingDownloads.pendingDownloads.get(i)).getAdInfo()
												.getPackageName())) {
									PendingDownloads.pendingDownloads.remove(i);
									break;
								}
							}
						}
					}
				}
			} else {
				// 服务器未按请求返回数据块
				owner.handler.sendEmptyMessage(owner.msgError);
			}

		} catch (Exception e) {
			// Any exception, such as an unparsable progress file or an escaping file name, is
			// reported with the same msgError code as a refused range.
			owner.handler.sendEmptyMessage(owner.msgError);
		}
	}

	/**
	 * Same containment check as in DownloadStarter: throws IOException when the canonical path
	 * leaves dir.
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
