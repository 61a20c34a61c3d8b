package com.tianruiworkroombcr;

/**
 * Stand-in for the business-card OCR engine of the outside com.tianruiworkroombcr SDK (not the
 * engine itself), with only the members that NativeOcrEngine calls. Its rule: the engine has no
 * licence, so setting the language is refused (0, where 1 is ok); recognition finds no text line
 * (0). Only a test's own call may give it text lines to report: the system property
 * {@code stub.businesscard.lines} ({@code |}-separated); then each line's rectangle is the whole
 * image and its type 0. The start never sets it.
 */
public class Native {
    private static String[] lines = new String[0];
    private static int[] rects = new int[0];

    public static void openBcrEngine(String modelDir) {
    }

    public static void closeBcrEngine() {
    }

    /** Refused: no licence. */
    public static int setBcrLanguage(int language) {
        return 0;
    }

    public static int recognizeImage(int[] pixels, int width, int height) {
        String answer = System.getProperty("stub.businesscard.lines");
        if (pixels == null || pixels.length < width * height || answer == null || answer.isEmpty()) {
            lines = new String[0];
            rects = new int[0];
            return 0;
        }
        lines = answer.split("\\|");
        rects = new int[lines.length * 4];
        for (int i = 0; i < lines.length; i++) {
            rects[i * 4 + 2] = width;
            rects[i * 4 + 3] = height;
        }
        return 1;
    }

    public static String[] getWholeTextLineResult() {
        return lines;
    }

    public static int[] getWholeTextLineRect() {
        return rects;
    }

    public static int[] getWholeTextLineType() {
        return new int[lines.length];
    }
}
