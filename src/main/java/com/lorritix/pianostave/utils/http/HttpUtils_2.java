/*
 * Runs blocking HTTP exchanges on the calling thread: GET and form-encoded POST requests whose
 * response text goes to an IBaseView callback, multipart uploads of streams or files, and
 * downloads written through a RandomAccessFile with progress and results sent to the listener
 * interfaces declared at the end. POST bodies come from getRequestData, multipart file headers
 * from getRequestFilePayload, and response text from inputStream2String, while BOUNDARY ties each
 * multipart body to its Content-Type header. The public, mutable timeout fields are shared static
 * state read at the start of each request. Failures inside the request methods are mostly caught,
 * logged and reported through the callback or listener rather than rethrown.
 */
package com.lorritix.pianostave.utils.http;

import com.lorritix.pianostave.bean.FileBody;
import com.lorritix.pianostave.iview.IBaseView;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.NetworkUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Holds only static members; apart from the two timeout fields it keeps no state between calls, so
 * requests on different threads share nothing else here.
 */
public class HttpUtils_2 {

    /**
     * Separates the parts of every multipart body and is also named in the Content-Type header of
     * both uploadFiles methods and in getRequestFilePayload's output, so all uses must change
     * together; by the multipart rules this text must not occur inside any uploaded part.
     */
    public static final String BOUNDARY = "Boundary+0xAbCdEfGbOuNdArY"; // 协议边界线
    /**
     * Size of the byte buffer used to copy file data in uploads and downloads; in the download
     * methods it also bounds how many bytes are written between two progress callbacks.
     */
    public static final int FILE_STREAM_BUFFER_SIZE = 1024; // 文件传输流缓存大小

    /**
     * Connect timeout in milliseconds, 10 000, used by get, getad, getwo, post, myPost and the
     * stream-based uploadFiles; being public and non-final, a new value applies to requests
     * started after the change.
     */
    public static int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    /**
     * Read timeout in milliseconds, 20 000, for the same methods; the stream-based uploadFiles
     * multiplies it by six, giving 120 000 ms with the default.
     */
    public static int SO_TIMEOUT = 20 * 1000; // 网络请求超时，20s

