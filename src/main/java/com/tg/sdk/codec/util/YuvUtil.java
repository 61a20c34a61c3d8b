/*
 * Works on planar YUV 4:2:0 byte arrays: a full Y plane, then a U plane and a V plane each a
 * quarter of its size. It pastes one frame into another, crops, converts to and from Bitmap
 * through MPFFMpeglibLib native calls, and builds fixed-point lookup tables.
 */
package com.tg.sdk.codec.util;

import android.graphics.Bitmap;

import com.tg.sdk.codec.model.ColorFormat;
import com.tg.sdk.codec.model.Frame;
import com.tg.sdk.lib.MPFFMpeglibLib;

import java.nio.ByteBuffer;

public class YuvUtil {
    /**
     * Frame.offset is used as the width and length as the height. The method returns -1 or -2 for
     * a null frame, -3 if the source is larger than the destination, and -11 or -21 for empty data
     * or zero dimensions. x and y are clamped so the source fits; for example, width 100 into
     * width 200 at x 150 becomes x 100.
     */
    public static long copyFrameRegion(Frame src, Frame dst, int x, int y) {
        if (src == null) return -1;
        if (dst == null) return -2;
        if (src.offset > dst.offset || src.length > dst.length) {
            return -3;
        }
        if (src.offset + x > dst.offset) {
            x = dst.offset - src.offset;
        }
        if (src.length + y > dst.length) {
            y = dst.length - src.length;
        }

        // For a 100x80 frame, U starts after the 8000 Y bytes and V at 8000*5/4 = 10000.
        int uOffsetSrc = src.offset * src.length;
        int uOffsetDst = dst.offset * dst.length;

        int vOffsetSrc = src.offset * src.length * 5 / 4;
        int vOffsetDst = dst.offset * dst.length * 5 / 4;
        if (src.data == null || src.data.length == 0 || uOffsetSrc == 0 || vOffsetSrc == 0) return -11;
        if (dst.data == null || dst.data.length == 0 || uOffsetDst == 0 || vOffsetDst == 0) return -21;

        for (int i = 0; i < src.length; i++) {
            int begin = dst.offset * (y + i);
            begin += x;
            System.arraycopy(src.data, src.offset * i, dst.data, begin, src.offset);
        }

        // Chroma is subsampled by two on both axes, so position and size halve, and an odd x or y
        // rounds down.
        x /= 2;
        y /= 2;
        int srcOffset = src.offset / 2;
        int length = src.length / 2;
        int dstOffset = dst.offset / 2;

        for (int i = 0; i < length; i++) {
            int begin = dstOffset * (y + i);
            begin += x;
            System.arraycopy(src.data, srcOffset * i + uOffsetSrc, dst.data, begin + uOffsetDst, srcOffset);
            System.arraycopy(src.data, srcOffset * i + vOffsetSrc, dst.data, begin + vOffsetDst, srcOffset);
        }
        return 0;
    }

    public static Bitmap yuvToBitmap(byte[] yuv, int w, int h, ColorFormat colorFormat) {
        byte[] argb = new byte[w * h * 4];
        MPFFMpeglibLib.YUV420ToRGB(yuv, argb, w, h, colorFormat.getValue(), 0);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(argb));
        return bmp;
    }

    /**
     * The rows are null until initTables runs.
     */
    public static int[][] chromaTable = new int[4][];
    public static int[][] lumaTable = new int[9][];

    public static void initTables() {
        for (int i=0; i < chromaTable.length; ++i) {
            chromaTable[i] = new int[256];
        }
        for (int i=0; i < lumaTable.length; ++i) {
            lumaTable[i] = new int[256];
        }
        for (int i=0; i < 256; ++i) {
            // The masking turns index i into its signed-byte value; i = 200 gives -56, and
            // -56*1409/1000 truncates toward zero to -78.
            chromaTable[0][i] = (((i-128)&0xff) - 128) * 1409/1000;
            chromaTable[1][i] = (((i-128)&0xff) - 128)* -344/1000;
            chromaTable[2][i] = (((i-128)&0xff) - 128)* -714/1000;
            chromaTable[3][i] = (((i-128)&0xff) - 128)* 1770/1000;
            // Integer division truncates; for example, i = 255 gives 76245/1000 = 76.
            lumaTable[0][i] = (i) * 299/1000;
            lumaTable[1][i] = (i) * 587/1000;
            lumaTable[2][i] = (i) * 114/1000;
            lumaTable[3][i] = (i) * -147/1000;
            lumaTable[4][i] = (i) * -289/1000;
            lumaTable[5][i] = (i) * 436/1000;
            lumaTable[6][i] = (i) * 615/1000;
            lumaTable[7][i] = (i) * -515/1000;
            lumaTable[8][i] = (i) * -100/1000;
        }
    }

    /**
     * Every byte from index length*height to the end is set to 0x80 (-128 as a signed byte), so in
     * a 4:2:0 buffer both chroma planes are filled.
     */
    public static void fillChromaNeutral(byte[] yuv, int length, int height) {
        for (int i = length * height; i < yuv.length; ++i) {
            yuv[i] = -128;
        }
    }

    public static byte[] bitmapToI420(Bitmap bitmap, ColorFormat colorFormat) {
        // round width and height down to even values
        final int width = (bitmap.getWidth() >> 1) << 1;
        // An odd last row or column is dropped; 101x75 becomes 100x74.
        final int height = (bitmap.getHeight() >> 1) << 1;

        byte[] yuv = new byte[width * height * 3 / 2];
        int[] rgbaData = new int[width * height];
        bitmap.getPixels(rgbaData, 0, width, 0, 0, width, height);
        ByteBuffer bf = ByteBuffer.allocate(width * height * 4);
        // ByteBuffer is big-endian by default, so each 0xAARRGGBB pixel is stored as bytes A, R,
        // G, B.
        bf.asIntBuffer().put(rgbaData);
        MPFFMpeglibLib.TGCodecSDK_convertToI4201(bf.array(), yuv, width, height, MPFFMpeglibLib.PixelFormat.BGRA.getValue());
        return yuv;
    }

    /**
     * Returns null for a null input or an output larger than the source. The crop origin is
     * clamped so the output fits; for example, srcW 640, outputW 480 and cropX 200 give cropX 160.
     */
    public static byte[] cropYuv(byte[] yuv, int srcW, int srcH, int outputW, int outputH, int cropX, int cropY) {
        if (yuv == null) return null;
        if (srcW < outputW || srcH < outputH) return null;
        if (outputW + cropX > srcW) {
            cropX = srcW - outputW;
        }
            if (outputH + cropY > srcH) {
            cropY = srcH - outputH;
        }
        byte[] out = new byte[outputW * outputH * 3 / 2];

        for (int i = 0; i < outputH; i++) {
            System.arraycopy(yuv, (cropY + i)*srcW + cropX, out, i*outputW, outputW);
        }

        int uOffset = srcW * srcH;
        int vOffset = srcW * srcH * 5 / 4;

        int w1 = outputW * outputH;
        int w2 = outputW * outputH * 5 / 4;
        // Chroma coordinates halve like the planes do, so an odd crop origin rounds down.
        cropX /= 2;
        cropY /= 2;
        int swidth = srcW / 2;
        int owidth = outputW / 2;
        int oheight = outputH / 2;
        for (int i = 0; i < oheight; i++) {
            int oldPos = (cropY + i)*swidth + cropX;
            System.arraycopy(yuv, oldPos+uOffset, out, w1+i*owidth, owidth);
            System.arraycopy(yuv, oldPos+vOffset, out, w2+i*owidth, owidth);
        }
        return out;
    }
}
