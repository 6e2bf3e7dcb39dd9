package com.calnoza.smart.meeting.resample;

public class VolumeUtils {
    /**
     * 计算音频音量
     *
     * @param data          pcm数据
     * @param bitDepth      采样大小，8或16
     * @return 音量，0到10
     */
    public static int calculateVolume(byte[] data, int bitDepth) {
        int[] buffer = null;
        // Only 8 and 16 are handled; any other value leaves buffer null, and 0 is returned.
        if (bitDepth == 8) {
            buffer = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                buffer[i] = (data[i] & 0xFF) - 128;
            }
        } else if (bitDepth == 16) {
            buffer = new int[data.length / 2];
            for (int i = 0; i < buffer.length; i++) {
                // Samples are little-endian. Each byte is made unsigned, and the short cast
                // restores the sign; for example, bytes 0xFF, 0xFF give 65535, which becomes -1.
                // An odd trailing byte is ignored.
                int a = data[i * 2];
                int b = data[i * 2 + 1];
                if (a < 0) {
                    a += 256;
                }
                if (b < 0) {
                    b += 256;
                }
                buffer[i] = (short) (a + (b << 8));
            }
        }
        if (buffer == null || buffer.length == 0) {
            return 0;
        }
        float sum = 0;
        for (int i = 0; i < buffer.length; i++) {
            // Each int square fits, since 32768^2 = 2^30, but the running sum is a float and loses
            // precision on long buffers.
            sum += buffer[i] * buffer[i];
        }
        float meanSquare = sum / buffer.length;
        float mean = 0;
        for (int i = 0; i < buffer.length; i++) {
            mean += buffer[i];
        }
        mean = mean / buffer.length;
        // meanSquare minus mean squared is the variance, so a constant offset adds nothing. A
        // constant signal gives log10(1) = 0. Float rounding can make the variance slightly
        // negative; sqrt then gives NaN, and the int cast turns that into volume 0.
        double dB = Math.log10(10 * Math.sqrt((meanSquare - mean * mean)) * Math.sqrt(2) / (Math.pow(2,
                (bitDepth - 1)) - 1) + 1);
        // dB is never negative for real input because of the +1 inside the log, so only the upper
        // clamp to 10 normally applies.
        int volume = (int) (dB * 10);
        if (volume < 0) {
            volume = 0;
        } else if (volume > 10) {
            volume = 10;
        }
        return volume;
    }
}
