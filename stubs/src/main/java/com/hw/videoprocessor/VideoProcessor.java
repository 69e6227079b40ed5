// Stand-in for hw VideoProcessor (com.hw.videoprocessor, not served). There is no video codec
// here: process() writes the input video to the output file unchanged (no resize, bitrate or
// frame-rate change) and fails like the library when the input is missing. Called members only.
package com.hw.videoprocessor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int width) {
            return this;
        }

        public Processor outHeight(int height) {
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public Processor frameRate(int frameRate) {
            return this;
        }

        /**
         * The start and end times are ignored here, so the whole input is copied, where the
         * library keeps only the span between them.
         */
        public Processor startTimeMs(int startTimeMs) {
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            return this;
        }

        public Processor changeAudioSpeed(boolean change) {
            return this;
        }

        public void process() throws Exception {
            if (input == null || !new File(input).exists()) {
                throw new FileNotFoundException(String.valueOf(input));
            }
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
