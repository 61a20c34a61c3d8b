package com.kernal.smartvisionocr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the recognition service of the outside VIN OCR SDK (not the service itself): a
 * same-process Binder, registered in the manifest, with the members the tree calls. Its rule: each
 * call goes to the in-tree direct API {@link OcrEngine}, whose engine
 * (com.kernal.smartvision.smartvisionAPI) refuses its licence, so initialisation answers its
 * refusal and nothing is recognised.
 */
public class RecogService extends Service {

    private OcrEngine engine;

    public class a_2 extends Binder {
        /** Initialises the engine: its answer (refused). */
        public int a() {
            return engine.initEngine();
        }

        /** Adds the template files, after a successful initialisation. */
        public void b() {
            engine.addTemplateFiles();
        }

        /** Sets the current template. */
        public void a(String template) {
            engine.setTemplate(template);
        }

        /** Sets the region to search. */
        public void a(int[] roi, int width, int height) {
            engine.setRoi(roi, width, height);
        }

        /** Loads an NV21 frame (rotation is not the engine's concern here). */
        public void a(byte[] data, int width, int height, int rotation) {
            engine.loadImageNv21(data, width, width, height);
        }

        /** Recognises the loaded frame: the engine's answer, 0 when found. */
        public int a(String devCode, String template) {
            return engine.recognize();
        }

        /** The recognised text. */
        public String a(int[] index) {
            return engine.getResults(index);
        }

        /** Saves the result line picture. */
        public void b(String path) {
            engine.saveResultLine(path);
        }

        /** Saves the picture. */
        public void c(String path) {
            engine.saveImage(path);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        engine = new OcrEngine(this);
        return new a_2();
    }
}
