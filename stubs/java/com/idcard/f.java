package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the "TR" bank-card OCR engine of the outside com.idcard SDK (not the engine itself),
 * with only the members that IdCardRecognizer calls. Its rule: the engine's trial has expired, so
 * initialisation answers TR_TIME_OUT; nothing is recognised (loading an image fails, recognition
 * returns 0 and every field is null).
 */
public class f {

    /** The engine key passed back to the initialisation. */
    public String a() {
        return "";
    }

    /** Initialisation: refused, the trial has expired. */
    public g a(Context context, String key) {
        return g.TR_TIME_OUT;
    }

    /** Sets the card type to recognise. */
    public g a(h type) {
        return g.TR_OK;
    }

    /** Sets an engine parameter. */
    public g a(e key, int value) {
        return g.TR_OK;
    }

    /** Loads the image to recognise. */
    public g a(Bitmap bitmap) {
        return g.TR_FAIL;
    }

    /** Recognises the loaded image: nothing found. */
    public int a(int a, int b, int c, int d) {
        return 0;
    }

    public int b() {
        return 0;
    }

    public int c() {
        return 0;
    }

    public int d() {
        return 0;
    }

    /** A recognised field: none. */
    public String a(d field) {
        return null;
    }

    /** Releases the engine. */
    public int e() {
        return 0;
    }
}
