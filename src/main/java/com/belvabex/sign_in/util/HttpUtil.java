/*
 * Downloads a URL to a local file over HttpURLConnection, with an optional DownLoadListener told
 * of progress, completion and failure. download streams the whole body into a newly opened file
 * and can be cut short through the shared isStop flag. downloadFile instead writes into a
 * RandomAccessFile at a byte offset, asking for a byte range or taking the whole body, and reports
 * failures only through the listener instead of throwing.
 */
package com.belvabex.sign_in.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getSimpleName();

	public File download(String path, String filePath, String fileName) throws Exception {
		return download(path, filePath, fileName, null);
	}

	/**
	 * Checked before each 1024-byte read in download; once true the loop ends, no done or error
	 * callback fires unless the byte count already matched, and null is returned; nothing here
	 * resets it.
	 */
	public boolean isStop = false;

	public interface DownLoadListener {
		/**
		 * Called after each chunk with the expected total and the bytes written so far.
		 */
		public void onDownloadChange(String url, int total, int complete);

		public void onDownloadDone(String url);

		public void onDownloadError(String url);
	}

	public File download(String path, String filePath, String fileName, DownLoadListener listener) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);

		// Is -1 when the server sends no length, so the equality test after the loop cannot match
		// in that case.
		int totalSize = conn.getContentLength();
		InputStream inputStream = conn.getInputStream();
		FileOutputStream fos = null;
		File file = null;

		LogUtil.i(TAG, Util.getSDCardAbsolutePath());

		int completeLen = 0;
		File f = new File(filePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		file = new File(filePath, fileName);
		// An existing file is left as is here, but the FileOutputStream below truncates it.
		file.createNewFile();
		fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		byte[] buffer = new byte[1024];
		int len;
		while (!isStop && (len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			completeLen += len;
			if (listener != null) {
				listener.onDownloadChange(path, totalSize, completeLen);
			}
		}
		// With a total of 2048 and two full 1024-byte reads, completeLen reaches 2048 and
		// onDownloadDone fires.
		if (completeLen == totalSize && listener != null) {
			listener.onDownloadDone(path);
		} else if (!isStop && listener != null) {
			listener.onDownloadError(path);
		}
		if (isStop) {

			file = null;
		}
		fos.close();
		bis.close();
		inputStream.close();
		return file;

	}

	public void downloadFile(final String urlstr, final String localfile, final boolean isHast, final DownLoadListener listener) {
		downloadFile(urlstr, localfile, 0, isHast, 0, 0, listener);
	}

	public void downloadFile(final String urlstr, final String localfile, final int compeleteSize, final int endPos, final DownLoadListener listener) {
		downloadFile(urlstr, localfile, 0, false, compeleteSize, endPos, listener);
	}

	/**
	 * The Range header spans startPos + compeleteSize through endPos inclusive; with 0, 500 and
	 * 999 it asks for bytes=500-999 and seeks the file to 500. Every exception is logged and
	 * passed to onDownloadError, so callers never see it thrown.
	 */
	public void downloadFile(final String urlstr, final String localfile, final int startPos, final boolean isHast, final int compeleteSize, final int endPos, final DownLoadListener listener) {
		HttpURLConnection conn = null;
		RandomAccessFile threadFile = null;
		InputStream inStream = null;
		int _compeleteSize = compeleteSize;
		int _endPos = endPos;
		try {
			URL url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (!isHast) {
				conn.setRequestProperty("Range", "bytes=" + (startPos + _compeleteSize) + "-" + _endPos);
			} else {
				// With isHast no Range is sent and endPos becomes the content length, used only as
				// the total in progress callbacks.
				_endPos = conn.getContentLength();
			}

			// The "rwd" mode writes file content to the device synchronously on each write.
			threadFile = new RandomAccessFile(localfile, "rwd");
			threadFile.seek(startPos + _compeleteSize);
			inStream = conn.getInputStream();
			// A server that ignores Range answers 200 with the whole body, which does not belong
			// at this offset.
			if (!isHast && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("range not served: " + conn.getResponseCode());
			}
			byte[] buffer = new byte[4096];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				threadFile.write(buffer, 0, length);
				// Counting starts from compeleteSize, so a resumed transfer reports cumulative
				// progress.
				_compeleteSize += length;
				if (listener != null) {
					listener.onDownloadChange(urlstr, _endPos, _compeleteSize);
				}
			}
			if (listener != null) {
				listener.onDownloadDone(urlstr);
			}

		} catch (Exception e) {
			LogUtil.e(TAG, e);
			if (listener != null) {
				listener.onDownloadError(urlstr);
			}
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (threadFile != null) {
					threadFile.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
