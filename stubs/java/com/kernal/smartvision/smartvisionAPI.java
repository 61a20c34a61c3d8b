package com.kernal.smartvision;

/**
 * Stand-in for the outside VIN OCR engine API (not the engine itself), with the members the tree
 * calls. Its rule: the engine's licence is refused, so initialisation answers -1; nothing is
 * recognised (recognition answers -1, every result is empty); the other calls do nothing. Only a
 * test may give a recognised text, as the system property "stub.vin.result" (recognition then
 * answers 0 and the results are that text); the start never sets it.
 */
public class smartvisionAPI {

    /** Initialisation with the engine's folder: refused. */
    public int svInitOcrEngine(String dir, String key) {
        return -1;
    }

    public String svGetResults(int[] index) {
        return System.getProperty("stub.vin.result", "");
    }

    public int svSetCurrentTemplate(String template) {
        return 0;
    }

    public int svSaveImageResLine(String fileName) {
        return 0;
    }

    public int svLoadStreamNV21(byte[] data, int width, int lineBytes, int height) {
        return 0;
    }

    public int svSetROI(int[] roi, int width, int height) {
        return 0;
    }

    /** Recognition: nothing found. */
    public int svRecognize() {
        return System.getProperty("stub.vin.result") != null ? 0 : -1;
    }

    public int svUninitOcrEngine() {
        return 0;
    }

    public int svSaveImage(String fileName) {
        return 0;
    }

    public int svAddTemplateFile(String dir) {
        return 0;
    }

    public String svGetVesionNumber() {
        return "stand-in";
    }
}
