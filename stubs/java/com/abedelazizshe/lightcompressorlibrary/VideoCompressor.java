// Stand-in for LightCompressor's VideoCompressor: copies src to dest, reporting progress.
package com.abedelazizshe.lightcompressorlibrary;

import java.io.*;

public final class VideoCompressor {
  public static final VideoCompressor INSTANCE = new VideoCompressor();

  private VideoCompressor() {}

  /**
   * Copies bytes on the calling thread and ignores the quality and both flags, while the library
   * transcodes in the background.
   */
  public void start(String srcPath, String destPath, CompressionListener listener, VideoQuality quality,
      boolean isMinBitRateEnabled, boolean keepOriginalResolution) {
    listener.onStart();
    File src = new File(srcPath), dest = new File(destPath).getAbsoluteFile();
    try (InputStream in = new FileInputStream(src)) {
      dest.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(dest)) {
        long total = src.length(), done = 0;
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
          if ((done += n) < total) listener.onProgress(done * 100f / total);
        }
      }
    } catch (IOException e) {
      listener.onFailure(e.getMessage());
      return;
    }
    listener.onProgress(100f);
    listener.onSuccess();
  }
}