    /**
     * 请求URL并获取请求完成的字符串
     */
    public static void get(String myurl, IBaseView callback) {
        // Only a 200 reply has its body read; the text is logged and handed to
        // callback.responseResult, while any other status or exception gives the callback the
        // generic network-error text when isResponseResult() is true.
        InputStream is = null;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            // Charset and Content-Type are sent only as request headers; the reply is still
            // decoded by inputStream2String with the platform default charset.
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            conn.setConnectTimeout(REQUEST_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            // getResponseCode connects and sends the request, so every request property must be
            // set before this line; setting one afterwards makes HttpURLConnection throw
            // IllegalStateException.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                String result = inputStream2String(is).toString();
                LogUtils.println("===数据地址+" + myurl + "返回值" + result);
                callback.responseResult(result);
            } else if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
        } catch (Exception e) {
            // Malformed URLs, connect or read timeouts and read failures all end here and produce
            // the same text as a non-200 status, so the callback cannot tell them apart; the
            // exception itself goes only to ErrorUtils.
            if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
            ErrorUtils.outErrorLog(e);
        } finally {
            // is is assigned only after a 200 status, so on the other paths there is nothing to
            // close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
        }
    }

    /**
     * Differs from get by sending the user agent from NetworkUtils.getCurrentUserAgent and by
     * checking callback and isResponseResult() before a successful result as well as before an
     * error.
     */
    public static void getad(String myurl, IBaseView callback) {
        InputStream is = null;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("user-agent",
                    NetworkUtils.getCurrentUserAgent());
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            conn.setConnectTimeout(REQUEST_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                String result = inputStream2String(is).toString();
                LogUtils.println("===数据地址+" + myurl + "返回值" + result);
                if (callback != null && callback.isResponseResult()) {
                    callback.responseResult(result);
                }
            } else if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
        } catch (Exception e) {
            if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
            ErrorUtils.outErrorLog(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
        }
    }

    /**
     * Same request as getad, but a 200 body is first passed to ResponseResult.responseResultWo and
     * then also delivered raw to callback.responseResult.
     */
    public static void getwo(String myurl, IBaseView callback) {
        InputStream is = null;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("user-agent",
                    NetworkUtils.getCurrentUserAgent());
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            conn.setConnectTimeout(REQUEST_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                String result = inputStream2String(is).toString();
                // Runs before the log line and the direct callback, so whatever responseResultWo
                // does with the callback happens first.
                ResponseResult.responseResultWo(result, callback);
                LogUtils.println("===数据地址+" + myurl + "返回值" + result);
                if (callback != null && callback.isResponseResult()) {
                    callback.responseResult(result);
                }
            } else if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
        } catch (Exception e) {
            if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
            ErrorUtils.outErrorLog(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
        }
    }

    /**
     * 向服务器提交请求数据,前提是要知道该链接是以post方式提交数据
     */
    public static void post(String url, Map<String, String> para,
                            IBaseView callback) {
        // The form body is built before the try; values are percent-encoded as UTF-8 and keys
        // appended as given, so with ASCII keys getBytes() yields one byte per character and
        // data.length is exactly the size sent as Content-Length. A null or empty map yields an
        // empty body, since getRequestData's catch returns an empty buffer.
        byte[] data = getRequestData(para, "UTF-8").toString().getBytes();
        OutputStream out = null;
        InputStream is = null;
        try {
            URL postUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) postUrl
                    .openConnection();
            httpURLConnection.setConnectTimeout(REQUEST_TIMEOUT);
            httpURLConnection.setReadTimeout(SO_TIMEOUT);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            // getOutputStream connects, so both headers above must already be set; the whole body
            // is written in one call and flushed before the status is read.
            out = httpURLConnection.getOutputStream();
            out.write(data);
            out.flush();
            LogUtils.println("===数据地址+" + url + "参数值" + para);
            // Reading the status completes the exchange; for a 4xx or 5xx status
            // HttpURLConnection.getInputStream throws, so such replies reach the catch block and
            // the else branch below sees only other non-200 codes.
            int resultCode = httpURLConnection.getResponseCode();
            is = httpURLConnection.getInputStream();
            String result = inputStream2String(is).toString();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                LogUtils.println("===数据地址+" + url + "返回值" + result);
                if (callback != null && callback.isResponseResult()) {
                    callback.responseResult(result);
                }
            } else if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
        } catch (Exception e) {
            if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
            ErrorUtils.outErrorLog(e);
        } finally {
            // is is assigned only after out, so whenever is was opened out is non-null too and
            // this nested close still reaches it.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorUtils.outErrorLog(e);
                    }
                }
            }
        }
    }

    /**
     * 向服务器提交请求数据,前提是要知道该链接是以post方式提交数据
     */
    public static void myPost(String url, Map<String, String> para,
                              IBaseView callback) {
        // Same request as post, but the body is read only for a 200 status and handed to
        // ResponseResult.responseResultTx instead of straight to the callback. The log line
        // dereferences para, so a null map ends in the catch block with the generic error text.
        byte[] data = getRequestData(para, "UTF-8").toString().getBytes();
        OutputStream out = null;
        InputStream is = null;
        try {
            URL postUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) postUrl
                    .openConnection();
            httpURLConnection.setConnectTimeout(REQUEST_TIMEOUT);
            httpURLConnection.setReadTimeout(SO_TIMEOUT);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            out = httpURLConnection.getOutputStream();
            out.write(data);
            out.flush();
            int resultCode = httpURLConnection.getResponseCode();
            LogUtils.println("===数据地址+" + url + "===数据参数+" + para.toString());
            if (resultCode == HttpURLConnection.HTTP_OK) {
                is = httpURLConnection.getInputStream();
                String result = inputStream2String(is).toString();
                // responseResultTx receives both the text and the callback; this method calls the
                // callback itself only for errors.
                ResponseResult.responseResultTx(result, callback);
                LogUtils.println("===数据地址+" + url + "返回值" + result);
            } else if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
        } catch (Exception e) {
            if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络");
            }
            ErrorUtils.outErrorLog(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorUtils.outErrorLog(e);
                    }
                }
            }
        }
    }

    /**
     * 将输入流转换为String，读取失败时抛出IOException
     */
    public static String inputStream2String(InputStream is) throws IOException {
        // Reads one byte at a time until end of stream, so it blocks until the server finishes the
        // body or a read timeout fires; an empty stream gives an empty string. The stream is left
        // open for the caller to close.
        String re = "";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int i = -1;
            while ((i = is.read()) != -1) {
                baos.write(i);
            }
            // Bytes are decoded with the platform default charset, not the charset the server
            // declares, so a UTF-8 reply decodes correctly only where that default is UTF-8.
            re = baos.toString();
        } catch (Exception e) {
            // A read failure is logged and passed on to the caller as an IOException.
            ErrorUtils.outErrorLog(e);
            // Exceptions other than IOException, such as a NullPointerException for a null stream,
            // are wrapped so that only their toString text reaches the caller.
            throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
        }
        return re;
    }

    /**
     * 封装请求参数
     */
    public static StringBuffer getRequestData(Map<String, String> params,
                                              String encode) {
        // Joins the entries as key=value pairs separated by &, encoding only the values with
        // URLEncoder in the given charset, in the map's iteration order. Example: a LinkedHashMap
        // {a="1 2", b="x&y"} gives a=1+2&b=x%26y.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            // Drops the trailing &. For an empty map the buffer is empty, deleteCharAt(-1) throws
            // and the catch returns it empty; a null value or an unknown encoding name throws part
            // way, leaving whatever was appended so far in the result.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        }

        return stringBuffer;
    }

    /**
     * 拼接文件部分的请求头
     */
    public static String getRequestFilePayload(String fieldName, String fileName, String fileTypeName) {
        // Builds one part header: the boundary line, a Content-Disposition line with field and
        // file name, a Content-Type line, then the empty CRLF line after which the file bytes
        // begin.
        String result1 = "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n";
        String result2 = "Content-Type: " + fileTypeName + "\r\n";
        // uploadFiles counts this string's length() as its byte size, which matches the UTF-8
        // bytes written only while all three arguments are ASCII.
        return "--" + HttpUtils_2.BOUNDARY + "\r\n" + result1 + result2 + "\r\n";
    }

    /**
     * 拼接文件部分的请求头，字段名取文件名去掉扩展名的部分
     */
    public static String getRequestFilePayload(String fileName, String fileTypeName) {
        // The field name drops the last extension: "voice.amr" gives "voice" and "a.b.c" gives
        // "a.b". With no dot, lastIndexOf returns -1, substring(0, -1) throws and the catch keeps
        // the whole name; ".png" gives an empty field name.
        String fieldName = fileName;
        try {
            fieldName = fileName.substring(0, fileName.lastIndexOf('.'));
        } catch (Exception e) {
            fieldName = fileName;
        }
        return getRequestFilePayload(fieldName, fileName, fileTypeName);
    }

    /**
     * 上传文件
     */
    public static void uploadFiles(String url, Map<String, String> parameter,
                                   HttpContentType contentType, IBaseView callback, InputStream... fileList) {
        // Sends a multipart/form-data POST in fixed-length streaming mode: text fields, then one
        // part per stream under the same header chosen by contentType with field name pic, then
        // the closing boundary. Each stream must be unread and report its whole remaining size
        // through available(), since the declared length is fixed before any byte is sent. A
        // contentType other than PNG, AMR or MP4 leaves the header empty. Each stream gets a close
        // attempt and its slot in the caller's array ends null, also on failure.
        OutputStream out = null;
        InputStream is = null;
        HttpURLConnection httpUrlConnection = null;
        // Stays 0 when the failure happens before the status is read, so the error text then ends
        // in 0.
        int resultCode = 0;
        try {
            StringBuilder textEntity = new StringBuilder();
            // 构建文本类型参数实体数据
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                // Each text field becomes --BOUNDARY and CRLF, a Content-Disposition line naming
                // the key, an empty line, the value and CRLF; text parts carry no Content-Type.
                textEntity.append("--").append(BOUNDARY).append("\r\n");
                textEntity.append("Content-Disposition: form-data; name=\"")
                        .append(entry.getKey()).append("\"").append("\r\n");
                textEntity.append("\r\n");
                textEntity.append(entry.getValue()).append("\r\n");
            }
            // Encoded to UTF-8 here so the length counted below is the real byte count even for
            // non-ASCII values.
            byte[] textEntityBytes = textEntity.toString().getBytes("UTF-8");
            // 构建结束标识、边界数据
            byte[] endBoundaryBytes = ("\r\n--" + BOUNDARY + "--\r\n")
                    .getBytes("UTF-8");
            // These counters feed the fixed body length set on the connection below, and that
            // length must equal exactly the bytes written later, or HttpURLConnection rejects the
            // body. Example: 50 bytes of text fields, two streams of 1000 and 2000 bytes, a
            // 121-byte PNG part header, one 2-byte CRLF between the files and the 34-byte closing
            // boundary give 50 + 3000 + 2 + 2*121 + 34 = 3328.
            int totalSize = 0;
            // This header is built only to measure it; the chain must stay identical to the one
            // inside the write loop, or the declared length stops matching the bytes written.
            String requestFilePayload = "";
            if (contentType == HttpContentType.PNG) {
                requestFilePayload = getRequestFilePayload("pic", "pic.png", "image/png");
            } else if (contentType == HttpContentType.AMR) {
                requestFilePayload = getRequestFilePayload("pic", "pic.amr", "audio/mpeg");
            } else if (contentType == HttpContentType.MP4) {
                requestFilePayload = getRequestFilePayload("pic", "pic.mp4", "video/mpeg4");
            }
            // length() counts characters, which equal UTF-8 bytes here because every header text
            // chosen above is ASCII.
            int filePayloadSize = requestFilePayload.length();
            int fileNum = 0;
            // 循环获得每个文件的字节数
            for (InputStream inputStream : fileList) {
                // Each stream's available() count is taken as its full length for the fixed body
                // length, plus the CRLF written before every part after the first.
                totalSize += inputStream.available() + (fileNum > 0 ? 2 : 0);
                // fileNum ends equal to fileList.length, the number of part headers added to the
                // declared length.
                fileNum++;
            }
            // 设置请求属性
            URL u = new URL(url);
            httpUrlConnection = (HttpURLConnection) u.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setConnectTimeout(REQUEST_TIMEOUT);
            // Reads may wait six times SO_TIMEOUT, 120 000 ms with the default, for the server's
            // reply after the body.
            httpUrlConnection.setReadTimeout(SO_TIMEOUT * 6);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            // 设置Http普通请求头
            httpUrlConnection.setFixedLengthStreamingMode(textEntityBytes.length
                    + totalSize + fileNum * filePayloadSize
                    + endBoundaryBytes.length);
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("User-Agent",
                    "Mozilla/4.0");
            // 设置Http 上传文件请求头
            httpUrlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            // Repeats the exact sum given to setFixedLengthStreamingMode, so the two expressions
            // must change together.
            httpUrlConnection.setRequestProperty("Content-Length", String
                    .valueOf(textEntityBytes.length + totalSize
                            + fileNum * filePayloadSize
                            + endBoundaryBytes.length));
            // 上传数据
            out = new DataOutputStream(httpUrlConnection.getOutputStream());
            // 写入数据
            out.write(textEntityBytes);
            // Streams are written in the same order they were measured, each after the header
            // counted fileNum times above.
            for (int i = 0; i < fileList.length; i++) {
                InputStream inputStream = fileList[i];
                try {
                    // 文件数据包头
                    String payload = "";
                    if (contentType == HttpContentType.PNG) {
                        payload = getRequestFilePayload("pic", "pic.png", "image/png");
                    } else if (contentType == HttpContentType.AMR) {
                        payload = getRequestFilePayload("pic", "pic.amr", "audio/mpeg");
                    } else if (contentType == HttpContentType.MP4) {
                        payload = getRequestFilePayload("pic", "pic.mp4", "video/mpeg4");
                    }
                    // The CRLF before each part after the first ends the previous file's bytes;
                    // the last file is ended by the leading CRLF of endBoundaryBytes, matching the
                    // 2 bytes per extra file counted above.
                    if (i > 0) {
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(payload.getBytes("UTF-8"));
                    byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
                    int len;
                    int lens = 0;
                    String recordNames = "";
                    if (parameter.containsKey("recordname")) {
                        recordNames = parameter.get("recordname");
                    } else if (parameter.containsKey("recordName")) {
                        recordNames = parameter.get("recordName");
                    }
                    // Copies until end of stream; if a stream yields more or fewer bytes than its
                    // available() count, writing or closing the output throws an IOException that
                    // reaches the catch block.
                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        lens += len;
                    }
                } finally {
                    // Closing here and clearing fileList[i] keeps the outer finally from closing
                    // this stream again, and leaves null in that slot of the caller's array.
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                        fileList[i] = null;
                    }
                }
            }
            // 写入结束标识、边界数据
            out.write(endBoundaryBytes);
            out.flush();
            // Reading the status after the closing boundary completes the request; only a 200 body
            // is read, and it goes to ResponseResult.responseResult.
            resultCode = httpUrlConnection.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                is = httpUrlConnection.getInputStream();
                String result = inputStream2String(is);
                ResponseResult.responseResult(result, callback);
                LogUtils.println("===上传文件数据地址+" + url + "返回值" + result);
            } else if (callback != null && callback.isResponseResult()) {
                // Any other status, including 4xx and 5xx since the body is not read for them,
                // appends its numeric code to the error text, e.g. the message followed by 500.
                callback.responseError("数据异常,请检查你的网络" + resultCode);
            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (callback != null && callback.isResponseResult()) {
                callback.responseError("数据异常,请检查你的网络" + resultCode);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
            // Closes any streams the write loop never reached, for example all of them when
            // building the text or connecting failed, and nulls their slots.
            for (int i = 0; i < fileList.length; i++) {
                InputStream inputStream = fileList[i];
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ErrorUtils.outErrorLog(e);
                    }
                    inputStream = null;
                    fileList[i] = null;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
        }
    }

    /**
     * 断点续传下载文件，取消下载时不通知监听器结果
     */
    public static void downloadFile(DownloadStatusListener dStatusListener,
                                    String fileUrlStr, File outFile) {
        // Resumes a download with the Apache DefaultHttpClient: the current length of outFile is
        // the Range start, a 206 reply is appended after the existing bytes and a 200 reply
        // rewrites the file. downloadStatus picks the one listener result sent in finally: 1 gives
        // downloadSuccess, 2 any other status gives downloadResponseIllegal, 3 an exception gives
        // downloadError, and 0 after a cancel gives none.
        LogUtils.println("===下载文件数据地址+" + fileUrlStr);
        InputStream inStream = null;
        RandomAccessFile outRandom = null;
        HttpEntity entity = null;
        int downloadStatus = 1;
        Exception downloadError = null;
        try {
            HttpGet httpget = new HttpGet(fileUrlStr);
            BasicHttpParams httpParams = new BasicHttpParams();
            // Connect and socket timeouts are a fixed 30 000 ms here; REQUEST_TIMEOUT and
            // SO_TIMEOUT are not used.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            // outFile must have a parent directory; for a bare name getParentFile returns null,
            // the next line throws and the result is status 3.
            File outDirFile = outFile.getParentFile();
            if (!outDirFile.exists()) {
                outDirFile.mkdirs();
            }
            outRandom = new RandomAccessFile(outFile, "rw");
            // Opening in rw mode creates a missing file and keeps existing bytes, so this length
            // is what was already downloaded; 400 gives the header value bytes=400-.
            long outFileLength = outRandom.length();
            // 设置断点续传字段
            httpget.addHeader("Range", "bytes=" + outFileLength + "-");

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpClient.execute(httpget);
            entity = response.getEntity();
            int httpResponseCode = response.getStatusLine().getStatusCode();
            // 206 means the server honoured the Range; 200 means it sent the whole file, which is
            // handled by truncating below.
            if (httpResponseCode == HttpURLConnection.HTTP_PARTIAL
                    || httpResponseCode == HttpURLConnection.HTTP_OK) {
                // 获取服务器指定数据位置的输入流
                inStream = entity.getContent();
                // A 200 carries the whole body, so the file is rewritten from the start.
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    outRandom.setLength(0);
                    outFileLength = 0;
                }
                // 指定输出开始位置
                outRandom.seek(outFileLength);
                // The divisor is the full size, bytes kept plus the entity length. Example: 400
                // bytes on disk and a 206 with Content-Length 600 give 1000, so after 100 more
                // bytes progress is 500 / 1000 = 0.5.
                outFileLength += response.getEntity()
                        .getContentLength();
                byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
                int len = -1;
                while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                    outRandom.write(buffer, 0, len);
                    // Progress uses the file's length rather than a byte counter, so resumed bytes
                    // count toward it; false from the listener cancels.
                    if (!dStatusListener.downloadStatusChange(outRandom.length()
                            / (double) outFileLength)) {
                        downloadStatus = 0;
                        // Returning still runs finally, where status 0 matches no case, so the
                        // partial file is closed and kept with no listener result, and a later
                        // call resumes from its length.
                        return;
                    }
                }
                // Reached only once the stream reports end of data.
                downloadStatus = 1;
            } else {
                downloadStatus = 2;
            }
        } catch (Exception e) {
            downloadStatus = 3;
            ErrorUtils.outErrorLog(e);
            downloadError = e;
        } finally {
            LogUtils.println("下载线程结束 finally 开始");
            // The file is closed before the listener runs, so downloadSuccess sees every byte
            // written.
            if (outRandom != null) {
                try {
                    outRandom.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
            // Listener exceptions are logged and swallowed so the stream and entity below are
            // still released.
            try {
                // 根据返回状态通知监听器
                switch (downloadStatus) {
                    case 1:
                        dStatusListener.downloadSuccess(outFile);
                        break;
                    case 2:
                        dStatusListener.downloadResponseIllegal(outFile);
                        break;
                    case 3:
                        dStatusListener.downloadError(downloadError,outFile);
                    default:
                        break;
                }
            } catch (Exception e) {
                ErrorUtils.outErrorLog(e);
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e1) {
                    ErrorUtils.outErrorLog(e1);
                }
            }
            //断开连接，释放连接
            if (entity != null) {
                try {
                    // consumeContent finishes the entity so the client can release the connection
                    // behind it.
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.println("下载线程结束 finally 结束");
        }
    }

    /**
     * 下载文件（不支持断点续传，先删除已有文件），取消下载时不通知监听器结果
     */
    public static void downloadFileNotBreakpoint(DownloadStatusListener dStatusListener,
                                                 String fileUrlStr, File outFile) {
        // Downloads the whole file in one request without a Range header: an existing outFile is
        // deleted first and only a 200 reply is written. Any other status is thrown as an
        // exception carrying the code, so the listener gets downloadError, not
        // downloadResponseIllegal; a cancel again sends no result.
        LogUtils.println("===下载文件数据地址+" + fileUrlStr);
        InputStream inStream = null;
        RandomAccessFile outRandom = null;
        HttpEntity entity = null;
        int downloadStatus = 1;
        Exception downloadError = null;
        try {
            HttpGet httpget = new HttpGet(fileUrlStr);
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            // Deleting first makes the rw file below start empty, so the progress divisor is the
            // entity length alone.
            if (outFile.exists()) {
                outFile.delete();
            }
            File outDirFile = outFile.getParentFile();
            if (!outDirFile.exists()) {
                outDirFile.mkdirs();
            }

            outRandom = new RandomAccessFile(outFile, "rw");
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpClient.execute(httpget);
            entity = response.getEntity();
            int httpResponseCode = response.getStatusLine().getStatusCode();
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                // 获取服务器指定数据位置的输入流
                inStream = entity.getContent();
                // Progress is file length over this entity length; 512 bytes written of 2048
                // reports 0.25.
                long outFileLength = response.getEntity().getContentLength();
                byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
                int len = -1;
                while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                    outRandom.write(buffer, 0, len);
                    if (!dStatusListener.downloadStatusChange(outRandom.length()
                            / (double) outFileLength)) {
                        downloadStatus = 0;
                        return;
                    }
                }
                downloadStatus = 1;
            } else {
                // The status code travels in the message, e.g. a 404 reply yields text ending in
                // (404), and the catch below turns it into status 3.
                throw new NullPointerException("数据异常,请检查你的网络(" + httpResponseCode + ")");
            }
        } catch (Exception e) {
            downloadStatus = 3;
            ErrorUtils.outErrorLog(e);
            downloadError = e;
        } finally {
            LogUtils.println("下载线程结束 finally 开始");
            if (outRandom != null) {
                try {
                    outRandom.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
            try {
                // 根据返回状态通知监听器
                switch (downloadStatus) {
                    case 1:
                        dStatusListener.downloadSuccess(outFile);
                        break;
                    case 2:
                        dStatusListener.downloadResponseIllegal(outFile);
                        break;
                    case 3:
                        dStatusListener.downloadError(downloadError,outFile);
                    default:
                        break;
                }
            } catch (Exception e) {
                ErrorUtils.outErrorLog(e);
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e1) {
                    ErrorUtils.outErrorLog(e1);
                }
            }
            //断开连接，释放连接
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.println("下载线程结束 finally 结束");
        }
    }

    /**
     * 旧的断点续传下载实现，只接受206响应
     */
    private static void downloadFile2(DownloadStatusListener dStatusListener,
                                      String fileUrlStr, File outFile) {
        // Resumable download on HttpURLConnection: it sends the same Range header but accepts only
        // 206, so a server that ignores Range and answers 200 leads to downloadResponseIllegal
        // with nothing written. Only a 6000 ms connect timeout is set; reads use the connection's
        // default timeout.
        System.out.println("======" + fileUrlStr);
        HttpURLConnection httpUrlConnection = null;
        InputStream inStream = null;
        RandomAccessFile outRandom = null;
        int downloadStatus = 1;
        Exception downloadError = null;
        try {
            httpUrlConnection = (HttpURLConnection) new URL(fileUrlStr)
                    .openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setConnectTimeout(6000);

            File outDirFile = outFile.getParentFile();
            if (!outDirFile.exists()) {
                outDirFile.mkdirs();
            }

            outRandom = new RandomAccessFile(outFile, "rw");
            // This length is the resume offset; it must be read before the Range property is set,
            // which in turn must precede getResponseCode, the call that connects.
            long outFileLength = outRandom.length();

            // 设置断点续传字段
            httpUrlConnection.setRequestProperty("Range", "bytes="
                    + outFileLength + "-");

            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // 获取服务器指定数据位置的输入流
                inStream = httpUrlConnection.getInputStream();
                // 指定输出开始位置
                outRandom.seek(outFileLength);
                // getContentLength covers only the remaining range, so adding it to the offset
                // gives the full size used as the progress divisor.
                outFileLength += httpUrlConnection.getContentLength();
                byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
                int len = -1;
                while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                    outRandom.write(buffer, 0, len);
                    if (!dStatusListener.downloadStatusChange(outRandom.length()
                            / (double) outFileLength)) {
                        downloadStatus = 0;
                        return;
                    }
                }
                downloadStatus = 1;
            } else {
                downloadStatus = 2;
            }
        } catch (Exception e) {
            downloadStatus = 3;
            ErrorUtils.outErrorLog(e);
            downloadError = e;
            dStatusListener.downloadError(e,outFile);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e1) {
                    ErrorUtils.outErrorLog(e1);
                }
            }
            if (outRandom != null) {
                try {
                    outRandom.close();
                } catch (IOException e) {
                    ErrorUtils.outErrorLog(e);
                }
            }
            // Stream, file and connection are all released before the listener is notified below.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            try {
                // 根据返回状态通知监听器
                switch (downloadStatus) {
                    case 1:
                        dStatusListener.downloadSuccess(outFile);
                        break;
                    case 2:
                        dStatusListener.downloadResponseIllegal(outFile);
                        break;
                    case 3:
                        dStatusListener.downloadError(downloadError,outFile);
                    default:
                        break;
                }
            } catch (Exception e) {
                ErrorUtils.outErrorLog(e);
            }
        }
    }

    /**
     * 上传文件，取消上传时不通知监听器结果
     *
     * @param parameter     文本类型参数
     * @param fileBodyList  需要上传的文件列表
     * @param uploadStatusListener 上传状态监听器
     */
    public static void uploadFiles(String url, Map<String, String> parameter,
                                   List<FileBody> fileBodyList, UploadStatusListener uploadStatusListener) {
        // Posts a multipart body built from the text fields and the files in fileBodyList,
        // reporting progress and the result through uploadStatusListener. Each FileBody's
        // getTypeName() text is written raw as that file's part header, so it must itself hold the
        // boundary line, headers and empty line, such as text built by getRequestFilePayload.
        // Status 1 sends uploadSuccess with the reply parsed as JSON, 3 sends uploadError, and 0
        // after a cancel sends nothing.
        LogUtils.println("===上传文件数据地址+" + url);
        int upLoadStatus = 1;
        String resultMsg = null;
        HttpURLConnection httpUrlConnection = null;
        DataOutputStream out = null;
        InputStream in = null;
        try {
            String end = "\r\n";
            StringBuilder textEntity = new StringBuilder();
            // 构建文本类型参数实体数据
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                textEntity.append(new StringBuilder("--").append(BOUNDARY)
                        .append(end).toString());
                textEntity.append(new StringBuilder(
                        "Content-Disposition: form-data; name=\"")
                        .append(entry.getKey()).append("\"")
                        .append(end).toString());
                textEntity.append(end);
                textEntity.append(entry.getValue()).append(end);
            }
            byte[] textEntityBytes = textEntity.toString().getBytes("UTF-8");
            // 构建结束标识、边界数据
            final byte[] endBoundaryBytes = ("--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            // 设置请求属性
            URL u = new URL(url);
            httpUrlConnection = (HttpURLConnection) u.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            // Connect and read timeouts are a fixed 30 000 ms here, not the shared fields.
            httpUrlConnection.setConnectTimeout(30000);
            httpUrlConnection.setReadTimeout(30000);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            // 设置文件长度
            long totalSize = 0;
            long filePayloadSize = 0;
            // Sizes are taken before streaming: each file's length on disk and the UTF-8 byte
            // count of its header text.
            for (int i = 0; i < TypeUtils.getListSize(fileBodyList); i++) {
                FileBody fileBody = TypeUtils.getListObject(fileBodyList, i);
                // 循环获得每个文件的字节数
                totalSize += fileBody.getFile().length();
                filePayloadSize += fileBody.getTypeName().getBytes("UTF-8").length;
            }
            // Declared size is text bytes, file bytes, header bytes, closing boundary and one
            // 2-byte CRLF per file. Example: 50 bytes of fields, files of 1000 and 3000 bytes with
            // 120- and 118-byte headers and a 32-byte closing boundary give 50 + 4000 + 238 + 32 +
            // 4 = 4324.
            long requestLength = textEntityBytes.length
                    + totalSize
                    + filePayloadSize
                    + endBoundaryBytes.length
                    + (end.length() * TypeUtils.getListSize(fileBodyList));
            // 设置Http普通请求头
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("User-Agent",
                    "Mozilla/4.0");
            // 设置Http 上传文件请求头
            httpUrlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            // This value must equal the bytes the loop below actually writes.
            httpUrlConnection.setRequestProperty("Content-Length",
                    String.valueOf(requestLength));
            // 上传数据
            out = new DataOutputStream(httpUrlConnection.getOutputStream());
            // 写入数据
            out.write(textEntityBytes);
            // lens counts file bytes across all files, so progress covers the whole upload and is
            // checked before each chunk is written; with 4000 bytes in total and 1024 sent, the
            // next check reports 0.256.
            int lens = 0;
            for (int i = 0; i < TypeUtils.getListSize(fileBodyList); i++) {
                FileBody fileBody = TypeUtils.getListObject(fileBodyList, i);
                InputStream inputStream = null;
                try {
                    // Each file is opened only when its turn comes and closed in the finally
                    // below, also when the listener cancels.
                    inputStream = new FileInputStream(fileBody.getFile());
                    // 文件数据包头
                    String payload = fileBody.getTypeName();
                    out.write(payload.getBytes("UTF-8"));
                    byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        if (!uploadStatusListener.uploadStatusChange((double) lens
                                / totalSize)) {
                            upLoadStatus = 0;
                            // Returning runs the finally blocks: the file and output stream are
                            // closed and status 0 sends no listener result.
                            return;
                        }
                        out.write(buffer, 0, len);
                        lens += len;
                    }
                    // This CRLF ends the file bytes, so the closing boundary, which has no leading
                    // CRLF in this method, starts on its own line; these are the 2 bytes per file
                    // counted in requestLength.
                    out.write(end.getBytes("UTF-8"));
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
            // 写入结束标识、边界数据
            out.write(endBoundaryBytes);
            in = httpUrlConnection.getInputStream();
            // getInputStream on the line above already throws for a 4xx or 5xx status, so such
            // replies reach the catch with the exception's message; this check sees the remaining
            // codes.
            int resultCode = httpUrlConnection.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                // The raw reply is kept as text and parsed as JSON only in finally, just before
                // uploadSuccess.
                resultMsg = inputStream2String(in);
                upLoadStatus = 1;
                LogUtils.println("===上传文件数据地址+" + url);
            } else {
                resultMsg = "数据异常,请检查你的网络（" + resultCode + "）";
                upLoadStatus = 3;
            }
        } catch (Exception e) {
            upLoadStatus = 3;
            // getMessage can return null, in which case uploadError receives null.
            resultMsg = e.getMessage();
            LogUtils.outException(e);
        } finally {
            try {
                // Output is flushed and closed, and the reply stream closed, before any listener
                // method runs.
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // 根据返回状态通知监听器
                switch (upLoadStatus) {
                    case 1:
                        // Parsing runs inside this try, so if getJsonObject throws, the failure is
                        // logged and uploadSuccess is not called.
                        uploadStatusListener.uploadSuccess(JsonUtils.getJsonObject(resultMsg));
                        break;
                    case 3:
                        uploadStatusListener.uploadError(resultMsg);
                    default:
                        break;
                }
            } catch (Exception e) {
                ErrorUtils.outErrorLog(e);
            }
        }
    }

    /**
     * 文件下载状态监听接口
     *
     */
    public interface DownloadStatusListener {
        /**
         * 文件下载成功
         *
         * @param outputFile 下载到的文件对象
         */
        public void downloadSuccess(File outputFile);

        /**
         * 文件下载状态改变
         *
         * @param progress 文件下载百分比
         * @return true 继续下载<br>
         * false 取消下载
         */
        public boolean downloadStatusChange(double progress);

        /**
         * 文件下载失败(响应状态非法)
         *
         * @param outputFile 下载到的文件对象
         */
        public void downloadResponseIllegal(File outputFile);

        /**
         * 文件下载失败
         *
         * @param ex 失败原因
         * @param outputFile 下载到的文件对象
         */
        public void downloadError(Exception ex, File outputFile);
    }

    /**
     * 文件上传状态监听接口
     */
    public interface UploadStatusListener {
        /**
         * 文件上传成功
         *
         * @param resultJsonObj 服务器返回的json
         */
        public void uploadSuccess(JSONObject resultJsonObj);

        /**
         * 文件上传状态改变
         *
         * @param progress 文件上传百分比
         * @return true 继续上传<br>
         * false 取消上传
         */
        public boolean uploadStatusChange(double progress);

        /**
         * 文件上传失败
         *
         * @param errorMsg 文件上传失败描述信息
         */
        public void uploadError(String errorMsg);
    }

}
