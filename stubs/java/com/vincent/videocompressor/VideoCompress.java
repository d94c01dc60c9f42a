// Stand-in for VideoCompressor (com.vincent.videocompressor, served by no registry): it has no encoder, so the
// "compressed" video is a copy of the source, written on a worker thread.
package com.vincent.videocompressor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoCompress {

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        new Thread(() -> {
            try {
                File dest = new File(destPath);
                dest.getParentFile().mkdirs();
                Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                listener.onProgress(100f);
                listener.onSuccess();
            } catch (IOException | RuntimeException e) {
                listener.onFail();
            }
        }).start();
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
