package com.calbedor.video.upload;

/**
 * What is uploaded for a small video.
 */
public class ContentDB {

    /** A video to upload: its title, its file and its cover picture's file. */
    public static class CEntity {
        public String title;
        public String filepath;
        public String imgfilepath;
    }
}
