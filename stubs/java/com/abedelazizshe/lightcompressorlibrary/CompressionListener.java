// Stand-in for LightCompressor's CompressionListener.
package com.abedelazizshe.lightcompressorlibrary;

/**
 * Callbacks for the stages of a video compression.
 */
public interface CompressionListener {
  void onStart();
  void onSuccess();
  void onFailure(String message);
  void onProgress(float percent);
  void onCancelled();
}
