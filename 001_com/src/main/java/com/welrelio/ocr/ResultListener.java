package com.welrelio.ocr;

/**
 * Registered with SecMOCR.setResultListener while a recognition progress dialog is up.
 */
public interface ResultListener {
}
