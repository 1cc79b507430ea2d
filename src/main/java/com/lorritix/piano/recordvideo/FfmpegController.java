/*
 * Installs a bundled ffmpeg executable from a raw resource into the app's private "bin" directory
 * and runs ffmpeg commands against it. The constructor copies the binary and marks it executable,
 * storing its path in mFfmpegBin, which stays null if installation fails. cutVideo builds a
 * crop-and-scale argument list and passes it through execFFMPEG to execProcess, which starts the
 * process in the binary's directory. Two StreamGobbler threads stream stdout and stderr line by
 * line to a ShellCallback, and processComplete reports the exit code. getVideoFrame separately
 * extracts one frame using MediaMetadataRetriever.
 */
package com.lorritix.piano.recordvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.lorritix.piano.util.TimeFormatter;
import com.lorritix.pianostave.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FfmpegController {
  private static final String TAG = "FFMPEG";
  private String mFfmpegBin;
  private String mCmdCat = "sh cat";

  private File mFileTemp;

  /**
   * <p>
   * Manages the FFMPEG binary, which is installed to the application's
   * bin directory.
   * </p>
   * 
   * @param context
   */
  public FfmpegController(Context context) {
    installBinaries(context, false);

  }

  /**
   * <p>
   * Installs the FFMPEG binary to the application's bin directory, so that
   * it can be executed later. An existing file is always replaced.
   * </p>
   * 
   * @param context
   */
  public void installBinaries(Context context, boolean overwrite) {
    // A failed install leaves mFfmpegBin null, and every later execFFMPEG call then throws
    // IOException.
    mFfmpegBin = installBinary(context, R.raw.ffmpeg, "ffmpeg", overwrite);
  }

  /**
   * <p>
   * Returns the path to the FFMPEG binary.
   * </p>
   * 
   * @return
   */
  public String getBinaryPath() {
    return mFfmpegBin;
  }

  /**
   * 安装二进制文件
   * 
   * @param context
   * @param resId
   * @param filename
   * @param overwrite
   * @return 安装后的路径，失败时为null
   */
  private static String installBinary(Context context, int resId,
      String filename, boolean overwrite) {
    String binaryPath = null;
    try {
      File file = new File(context.getDir("bin", 0), filename);
      // The file is deleted whatever overwrite is, so every construction copies the resource
      // again.
      if (file.exists()) {
        file.delete();
      }

      copyRawFile(context, resId, file, "0755");
      binaryPath = file.getCanonicalPath();
    } catch (Exception e) {
      // Any exception, including a failed chmod wait, is logged and turned into a null return.
      Log.e(TAG, "installBinary failed: " + e.getLocalizedMessage());
      return null;
    }
    return binaryPath;
  }

  /**
   * <p>
   * 复制文件到指定路径
   * </p>
   * 
   * @param context
   * @param resId
   * @param file
   * @param mode
   * @throws IOException
   * @throws InterruptedException
   */
  private static void copyRawFile(Context context, int resId, File file,
      String mode) throws IOException, InterruptedException {
    final String abspath = file.getAbsolutePath();
    // Write the binary
    final FileOutputStream out = new FileOutputStream(file);
    final InputStream is = context.getResources().openRawResource(resId);
    byte buf[] = new byte[1024];
    int len;
    // read returns -1 at end of stream, so the loop copies 1024-byte chunks until the resource is
    // exhausted.
    while ((len = is.read(buf)) > 0) {
      out.write(buf, 0, len);
    }
    out.close();
    is.close();
    // Change the permissions
    Runtime.getRuntime().exec("chmod " + mode + " " + abspath).waitFor();
  }

  private void execFFMPEG(List<String> cmds, ShellCallback sc, File f)
      throws IOException, InterruptedException {
    // Owner-only permission 700 is applied again before each run.
    enablePermissions();
    execProcess(cmds, sc, f);
  }

  private void enablePermissions() throws IOException {
    Runtime.getRuntime().exec("chmod 700 " + mFfmpegBin);
  }

  private void execFFMPEG(List<String> cmds, ShellCallback sc)
      throws IOException, InterruptedException {
    if (mFfmpegBin == null)
      throw new IOException("ffmpeg binary is not installed");
    // The working directory is the bin directory that holds the binary.
    execFFMPEG(cmds, sc, new File(mFfmpegBin).getParentFile());
  }

  private int execProcess(List<String> cmds, ShellCallback sc, File wkDir)
      throws IOException, InterruptedException {
    for (String cmd : cmds)
      String.format(Locale.US, "%s", cmd);

    // Each list element becomes one argument with no shell parsing, so paths with spaces need no
    // quoting.
    ProcessBuilder pb = new ProcessBuilder(cmds);
    pb.directory(wkDir);

    StringBuffer cmdlog = new StringBuffer();
    for (String cmd : cmds)
      cmdlog.append(cmd).append(' ');

    // The callback receives the full command line before any process output.
    sc.shellOut(cmdlog.toString());

    Process process = pb.start();
    // catches STDERR
    StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(),
        "ERROR", sc);
    // catches STDOUT
    StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(),
        "OUTPUT", sc);

    // Draining both streams on their own threads stops the process from blocking on a full pipe
    // buffer.
    errorGobbler.start();
    outputGobbler.start();

    int result = process.waitFor();
    // Joining both readers after waitFor makes sure every output line reaches shellOut before
    // processComplete is called.
    errorGobbler.join();
    outputGobbler.join();
    sc.processComplete(result);

    return result;
  }

  private int execProcess(String cmds, ShellCallback sc, File wkDir)
      throws IOException, InterruptedException {

    String cmd = String.format(Locale.US, "%s", cmds);
    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.directory(wkDir);

    Process process = pb.start();
    // catches STDERR
    StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(),
        "ERROR", sc);
    // catches STDOUT
    StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(),
        "OUTPUT", sc);

    errorGobbler.start();
    outputGobbler.start();

    int result = process.waitFor();

    sc.processComplete(result);
    return result;
  }

  /**
   * <p>
   * Callback that receives the console output of the FFMPEG binary when it's
   * running.
   * </p>
   * 
   */
  public interface ShellCallback {
    void shellOut(String msg);

    void processComplete(int exitValue);
  }

  /**
   * <p>
   * FFmpeg命令参数
   * </p>
   * 
   */
  public class Argument {
    public static final String FILE_INPUT = "-i";
    public static final String STARTTIME = "-ss";
    public static final String DURATION = "-t";
    public static final String SIZE = "-s";
    public static final String FREQ_AUDIO = "-ar";
    public static final String CHANNELS_AUDIO = "-ac";
    public static final String BITRATE_AUDIO = "-b:a";
    public static final String AUDIOCODEC = "-acodec";
    public static final String AUDIOBITSTREAMFILTER = "-absf";
    public static final String VIDEOCODEC = "-vcodec";
    public static final String VERBOSITY = "-v";
    public static final String VIDEOBITSTREAMFILTER = "-vbsf";
    public static final String FRAMERATE = "-r";
    public static final String BITRATE_VIDEO = "-b:v";
    public static final String FORMAT = "-f";

    String key;
    String value;
  }

  /**
   * Reads one stream until EOF and forwards each line to the callback; a null callback just drains
   * the stream.
   */
  private class StreamGobbler extends Thread {

    InputStream is;
    String type;
    ShellCallback sc;

    StreamGobbler(InputStream is, String type, ShellCallback sc) {
      this.is = is;
      this.type = type;
      this.sc = sc;
    }

    @Override
    public void run() {

      try {

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        while ((line = br.readLine()) != null) {
          if (sc != null)
            sc.shellOut(line);
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }

    }
  }

  /**
   * @param src
   *          视频源 输入文件地址
   * @param startTime
   *          开始时间
   * @param duration
   *          录像时长 可不用
   * @param x
   *          横向偏移量
   * @param y
   *          纵向偏移量
   * @param size
   *          视频尺寸
   * @param dest
   * @param sc
   * @throws IOException
   * @throws InterruptedException
   */
  public void cutVideo(String src, long startTime, long duration, int x, int y,
      int size, String dest, final ShellCallback sc) throws IOException,
      InterruptedException {
    // For x=10, y=20, size=480 the filter is crop=480:480:10:20 and the output size is 480:480, at
    // a 1500k video bitrate.
    List<String> cmds = new ArrayList<>();
    cmds.add(mFfmpegBin);
    // -y lets ffmpeg overwrite dest without prompting.
    cmds.add("-y");
    // A start time or duration of zero or less is left out, so the cut starts at the beginning or
    // runs to the end of the input.
    if (startTime > 0) {
      cmds.add("-ss");
      // Because -ss comes before -i, ffmpeg seeks in the input before decoding.
      cmds.add(TimeFormatter.formatTime(startTime + ""));
    }
    if (duration > 0) {
      cmds.add("-t");
      cmds.add(duration + "");
    }
    cmds.add("-i");
    cmds.add(src);
    // -strict -2 allows ffmpeg's experimental codecs.
    cmds.add("-strict");
    cmds.add("-2");
    cmds.add("-vf");
    cmds.add(new StringBuffer().append("crop=").append(size).append(":")
        .append(size).append(":").append(x).append(":").append(y).toString());
    cmds.add("-s");
    cmds.add(new StringBuffer().append(size).append(":").append(size)
        .toString());
    cmds.add("-b:v");
    cmds.add("1500k");
    cmds.add(dest);
    // Blocks the caller until ffmpeg exits.
    execFFMPEG(cmds, sc);
  }

  /**
   * @param path
   *          视频文件地址
   * @param time
   *          帧时间
   * @return
   * @throws IOException
   */
  public static Bitmap getVideoFrame(String path, long time) throws IOException {
    // getFrameAtTime takes the time in microseconds, and OPTION_CLOSEST picks the frame nearest to
    // it, not only a sync frame. The result can be null when no frame is found.
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      return retriever.getFrameAtTime(time,
          MediaMetadataRetriever.OPTION_CLOSEST);
    } finally {
      try {
        // A RuntimeException from release is swallowed, so cleanup cannot replace the returned
        // frame or an exception from the try block.
        retriever.release();
      } catch (RuntimeException ex) {

      }
    }
  }
}
