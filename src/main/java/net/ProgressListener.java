package net;

/**
 * Marker for what FileDownloader reports download progress to (BedSetProgressListener).
 */
public interface ProgressListener {
}
