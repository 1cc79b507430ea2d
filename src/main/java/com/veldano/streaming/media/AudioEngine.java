/*
 * Captures 16-bit PCM from the microphone, lets an attached R5Microphone process each chunk,
 * encodes it to AAC-LC with MediaCodec and hands each encoded frame, behind a four-byte length
 * prefix, to an IDataSink. startEngine creates one instance and runs it on its own thread. run
 * opens the recorder and encoder under the class lock, then reads, processes and encodes until
 * stop clears running. Nearly all state is static, so the static accessors and fillInADTSHeader
 * read what the running instance last wrote.
 */
package com.veldano.streaming.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.veldano.streaming.core.SDPTrack;
import com.veldano.streaming.source.R5Microphone;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEngine implements IDataSource, Runnable {

  /**
   * The single engine; startEngine ignores calls while it is set, and closeEngine clears it so a
   * new one can start.
   */
  private static AudioEngine instance;

  private static MediaCodec codec;

  private static int bitrate = 32;
  /**
   * Read by the pump thread and cleared by stop, so it is volatile.
   */
  private static volatile boolean running = true;
  private static AudioRecord recorder;
  private static long totalBytesRead = 0, totalSamples = 0;
  private static boolean useAltBuffer = false;
  private static int channelCount, sampleRate;
  private static R5Microphone microphone;
  private static IDataSink dataSink;
  private static double streamtimeMill = 0;
  private static boolean stereo = false;
  private static long startTime = 0;

  private SDPTrack sdpTrack;
  private boolean stopped;

  /**
   * Codec config bytes taken from the encoder's config output; fillInADTSHeader needs them before
   * it can be called.
   */
  private static byte[] audioSpecificConfig;

  private static int audioObjectType;
  private static int samplingFreqIndex;
  private static int channelConfig;

  private static long audioSampleTime = 0;

  protected AudioEngine(boolean stereo, IDataSink sink) {
    AudioEngine.stereo = stereo;
    dataSink = sink;
  }

  private void configureCodec(MediaFormat format) {
    try {
      codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
      codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      codec.start();
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  private void encodeBuffer(byte[] srcData) {
    if (codec == null) {
      return;
    }
    if (!running) {
      return;
    }

    ByteBuffer[] inputBuffers = codec.getInputBuffers();
    ByteBuffer[] outputBuffers = codec.getOutputBuffers();
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    int outIndex;
    do {
      // Zero timeout drains every ready output first, so each call sends frames encoded from
      // earlier input; any negative index (nothing ready, format or buffer change) ends the drain.
      outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
      if (outIndex > -1) {
        // Equality, not a bit test, so only a buffer whose flags are exactly the config flag is
        // parsed as config: 5 bits object type, 4 bits sampling index spanning two bytes, 4 bits
        // channel config.
        if (MediaCodec.BUFFER_FLAG_CODEC_CONFIG == bufferInfo.flags) {
          audioSpecificConfig = new byte[bufferInfo.size];
          outputBuffers[outIndex].get(audioSpecificConfig, 0, bufferInfo.size);
          audioObjectType = (audioSpecificConfig[0] >> 3) & 0x1F;
          samplingFreqIndex = ((audioSpecificConfig[0] & 0x07) << 1) | ((audioSpecificConfig[1] >> 7) & 0x01);
          channelConfig = (audioSpecificConfig[1] >> 3) & 0x0F;
        } else {
          if (bufferInfo.size > 8191) {
            System.out.println("uhoh!");
          }
          // The prefix holds 16, then the frame size shifted left by 3 in two bytes; for a
          // 300-byte frame, 2400 gives 0x09, 0x60.
          int bodyLen = bufferInfo.size << 3;
          byte[] adts = new byte[bufferInfo.size + 4];

          adts[0] = 0x00;
          adts[1] = 0x10;
          adts[2] = (byte) (bodyLen >> 8);
          adts[3] = (byte) (bodyLen & 0xFF);

          outputBuffers[outIndex].get(adts, adts.length - bufferInfo.size, bufferInfo.size);

          IDataSink.PacketDataGroup group = new IDataSink.PacketDataGroup();
          group.source = this;
          group.timeUS = bufferInfo.presentationTimeUs;

          IDataSink.PacketData packet = new IDataSink.PacketData();
          packet.outData = adts.clone();
          group.packets.add(packet);
          dataSink.write(group);
        }
        codec.releaseOutputBuffer(outIndex, false);
      }
    } while (outIndex > -1);

    int consumed = 0;
    while (consumed < srcData.length) {
      // Blocks until the encoder frees an input slot; the PCM is split across as many slots as
      // each buffer's limit requires.
      int inIndex = codec.dequeueInputBuffer(-1);
      if (inIndex < 0) {
        break;
      }

      int inputSize;
      int len = srcData.length - consumed;
      ByteBuffer buffer = inputBuffers[inIndex];
      if (len > buffer.limit()) {
        inputSize = buffer.limit();
      } else {
        inputSize = len;
      }
      buffer.put(srcData, consumed, inputSize);
      consumed += inputSize;

      // Two bytes per 16-bit sample per channel; at 44100 Hz, 4410 samples gives 4410 / 44.1 = 100
      // ms, so 100000 us, and audioSampleTime becomes 100.
      totalSamples += inputSize / (stereo ? 4 : 2);
      long timeUS = (long) ((double) totalSamples / ((long) sampleRate / 1000.0f) * 1000.0);
      audioSampleTime = timeUS / 1000;
      codec.queueInputBuffer(inIndex, 0, inputSize, timeUS, 0);
    }
  }

  public static void attachMic(R5Microphone mic) {
    microphone = mic;
  }

  public static void closeEngine() {
    if (instance != null) {
      instance.stop();
      instance = null;
    }
  }

  /**
   * Writes a 7-byte header into buffer[0..6]; the length field counts header plus payload, so
   * dataLength 300 gives 307, byte 4 = 307 >> 3 = 38 and byte 5 = (3 << 5) + 31 = 127.
   */
  public static void fillInADTSHeader(byte[] buffer, int dataLength) {
    audioObjectType = (audioSpecificConfig[0] >> 3) & 0x1F;
    samplingFreqIndex = ((audioSpecificConfig[0] & 0x07) << 1) | ((audioSpecificConfig[1] >> 7) & 0x01);
    channelConfig = (audioSpecificConfig[1] >> 3) & 0x0F;

    int fullLength = 7 + dataLength;
    buffer[0] = (byte) 0xFF;
    buffer[1] = (byte) 0xF1;
    buffer[2] = (byte) ((audioObjectType - 1 << 6) + (samplingFreqIndex << 2) + (channelConfig >> 2));
    buffer[3] = (byte) (((channelConfig & 3) << 6) + (fullLength >> 11));
    buffer[4] = (byte) ((fullLength & 0x7FF) >> 3);
    buffer[5] = (byte) (((fullLength & 7) << 5) + 0x1F);
    buffer[6] = (byte) 0xFC;
  }

  public static long getAudioSampleTime() {
    return audioSampleTime;
  }

  public static AudioEngine getInstance() {
    return instance;
  }

  public static long getStartTime() {
    return startTime;
  }

  public static double getStreamtimeMill() {
    return streamtimeMill;
  }

  public static boolean isEngineRunning() {
    return instance != null;
  }

  public static void renewStartTime() {
  }

  public static void startEngine(boolean stereo, IDataSink sink) {
    // A second start while an engine exists does nothing, even with other arguments.
    if (instance == null) {
      instance = new AudioEngine(stereo, sink);
      Thread runner = new Thread(instance, "Engine Pumper");
      runner.start();
    }
  }

  @Override
  public String getName() {
    return "AAC Encoder";
  }

  @Override
  public SDPTrack getSDPTrack() {
    return sdpTrack;
  }

  @Override
  public void run() {
    byte[] buffer2;
    byte[] buffer;
    // Holding the class lock keeps setup from interleaving with stop; if stop already ran, stopped
    // makes the thread exit before opening the recorder.
    synchronized (AudioEngine.class) {
      if (stopped) {
        return;
      }
      running = true;
      totalBytesRead = 0;
      totalSamples = 0;
      channelCount = 0;
      sampleRate = 0;
      if (stereo) {
        recorder = new AudioRecord(AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 8192);
      } else {
        recorder = new AudioRecord(AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 8192);
      }
      recorder.startRecording();
      // Channel count and stereo come from what the recorder actually opened, not from the
      // requested flag.
      channelCount = recorder.getChannelConfiguration() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
      stereo = channelCount > 1;
      int n = AudioRecord.getMinBufferSize(recorder.getSampleRate(), recorder.getChannelConfiguration(), AudioFormat.ENCODING_PCM_16BIT);
      sampleRate = recorder.getSampleRate();
      Log.d("Codec", "Channels" + channelCount);
      MediaFormat format = new MediaFormat();
      format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
      // Dereferences microphone without a null check, so attachMic must be called before
      // startEngine.
      format.setInteger(MediaFormat.KEY_BIT_RATE, microphone.getBitRate());
      format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
      format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
      format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
      configureCodec(format);
      // The sink is told only after the encoder has started, so it can rely on channelCount and
      // sampleRate being set.
      dataSink.audioCodecReady();
      buffer2 = new byte[n];
      buffer = new byte[n];
      startTime = System.currentTimeMillis();
    }
    while (running) {
      synchronized (AudioEngine.class) {
        // stop may have taken the lock between the loop test and here, releasing the recorder, so
        // running is checked again.
        if (!running) {
          break;
        }
        int bytesRead = recorder.read(buffer, 0, buffer.length);
        if (bytesRead > 0) {
          totalBytesRead += bytesRead;
          // Milliseconds of audio read so far; stereo 17640 bytes at 44100 Hz gives 17640 * 1000 /
          // 4 / 44100 = 100.
          streamtimeMill = totalBytesRead * 1000.0 / (channelCount * 2) / sampleRate;
          try {
            if (useAltBuffer) {
              if (microphone != null) {
                microphone.processData(buffer2, streamtimeMill);
              }
              encodeBuffer(buffer2);
            } else {
              if (microphone != null) {
                microphone.processData(buffer, streamtimeMill);
              }
              encodeBuffer(buffer);
            }
          } catch (IllegalStateException e) {
            // codec was stopped while encoding; keep looping until running is cleared
          }
        } else {
          try {
            // On an empty or failed read it sleeps 50 ms while still holding the lock, then
            // retries.
            Thread.sleep(50);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  public void setSDPTrack(SDPTrack track) {
    sdpTrack = track;
    // Copies values that run resets to zero and then fills from the recorder, so the track is only
    // accurate after the codec is ready.
    sdpTrack.format.channels = String.valueOf(channelCount);
    sdpTrack.format.sampleRate = String.valueOf(sampleRate);
  }

  public void stop() {
    // Takes the class lock so teardown cannot happen in the middle of a read and encode step;
    // nulling codec makes any later encodeBuffer call return at once.
    synchronized (AudioEngine.class) {
      stopped = true;
      running = false;
      if (recorder != null) {
        recorder.stop();
        recorder.release();
        recorder = null;
      }
      if (codec != null) {
        codec.stop();
        codec.release();
        codec = null;
      }
    }

  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original exception propagates unwrapped; the
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }
}
