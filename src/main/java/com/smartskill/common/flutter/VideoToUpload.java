package com.smartskill.common.flutter;

import java.io.Serializable;

/** A recorded challenge video that Flutter hands over for compression and upload. */
public class VideoToUpload implements Serializable {
    public Video video;
    public String videoPath;
    public String compressedVideoPath;
    public String challengeName;

    public static class Video implements Serializable {
        public String fileName;
        public int state;
    }
}
