/*
 * Contract shared by the business-card OCR wrappers: initialise, run on one image for a result,
 * then release.
 */
package com.landevio.sdk.businesscard.ocr;

import com.landevio.sdk.mpbusinesscard.BusinessCardParam;
import com.landevio.sdk.mpbusinesscard.BusinessCardResult;

public interface OcrAlgorithm {

	int initAlgorithm();
	BusinessCardResult executeAlgorithm(BusinessCardParam param);
	int releaseAlgorithm();
}
