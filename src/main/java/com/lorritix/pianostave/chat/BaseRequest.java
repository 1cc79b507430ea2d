/*
 * Sends HTTP POST requests on background threads and delivers each outcome on the main thread,
 * through mHandle, to the RequestJsonResult callback if one is set. sendPostRequest stores the
 * URL, parameters and service object in fields and starts a thread on this instance, whose run()
 * posts them as a URL-encoded form. uploadFiles and uploadListFiles each build a multipart body
 * with a declared fixed length, stream the text fields and then each file, and write cumulative
 * percent progress into the app's record map. Once a response arrives it is parsed as a JSON
 * object and passed to requestJsonSuccess, or requestFailed is called through httpException, both
 * with mServiceObject; a view whose isResponseResult() is false gets neither. The uploads share
 * httpUrlConnection, canShutDown and HTTP_ERROR_CODE with shuoDown, which another thread can call
 * to cut off a body still being written.
 */
package com.lorritix.pianostave.chat;

import android.os.Handler;
import android.os.Looper;

import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.iview.IView;
import com.lorritix.pianostave.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest implements Runnable{
    /**
     * Set by sendPostRequest and read by run() on the worker thread; run() sends nothing if either
     * this or mUrl is null.
     */
    private Map<String, String> mParameter;
    private String mUrl;
    /**
     * May be null, in which case results are always delivered; otherwise each response path checks
     * isResponseResult() and stays silent when it is false.
     */
    IView iView;
    /**
     * Handed back unchanged to every success and failure callback, so the receiver can tell which
     * request a result belongs to.
     */
    private Object mServiceObject;
    /**
     * Read on the main thread when a posted result runs, not when the request starts; if it is
     * null then, the result is dropped.
     */
    private RequestJsonResult mRequestJsonResult;
    private ResponseProgress mResponseProgress;

    public ResponseProgress getmResponseProgress() {
        return mResponseProgress;
    }

    public void setmResponseProgress(ResponseProgress mResponseProgress) {
        this.mResponseProgress = mResponseProgress;
    }

    public RequestJsonResult getRequestJsonResult() {
        return mRequestJsonResult;
    }

    public void setRequestJsonResult(RequestJsonResult mRequestJsonResult) {
        this.mRequestJsonResult = mRequestJsonResult;
    }

    public Object getServiceObject() {
        return mServiceObject;
    }

    public void setServiceObject(Object mServiceObject) {
        this.mServiceObject = mServiceObject;
    }

    /**
     * Each multipart part opens with PREFIX + BOUNDARY + LINE_END, and the body closes with PREFIX
     * + BOUNDARY + PREFIX; BOUNDARY must match the boundary advertised in the Content-Type header.
     */
    private static final String PREFIX = "--" ;
    private static final String LINE_END = "\r\n";
    private static final String BOUNDARY = "Boundary+0xAbCdEfGbOuNdArY";


    public BaseRequest(IView iView) {
        this.iView = iView;
    }


    /**
     * Each call overwrites the shared fields that run() reads once its new thread starts, so the
     * thread uses whatever values the fields hold at that moment.
     */
    protected void sendPostRequest(String url,Map<String, String> parameter, Object object){
        mUrl=url;
        mParameter=parameter;
        mServiceObject=object;
        new Thread(BaseRequest.this).start();
    }

    /**
     * Copies the stream one byte at a time until read() returns -1 and decodes the bytes with the
     * platform default charset; the stream is not closed here, so the caller closes it.
     */
    public static String inputStream2String(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        while ((i = inputStream.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }

    /**
     * Builds key=value pairs joined by '&', in the map's iteration order, URL-encoding only the
     * values. For example, {a: "x y", b: null} gives "a=x+y&b=null", because a null value is
     * written as the literal text null.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value=entry.getValue();
                stringBuffer.append(entry.getKey())
                        .append("=");
                if (value != null)
                    stringBuffer.append(URLEncoder.encode(value, encode));
                else
                    stringBuffer.append("null");
                stringBuffer.append("&");
            }
            // With an empty map the buffer is empty, so deleteCharAt(-1) throws; the catch logs it
            // and an empty buffer is returned. Any other exception, such as an unsupported
            // encoding, returns whatever was built up to that point.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
        } catch (Exception e) {
            LogUtils.outException(e);
        }
        return stringBuffer;
    }

    /**
     * Failure code reported by the uploads. run() always reports 1000, and shuoDown() changes this
     * value to HTTP_ERROR_CODESHUT until the next upload starts.
     */
    int HTTP_ERROR_CODE = RequestResult.HTTP_ERROR_CODE;
    /**
     * Failure code that the uploads report after shuoDown has disconnected their connection.
     */
    int HTTP_ERROR_CODESHUT=1001;
    /**
     * Set true when an upload thread starts and false once its closing delimiter is written;
     * shuoDown disconnects only while it is true.
     */
    private Boolean canShutDown=false;
    @Override
    public void run() {
        // Returns without any callback, so a caller waiting for a result hears nothing.
        if (mUrl==null||mParameter==null)
            return;
        // The body is built before connecting so that Content-Length can be set from its exact
        // byte count.
        byte[] requestData = getRequestData(mParameter, "UTF-8").toString().getBytes();   //获得请求体
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {

            URL postUrl = new URL(mUrl);
            httpURLConnection = (HttpURLConnection) postUrl.openConnection();
            httpURLConnection.setConnectTimeout(10000);//连接超时 单位毫秒
            httpURLConnection.setReadTimeout(20000);//读取超时 单位毫秒
            httpURLConnection.setDoInput(true);     //允许输入流
            httpURLConnection.setDoOutput(true);    //允许输出流
            httpURLConnection.setRequestMethod("POST");     //请求方式
            httpURLConnection.setUseCaches(false);  //不允许使用缓存
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置请求体的类型是文本类型
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(requestData.length));   //设置请求体的长度
            outputStream = httpURLConnection.getOutputStream();     //获得输出流，向服务器写入数据
            outputStream.write(requestData);
            outputStream.flush();
            // getInputStream() throws for error statuses such as 404 or 500, so those requests
            // reach the catch block and are reported as failures from there.
            int response = httpURLConnection.getResponseCode();            //获得服务器的响应码
            inputStream = httpURLConnection.getInputStream();
            // The streams are still closed in finally, but no success or failure is posted.
            if (iView!=null && !iView.isResponseResult())
                return;
            // Only 200 counts as success; any other status that got this far, such as 204, is
            // reported as a failure.
            if (response == HttpURLConnection.HTTP_OK) {
                // The body is read on the worker thread and only the parsed result is handed to
                // the main thread, so the callback never blocks on the network.
                final String result=inputStream2String(inputStream);
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestJsonResult!=null){

                            try {
                                mRequestJsonResult.requestJsonSuccess(mServiceObject, new JSONObject(result));
                            }catch (Exception e){
                                LogUtils.outException(e);
                                // A body that is not a JSON object, or an exception thrown by
                                // requestJsonSuccess itself, turns into a failure callback that
                                // httpException posts as a later main-thread message.
                                httpException(mServiceObject, RequestResult.HTTP_ERROR_CODE);
                            }
                        }
                    }
                });
            } else {
                httpException(mServiceObject, RequestResult.HTTP_ERROR_CODE);
            }
        } catch (Exception e) {
            LogUtils.outException(e);
            httpException(mServiceObject, RequestResult.HTTP_ERROR_CODE);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                   LogUtils.outException(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Bound to the main looper, whichever thread creates this instance, so every Runnable posted
     * here runs on the main thread.
     */
    protected Handler mHandle = new Handler(Looper.getMainLooper());

    /**
     * Callable from any thread; it only posts, and requestFailed runs later on the main thread if
     * a callback is set by then.
     */
    public void httpException(final Object object,final int code){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestJsonResult!=null){
                    mRequestJsonResult.requestFailed(object,code);
                }
            }
        });
    }



    /**
     * Holds the connection of the most recently started upload, so that shuoDown, called from
     * another thread, can reach it.
     */
    private HttpURLConnection httpUrlConnection;
    /**
     * Always sets isCancel, but disconnects only while an upload body is being written, that is,
     * while canShutDown is true. It then switches the upload failure code to HTTP_ERROR_CODESHUT
     * until the next upload starts. It returns true only if it disconnected. It never touches the
     * connection in run(), which is a local variable.
     */
    protected Boolean shuoDown(){
        isCancel=true;
        Boolean b=false;
        if (httpUrlConnection!=null && canShutDown){
            httpUrlConnection.disconnect();
            HTTP_ERROR_CODE=HTTP_ERROR_CODESHUT;
            b=true;
        }
        return b;
    }

    /**
     * Sends every file as a part named "pic" with the same file name and content type, after one
     * part per text field, on a new thread.
     */
    @Deprecated
    protected void uploadFiles(final String url,final Map<String, String> parameter, final List<InputStream> files,
                               final Object object, final RequestResult.HttpContentType contentType) {
        // Set on the calling thread before the upload thread starts, so every callback from this
        // upload carries this object.
        mServiceObject=object;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                OutputStream output = null;
                InputStream inputStream = null;
                try {
                    canShutDown=true;
                    // Resets the failure code that an earlier shuoDown may have switched, so this
                    // upload starts with the default code.
                    HTTP_ERROR_CODE = RequestResult.HTTP_ERROR_CODE;
                    // Field names and values are written raw, without escaping, and a null value
                    // is written as the text null.
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> entry : parameter.entrySet()) {
                        sb.append(PREFIX)
                                .append(BOUNDARY)
                                .append(LINE_END);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append(LINE_END);
                        sb.append(LINE_END);
                        sb.append(entry.getValue()).append(LINE_END);
                    }

                    // The fields are encoded as UTF-8 here so that their length is counted in
                    // bytes, as the declared body length needs.
                    byte[] fileDivider = sb.toString().getBytes("UTF-8");
                    // The leading LINE_END ends the last file part, which is why no file is
                    // followed by its own CRLF.
                    byte[] end_data = (LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8");
                    int l = 0, k = 0;

                    // Stays 0 for a content type other than PNG, AMR and MP4, matching the empty
                    // part header written for such files below.
                    int partHeaderLength = 0;
                    if (contentType == RequestResult.HttpContentType.PNG) {
                        // Every file gets the same header, so its length is taken once and
                        // multiplied by the file count; String.length() equals the byte count only
                        // because the header is plain ASCII.
                        partHeaderLength = getRequestFilePayload("pic", "pic.png", "image/png").length();
                    } else if (contentType == RequestResult.HttpContentType.AMR) {
                        partHeaderLength = getRequestFilePayload("pic", "pic.amr", "audio/mpeg").length();
                    } else if (contentType == RequestResult.HttpContentType.MP4) {
                        partHeaderLength = getRequestFilePayload("pic", "pic.mp4", "video/mpeg4").length();
                    }

                    // Each stream's available() must equal its full remaining size, because l
                    // feeds both the declared body length and the progress percentage; k counts
                    // the files.
                    for (InputStream inputStream1 : files) {
                        l = inputStream1.available() + l;
                        k++;
                    }

                    URL url1 = new URL(url);
                    // Stored in the shared field rather than a local so that shuoDown can
                    // disconnect it.
                    httpUrlConnection = (HttpURLConnection) url1.openConnection();
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setConnectTimeout(10000);//连接超时 单位毫秒
                    // The read timeout is 120 seconds here, against 20 seconds in run() and
                    // uploadListFiles.
                    httpUrlConnection.setReadTimeout(120000);//读取超时 单位毫秒
                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setRequestMethod("POST");
                    // Body length is text fields + file bytes + one part header per file + one CRLF
                    // between consecutive files + closing delimiter. For example, fields 100, files
                    // 500 and 300, header 120 and end 40 give 100 + 800 + 2*120 + 2 + 40 = 1182.
                    // This must be set before getOutputStream().
                    httpUrlConnection.setFixedLengthStreamingMode(fileDivider.length + l +k* partHeaderLength + Math.max(k - 1, 0) * LINE_END.length() + end_data.length);
                    httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpUrlConnection.setRequestProperty("User-Agent", "Mozilla/4.0");
                    httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(fileDivider.length + l + k*partHeaderLength + Math.max(k - 1, 0) * LINE_END.length() + end_data.length ));
                    // With fixed-length streaming the body is sent without being buffered whole,
                    // and writing more or fewer bytes than declared raises an IOException that
                    // reaches the catch block.
                    output = new DataOutputStream(httpUrlConnection.getOutputStream());
                    output.write(fileDivider);
                    int len_a = 0;
                    for (int i = 0; i < files.size(); i++) {
                        InputStream in = null;
                        try {
                            in = files.get(i);
                            String partHeader = "";
                            if (contentType == RequestResult.HttpContentType.PNG) {
                                partHeader = getRequestFilePayload("pic", "pic.png", "image/png");
                            } else if (contentType == RequestResult.HttpContentType.AMR) {
                                partHeader = getRequestFilePayload("pic", "pic.amr", "audio/mpeg");
                            } else if (contentType == RequestResult.HttpContentType.MP4) {
                                partHeader = getRequestFilePayload("pic", "pic.mp4", "video/mpeg4");
                            }
                            // A CRLF goes only between files, which is the Math.max(k - 1, 0) term
                            // in the declared length.
                            if (i > 0) {
                                output.write(LINE_END.getBytes("UTF-8"));
                            }
                            output.write(partHeader.getBytes("UTF-8"));
                            byte data[] = new byte[1024];
                            int len = 0;
                            String fileNameString=null;
                            // The lowercase key is checked first; if neither key is present,
                            // fileNameString stays null.
                            if (parameter.containsKey("recordname")){
                                fileNameString=parameter.get("recordname");
                            }else if (parameter.containsKey("recordName")){
                                fileNameString=parameter.get("recordName");
                            }
                            while ((len = in.read(data)) != -1) {
                                output.write(data, 0, len);
                                len_a = len_a + len;
                                // Progress is written only when the app's record map already holds
                                // this name, and it is stored as a decimal string.
                                if (PianoApp_.getInstance().mYRecordHashMap.containsKey(fileNameString)){
                                    // Percent of the declared total sent so far. For example,
                                    // len_a 500 of l 2000 gives 25. len_a runs across all files,
                                    // so progress is cumulative against the combined total.
                                    int ss=(int)(1.0f*len_a/l*100);
                                    PianoApp_.getInstance().mYRecordHashMap.put(fileNameString,ss+"");
                                }
                            }
                        } finally {
                            if (in != null) {
                                // Each stream is closed as soon as it has been copied; closeFiles
                                // closes the list again in finally.
                                in.close();
                            }
                        }
                    }
                    output.write(end_data);
                    // The body is complete, so from here shuoDown no longer disconnects this
                    // connection.
                    canShutDown=false;
                    // The input stream is fetched before getResponseCode(), so an error status
                    // throws here and is reported through the catch block.
                    inputStream = httpUrlConnection.getInputStream();
                    if (iView!=null &&  !iView.isResponseResult())
                        return;

                    int response = httpUrlConnection.getResponseCode();            //获得服务器的响应码
                    if (response == HttpURLConnection.HTTP_OK) {

                        final String result=inputStream2String(inputStream);
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mRequestJsonResult!=null){
                                    try {
                                        // As in run(), a parse failure here is logged and reported
                                        // as a failure.
                                        mRequestJsonResult.requestJsonSuccess(mServiceObject,new JSONObject(result));
                                    }catch (Exception e){
                                       LogUtils.outException(e);
                                       httpException(mServiceObject, HTTP_ERROR_CODE);
                                    }
                                }
                            }
                        });
                    } else {
                        // HTTP_ERROR_CODE is read from the field when the failure is posted, so a
                        // shuoDown during this upload can change the reported code.
                        httpException(mServiceObject, HTTP_ERROR_CODE);
                    }
                } catch (Exception e) {
                    LogUtils.outException(e);
                    // A disconnect by shuoDown while the body is being written surfaces here as an
                    // IOException.
                    httpException(mServiceObject, HTTP_ERROR_CODE);
                } finally {
                    if (output != null) {
                        try {
                            output.flush();
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Also closes any streams the loop never reached, for example when the
                    // connection failed to open.
                    closeFiles(files);
                }
            }
        };
        new Thread(run).start();
    }

    /** Closes the upload's file streams, whatever state the upload ended in. */
    private static void closeFiles(List<InputStream> files) {
        if (files != null) {
            for (InputStream file : files) {
                try {
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like uploadFiles, but each file takes its content type from contentTypeList at the same
     * index, and every file part, the last included, ends with a CRLF. contentTypeList must be at
     * least as long as files; an entry other than png, amr or mp4 leaves partHeaders[i] null, its
     * length() call throws, and the upload is reported as a failure.
     */
    protected void uploadListFiles(final String url,final Map<String, String> parameter, final List<InputStream> files,
                                   final Object object, final List<String> contentTypeList) {
        mServiceObject=object;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                OutputStream output = null;
                InputStream inputStream = null;
                try {
                    canShutDown=true;
                    HTTP_ERROR_CODE = RequestResult.HTTP_ERROR_CODE;
                    // Written after every file, so the closing delimiter in over needs no leading
                    // CRLF.
                    String endData =LINE_END;
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> entry : parameter.entrySet()) {
                        sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append(LINE_END);
                        sb.append(LINE_END);
                        sb.append(entry.getValue()).append(LINE_END);
                    }

                    byte[] fieldsBytes = sb.toString().getBytes("UTF-8");
                    byte[] over = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8");
                    int l = 0;

                    // Headers are built before connecting because their lengths are part of the
                    // declared body length.
                    String[] partHeaders=new String[files.size()];
                    for (int i = 0; i < files.size(); i++) {
                        if (contentTypeList.get(i).equalsIgnoreCase("png")) {
                            partHeaders[i] = getRequestFilePayload("pic", "pic.png", "image/png");
                        } else if (contentTypeList.get(i).equalsIgnoreCase("amr")) {
                            partHeaders[i] = getRequestFilePayload("pic", "pic.amr", "audio/mpeg");
                        } else if (contentTypeList.get(i).equalsIgnoreCase("mp4")) {
                            partHeaders[i] = getRequestFilePayload("pic", "pic.mp4", "video/mpeg4");
                        }
                        // Unlike uploadFiles, l here counts each file's header and trailing CRLF
                        // as well as its bytes. For example, files of 500 and 300 bytes with
                        // 120-byte headers give l = 622 + 422 = 1044, so progress reaches only
                        // 800/1044*100 = 76 once every file byte is sent.
                        l = files.get(i).available()+ l + partHeaders[i].length()+endData.length();
                    }

                    URL urlc = new URL(url);
                    httpUrlConnection = (HttpURLConnection) urlc.openConnection();
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setConnectTimeout(10000);//连接超时 单位毫秒
                    httpUrlConnection.setReadTimeout(20000);//读取超时 单位毫秒
                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setRequestMethod("POST");
                    // Total is fields + files with headers and CRLFs + closing delimiter, and it
                    // must equal the bytes written below.
                    httpUrlConnection.setFixedLengthStreamingMode(fieldsBytes.length + l +  over.length);
                    httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpUrlConnection.setRequestProperty("User-Agent", "Mozilla/4.0");
                    httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(fieldsBytes.length + l + over.length));
                    output = new DataOutputStream(httpUrlConnection.getOutputStream());
                    output.write(fieldsBytes);
                    // Looked up once, before the file loop, unlike uploadFiles, which looks it up
                    // for each file.
                    String fileNameString=null;
                    if (parameter.containsKey("recordname")){
                        fileNameString=parameter.get("recordname");
                    }else if (parameter.containsKey("recordName")){
                        fileNameString=parameter.get("recordName");
                    }
                    int len_a = 0;
                    for (int i = 0; i < files.size(); i++) {
                        InputStream in = null;
                        try {
                            in = files.get(i);
                            output.write(partHeaders[i].getBytes("UTF-8"));
                            byte data[] = new byte[1024];
                            int len = 0;
                            while ((len = in.read(data)) != -1) {
                                output.write(data, 0, len);
                                len_a = len_a + len;
                                if (PianoApp_.getInstance().mYRecordHashMap.containsKey(fileNameString)){
                                    int ss=(int)(1.0f*len_a/l*100);
                                    PianoApp_.getInstance().mYRecordHashMap.put(fileNameString,ss+"");
                                }
                            }
                            output.write(endData.getBytes("UTF-8"));
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    }
                    output.write(over);
                    // The body is complete, so from here shuoDown no longer disconnects this
                    // connection.
                    canShutDown=false;
                    inputStream = httpUrlConnection.getInputStream();
                    // No callback is posted if the view no longer accepts results; the streams are
                    // still closed in finally.
                    if (iView!=null &&  !iView.isResponseResult())
                        return;
                    int response = httpUrlConnection.getResponseCode();            //获得服务器的响应码
                    if (response == HttpURLConnection.HTTP_OK) {
                        final String result=inputStream2String(inputStream);
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mRequestJsonResult!=null){
                                    try {
                                        mRequestJsonResult.requestJsonSuccess(mServiceObject,new JSONObject(result));
                                    }catch (Exception e){
                                       LogUtils.outException(e);
                                       httpException(mServiceObject, HTTP_ERROR_CODE);
                                    }
                                }
                            }
                        });

                    } else {
                        LogUtils.println("服务器返回异常" + response);
                        httpException(mServiceObject, HTTP_ERROR_CODE);
                    }
                } catch (Exception e) {
                   LogUtils.outException(e);
                    httpException(mServiceObject, HTTP_ERROR_CODE);
                } finally {
                    try {
                        if (output != null) {
                            output.flush();
                            output.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closes any file streams that the loop never reached when the upload failed
                    // early.
                    closeFiles(files);
                }
            }
        };
        new Thread(run).start();
    }

    /**
     * @param name            变量名称
     * @param fileName        文件
     * @param fileContentType 文件类型  如png
     */
    public String getRequestFilePayload(String name, String fileName, String fileContentType) {
        String sb1 = "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END;
        String sb2 = "Content-Type: " + fileContentType + LINE_END;
        String fileDivider =
                PREFIX + BOUNDARY + LINE_END + sb1 + sb2 + LINE_END;
        return fileDivider;
    }

    private boolean isCancel;

    /**
     * Returns the empty string when the key is absent; if the key is present, getString may still
     * throw JSONException, which propagates to the caller.
     */
    public static String getJsonString(JSONObject jsonObject, String name) throws JSONException {
        String result = "";
        if (jsonObject.has(name))
            result = jsonObject.getString(name);
        return result;
    }

    //判断字符串是否为JSONObject格式
    public static boolean isJsonString(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    //判断字符串是否为JSONArray格式
    public static boolean isJsonArrayString(String content) {
        // Only whether parsing succeeds matters, and the parsed array is discarded; object text
        // such as "{}" gives false here.
        try {
            JSONArray jsonObject = new JSONArray(content);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }
}
