/*
 * Downloads a file over a raw HTTP/1.0 or TLS socket, saves the body to a given path and reports
 * progress and completion to the bed-settings screen. downloadFile writes a GET request and reads
 * header lines up to the blank line. It then copies exactly Content-Length bytes to the file while
 * posting progress percentages on the UI thread. On success it stores the path, source URL, size
 * and version in the "DOWNLOAD" preference, clears the activity's downloading flag and posts a
 * completion runnable. The listener passed in must be a BedSetProgressListener.
 */
package net;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.BedSetActivity;

import app.callbacks.DownloadCompleteRunnable;
import app.callbacks.BedSetProgressListener;
import app.callbacks.DownloadProgressRunnable;

import app.util.PrefsHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import java.util.HashMap;

import com.alibaba.fastjson.JSONObject;

public class FileDownloader {
    // 从网络上下载文件

   public static boolean downloadFile(String remoteFile, String saveFullName, ProgressListener listener)
            throws IOException {

	   boolean isSuccess = false;

       URL url = new URL(remoteFile);
       // A URL with no explicit port uses the scheme default, 443 for https and 80 for http.
       int port = url.getPort()==-1?url.getDefaultPort():url.getPort();
       Socket socket;
       if ("https".equalsIgnoreCase(url.getProtocol())) {
           // https: TLS with the system's trusted certificates, and the certificate must name this host
           SSLSocket sslSocket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(url.getHost(), port);
           SSLParameters sslParameters = sslSocket.getSSLParameters();
           sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
           sslSocket.setSSLParameters(sslParameters);
           socket = sslSocket;
       } else {
           socket = new Socket(InetAddress.getByName(url.getHost()),port);
       }
       BufferedOutputStream bos = null;
       try {
       OutputStream out = socket.getOutputStream();
       BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out,"UTF8"));

       String sendHeader = "GET " + url.getFile() + " HTTP/1.0\r\n"; // 1.0: 响应不会分块传输
       String header = "Host: " + url.getHost() + "\r\n";


       bw.write(sendHeader);
       bw.write(header);
       bw.write("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
       bw.write("Accept-Charset: utf-8,utf-8;q=0.7,*;q=0.3\r\n");
       bw.write("Accept-Language: zh-CN,zh;q=0.8\r\n");
       bw.write("Connection: close\r\n");
       bw.write("\r\n");
       bw.flush();

       // 解析响应头
       DataInputStream in = new DataInputStream(socket.getInputStream());
       HashMap<String,String> headMap = new HashMap<String,String>();

        File file = new File(saveFullName);

        // An earlier file at this path is removed first, so a failed download leaves a partial or
        // empty file rather than the old one.
        if(file.exists()){
            file.delete();
        }

        File parentDir = file.getParentFile();
        // Missing parent directories are created before the file is opened for writing.
        if (! parentDir.exists()){ parentDir.mkdirs();}
        bos = new BufferedOutputStream(new FileOutputStream(file));

        byte[] buff;
        boolean headerEnded = false;	// 是否略过响应头
        while(true){
            // readLine ends at a newline, so the blank line after the headers arrives as an empty
            // string.
            String tmp = in.readLine();
            if( tmp != null ){
                System.out.println("response header contect -->> "+ tmp);
                if( tmp.startsWith("HTTP/") && !"200".equals(tmp.split(" ")[1]) ) break; // 服务器未返回文件: 下载失败
                if( tmp.contains(":")){// 为头信息
                    // Splits at the first colon and its following spaces, e.g. "Content-Length:
                    // 5120" gives key "Content-Length" and value "5120".
                    String arry[] = tmp.split(":\\s*", 2);
                    if(arry[0].equalsIgnoreCase("Content-Length")){
                        headMap.put("Content-Length", arry[1]);

                    }
                    else if(arry[0].equalsIgnoreCase("Content-Type")){
                        headMap.put("Content-Type", arry[1]);

                    }
                    else{
                        headMap.put(arry[0], arry[1]);
                    }
                }
                if( tmp.length() == 0 ) headerEnded = true; // 响应头结束
                if( headerEnded ){
                    // 判断文件大小获取缓冲区大小
                    int contentSize;
									// A missing Content-Length counts as 0, which the next check
									// treats as failure.
									if(headMap.get("Content-Length")== null) {
										contentSize = 0;
									}else{
										contentSize = Integer.parseInt(headMap.get("Content-Length"));
									}
                    if( contentSize==0 ){	// 没有找到内容长度
                        isSuccess = false; // 无法确认文件完整: 下载失败
                        break;
                    }
                    // The buffer is at most 2048 bytes, e.g. a length of 500 gives a 500-byte
                    // buffer and 10000 gives 2048.
                    if( contentSize >= 2048 ){
                        buff = new byte[2048];
                    }else{
                        buff = new byte[contentSize];
                    }

                    int size = 0;
                    int readSize = 0;
                    Float currentRate;
									// Stops when the stream ends or size reaches contentSize, e.g.
									// with length 5000 and full reads, size goes 2048, 4096, then
									// 5000 or more.
									while ((readSize = in.read(buff, 0, buff.length)) > 0 && size < contentSize) {
											size += readSize;
											currentRate = ((float) size / contentSize) * 100f;
                     // Extra bytes past Content-Length are trimmed from the last write, e.g. size
                     // 5100 of 5000 cuts readSize by 100.
                     if(size > contentSize){
                       readSize = readSize + contentSize - size;
                       currentRate = 100f;
                     }
                      bos.write(buff, 0, readSize);
											/**
											 * 使用主线程  更新UI
											 */
											BedSetProgressListener progressListener = (BedSetProgressListener) listener;
											// The percentage is truncated to an int, e.g. 4096 of
											// 5000 gives 81.
											progressListener.activity.runOnUiThread(new DownloadProgressRunnable(progressListener, currentRate.intValue()));
									}
									if (size < contentSize) break; // 连接提前断开: 文件不完整, 下载失败
									isSuccess = true;
									String path=file.getAbsolutePath();
									BedSetProgressListener bedSetListener=(BedSetProgressListener) listener;
									bedSetListener.activity.apkPath=path;
									// The saved record keeps the source URL under newVersion and
									// the local path under installUrl.
									JSONObject json=new JSONObject();
									String downloadUrl=bedSetListener.activity.downloadingUrl;
									json.put("newVersion",downloadUrl);
									json.put("installUrl",path);
									json.put("size",contentSize);
									json.put("newCode",bedSetListener.activity.downloadingVersion);
									PrefsHelper.putPref(BaseApp.app,"DOWNLOAD",json.toJSONString());
									BedSetActivity activity=bedSetListener.activity;
									activity.downloading=false;
									activity.runOnUiThread(new DownloadCompleteRunnable(bedSetListener));
                    break;
                }
            }else{
                break;
            }

        }

        // After an early break isSuccess stays false, but the file is still flushed and closed.
        bos.flush();
        bos.close();
        // 先 flush 再关闭输入流: 关闭输入流会关闭(TLS)套接字
        out.flush();
        in.close();
        out.close();
        socket.close();
       } finally {
        // The finally block closes the file and socket even when reading or writing throws.
        if (bos != null) bos.close();
        socket.close();
       }

        return isSuccess;
   }

}
