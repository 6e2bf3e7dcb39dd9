/*
 * Turns raw PCM bytes into signed samples, takes their standard deviation and maps it
 * logarithmically onto a small integer loudness level.
 */
package com.leo.zoomhelper.resample;

public class VolumeUtils {

    /**
     * 计算音频数据的音量大小
     * @param audioData 音频数据，字节为单位，8bit和16bit位深度不同的数据计算方法不同
     * @param bitDepth 位深度
     * @return 音量大小，范围 0 到 10
     */
    public static int calculateVolume(byte[] audioData, int bitDepth) {
        // 如果不支持此位深度，直接返回0
        int len = audioData.length;
        int[] dataInt = null;

        // 根据位深度将数据转换为int数组
        if (bitDepth == 8) {
            dataInt = new int[len];
            for (int i = 0; i < len; i++) {
                // 8-bit PCM is unsigned, so subtracting 128 centres it: byte 0xFF becomes 127 and
                // 0x00 becomes -128.
                dataInt[i] = (audioData[i] & 0xFF) - 128;
            }
        } else if (bitDepth == 16) {
            // Each sample is two bytes, low byte first; an odd trailing byte is ignored.
            dataInt = new int[len / 2];
            for (int i = 0; i < dataInt.length; i++) {
                short b1 = (short)(audioData[i * 2] < 0 ? (audioData[i * 2] + 256) : audioData[i * 2]);
                int b2 = audioData[i * 2 + 1] < 0 ? (audioData[i * 2 + 1] + 256) : audioData[i * 2 + 1];
                // Example: bytes 0x00, 0xFF give 0 + 65280, and the short cast wraps that to -256.
                dataInt[i] = (short)(b1 + 0 + (b2 << 8));
            }
        }

        // 如果数据为空，返回0
        if (dataInt == null || dataInt.length == 0) {
            return 0;
        }

        float sum = 0;
        for (int i = 0; i < dataInt.length; i++) {
            sum += dataInt[i] * dataInt[i];
        }
        float meanSquare = sum / dataInt.length;

        // 计算平均值
        sum = 0;
        for (int i = 0; i < dataInt.length; i++) {
            sum += dataInt[i];
        }
        float avg = sum / dataInt.length;
        // 计算最大值
        int max = (int) Math.pow(2, bitDepth - 1) - 1;

        // 计算音量大小
        int volume = (int)(Math.log10(Math.sqrt((meanSquare - avg * avg)) * 10 * Math.sqrt(2) / max + 1.0) * 10);
        // meanSquare - avg*avg is the variance, so the square root is the standard deviation; for
        // 16-bit with deviation 3277, 3277*10*1.414/32767 + 1 is about 2.41, log10 gives 0.38, and
        // times 10 truncates to 3.
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 10) {
            volume = 10;
        }

        return volume;
    }

}
