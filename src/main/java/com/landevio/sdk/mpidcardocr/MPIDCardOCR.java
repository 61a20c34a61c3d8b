/*
 * Implements the SDK's generic algorithm interface for ID card OCR by delegating to a single
 * IDCardOCRAdapter. initAlgorithm stores the handler and initialises the adapter with that
 * handler's config. executeAlgorithm runs recognition and passes the result to the handler before
 * returning it. releaseAlgorithm drops the handler and releases the adapter.
 */
package com.landevio.sdk.mpidcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPIDCardOCR implements IMPAlgorithm {

    private AlgorithmHandler listener;
    private IDCardOCRAdapter adapter = new IDCardOCRAdapter();

    @Override
    public int initAlgorithm(AlgorithmHandler listener) {
        int code;
        if (listener == null) {
            // A null handler returns -1 without touching the adapter, so the engine stays
            // uninitialised.
            code = -1;
            Logger.debug("Landevio", "MPIDCardOCR  executeAlgorithm code=" + code + ",  listener is null ");
        } else {
            this.listener = listener;
            code = adapter.init(this.listener.getConfig());
            Logger.debug("Landevio", "MPIDCardOCR  executeAlgorithm code=" + code);
        }
        return code;
    }

    @Override
    public AlgorithmResult executeAlgorithm(ImageParams param) {
        IDCardResult result = null;
        // Only IDCardParam inputs are recognised; any other type returns null without calling the
        // handler.
        if (!(param instanceof IDCardParam)) {
            Logger.error("MPIDCardOCR", "initAlgorithm-> param is invalid");
        } else {
            result = adapter.recognize((IDCardParam) param);
            // The handler receives the result even when it is null, as happens when the adapter
            // was never initialised.
            listener.handleResult(result);
        }
        return result;
    }


    @Override
    public int releaseAlgorithm() {
        listener=null;
        adapter.release();
        return 0;
    }
}
