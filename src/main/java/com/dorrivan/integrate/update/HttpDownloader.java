/*
 * Downloads a URL to a file through FileUtils and follows 302 redirects by calling itself with the
 * Location header. Before writing, it sends what 1001 with the size in whole MiB. It returns the
 * file path, or an empty string on any other status or error.
 */
package com.dorrivan.integrate.update;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	String line;
	StringBuffer strBuffer;
	BufferedReader bufferReader;

	public HttpDownloader() {
		line = null;
		strBuffer = new StringBuffer();
		bufferReader = null;
	}

	public String downloadFiles(String urlStr, String path, String fileName,
			Handler handler) {

		String filePath = "";
		HttpURLConnection urlConn = null;
		try {
			FileUtils fileUtils = new FileUtils();
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
    		int httpCode = urlConn.getResponseCode();
    		LogUtil.d("httpCode="+httpCode);
    		if(httpCode == HttpURLConnection.HTTP_OK){
	            InputStream inputStream = urlConn.getInputStream();
	            int totalSize = urlConn.getContentLength();
	            Message msg = new Message();
	            msg.what = 1001;
	            msg.arg1 = caculateSize(totalSize);
	            handler.sendMessage(msg);
	            filePath=fileUtils.write2SDFromInput(fileName,path,inputStream,totalSize,handler);
		    }else if(httpCode == HttpURLConnection.HTTP_MOVED_TEMP){
				String newUrl = urlConn.getHeaderField("Location");
				LogUtil.d("newUrl="+newUrl);
				// Each hop opens a new connection; this connection is still disconnected in
				// finally after the recursive call returns.
				filePath = downloadFiles(newUrl,path,fileName,handler);
			}else{
				LogUtil.e("http code invailed");
			}

		} catch (Exception e) {
			LogUtil.e("读写数据异常:" + e);
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return filePath;

	}
	
	private int caculateSize(int fileSize){
		// Integer division rounds down: 5,500,000 bytes gives 5, and anything under 1 MiB, or an
		// unknown length of -1, gives 0.
		return fileSize/(1024*1024);
	}
}
