/*
 * Packs the latest SecMOCR recognition output, together with the activity's selection, QR and
 * color-pattern data, into a VIEW intent and starts the result screen. Word boxes are flattened
 * into integer lists with four values per rectangle. Shooting mode 1 targets
 * GetColorPatternActivity and the other modes target GetTextActivity; function mode 4 is started
 * for a result with code 2007. If the engine objects are missing, or the launch fails twice, the
 * activity is restarted instead.
 */
package com.sec.android.app.ocr3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;

import java.util.ArrayList;

class ResultLauncher {
    final OCR owner;
    /**
     * Each flattened list holds left, top, right and bottom for each box in order, so n rectangles
     * give 4n entries.
     */
    private ArrayList wholeOrinWordRects;
    private ArrayList wholeWordRects;
    private ArrayList qrCodeRects;
    private ArrayList selectedAreaRects;
    private ArrayList specialWordRects;
    private ArrayList lookupWordRects;

    public ResultLauncher(OCR owner) {
        this.owner = owner;
    }

    public void launchResult() {
        // Without both engine objects there are no results to read, so the activity restarts and
        // no intent is sent.
        if (owner.mocr == null || owner.mTransform == null) {
            Log.e("OCR", "[OCR] onCompleted: mCameraEnine null, mOCR null");
            owner.restartActivity();
            return;
        }

        Intent resultIntent = new Intent();
        if (owner.getEngine().getShootingMode() == 1) {
            resultIntent.setClass(owner, GetColorPatternActivity.class);
        } else {
            resultIntent.setClass(owner, GetTextActivity.class);
            String tagName = owner.getComponentName().getPackageName();
            // The context feature is logged only for text results, tagged with the package name.
            owner.logContextFeature(tagName, "OCR3");
        }

        // Build special word rects
        specialWordRects = new ArrayList();
        // For example, a specialWordNum of 2 gives eight entries, the first four taken from
        // rectangle 0.
        for (int i = 0; i < SecMOCR.specialWordNum; i++) {
            specialWordRects.add(Integer.valueOf(SecMOCR.specialWordRects[i].left));
            specialWordRects.add(Integer.valueOf(SecMOCR.specialWordRects[i].top));
            specialWordRects.add(Integer.valueOf(SecMOCR.specialWordRects[i].right));
            specialWordRects.add(Integer.valueOf(SecMOCR.specialWordRects[i].bottom));
        }

        // This list and the original-word list are rebuilt only when their count is positive;
        // otherwise the field keeps whatever it held before.
        if (SecMOCR.wholeWordNum > 0) {
            wholeWordRects = new ArrayList();
            for (int i = 0; i < SecMOCR.wholeWordNum; i++) {
                wholeWordRects.add(Integer.valueOf(SecMOCR.wholeWordRects[i].left));
                wholeWordRects.add(Integer.valueOf(SecMOCR.wholeWordRects[i].top));
                wholeWordRects.add(Integer.valueOf(SecMOCR.wholeWordRects[i].right));
                wholeWordRects.add(Integer.valueOf(SecMOCR.wholeWordRects[i].bottom));
            }
        }

        if (SecMOCR.originalWholeWordNum > 0) {
            wholeOrinWordRects = new ArrayList();
            for (int i = 0; i < SecMOCR.originalWholeWordNum; i++) {
                wholeOrinWordRects.add(Integer.valueOf(SecMOCR.originalWordRects[i].left));
                wholeOrinWordRects.add(Integer.valueOf(SecMOCR.originalWordRects[i].top));
                wholeOrinWordRects.add(Integer.valueOf(SecMOCR.originalWordRects[i].right));
                wholeOrinWordRects.add(Integer.valueOf(SecMOCR.originalWordRects[i].bottom));
            }
        }

        // The selected area is always one rectangle, taken from focusRect.
        selectedAreaRects = new ArrayList();
        selectedAreaRects.add(Integer.valueOf(owner.focusRect.left));
        selectedAreaRects.add(Integer.valueOf(owner.focusRect.top));
        selectedAreaRects.add(Integer.valueOf(owner.focusRect.right));
        selectedAreaRects.add(Integer.valueOf(owner.focusRect.bottom));

        // pausedFlag decides both whether the QR rectangle is built from clipRect and whether the
        // QR extras below are added.
        if (owner.pausedFlag) {
            qrCodeRects = new ArrayList();
            qrCodeRects.add(Integer.valueOf(owner.clipRect.left));
            qrCodeRects.add(Integer.valueOf(owner.clipRect.top));
            qrCodeRects.add(Integer.valueOf(owner.clipRect.right));
            qrCodeRects.add(Integer.valueOf(owner.clipRect.bottom));
        }

        // Falls back to the external images collection when no saved URI exists.
        if (owner.mTransform.getLastSavedUri() != null) {
            resultIntent.setData(owner.mTransform.getLastSavedUri());
        } else {
            resultIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        resultIntent.setAction("android.intent.action.VIEW");
        resultIntent.putExtra("WHOLE_WORD_NUM", SecMOCR.wholeWordNum);
        resultIntent.putExtra("WHOLE_WORD_TEXT", SecMOCR.wholeWords);
        resultIntent.putExtra("WHOLE_WORD_LINE_PER_NUM", SecMOCR.linePerWordCounts);
        resultIntent.putExtra("WHOLE_WORD_TYPE", SecMOCR.wholeWordTypes);
        resultIntent.putExtra("WHOLE_WORD_IN_SPECIAL", SecMOCR.wholeWordSpecialFlags);

        // The validation and confidence extras are added only when their feature settings are
        // enabled.
        if (FeatureSettings.validCheckLogEnabled) {
            resultIntent.putExtra("WHOLE_WORD_VALID_CHAR", SecMOCR.validCheckCharLog);
            resultIntent.putExtra("WHOLE_WORD_VALID_WORD", SecMOCR.validCheckWordLog);
            resultIntent.putExtra("WHOLE_WORD_VALID_FOR_WORD", SecMOCR.wholeWordValid);
            resultIntent.putExtra("WHOLE_WORD_VALID_SCORE", SecMOCR.lineConfidences);
        }

        if (FeatureSettings.resultConfEnabled) {
            resultIntent.putExtra("WHOLE_WORD_VALID", SecMOCR.lineValid);
            resultIntent.putExtra("WHOLE_WORD_RESULT_CODE", SecMOCR.specialResultState);
            resultIntent.putExtra("WHOLE_WORD_RESULT_SCORE", SecMOCR.specialResultConf);
            resultIntent.putExtra("WHOLE_ORIN_CHAR_CONF", SecMOCR.charFlagsPrimary);
            resultIntent.putExtra("WHOLE_ORIN_CHAR_CONF_FOR_INVALID_CHAR", SecMOCR.charFlagsSecondary);
            resultIntent.putExtra("WHOLE_ORIN_WORD_INDEX_FOR_CHAR_CONF", SecMOCR.wholeWordCharOffsets);
        }

        resultIntent.putExtra("DETECTED_IMAGE_WIDTH", SecMOCR.jpegWidth);
        resultIntent.putExtra("DETECTED_IMAGE_HEIGHT", SecMOCR.jpegHeight);

        resultIntent.putExtra("WHOLE_ORIN_WORD_NUM", SecMOCR.originalWholeWordNum);
        resultIntent.putExtra("WHOLE_ORIN_WORD_TEXT", SecMOCR.originalWholeWords);
        resultIntent.putExtra("WHOLE_ORIN_WORD_LINE_INDEX", SecMOCR.originalLineIndexes);
        resultIntent.putExtra("WHOLE_ORIN_WORD_BLOCK_INDEX", SecMOCR.originalBlockIndexes);

        resultIntent.putExtra("MODE", owner.getEngine().getOCRFuncMode());
        resultIntent.putExtra("SIP_TYPE", OCR.sipType);
        resultIntent.putExtra("SPECIAL_WORD_NUM", SecMOCR.specialWordNum);
        resultIntent.putExtra("SPECIAL_WORD_TYPE", SecMOCR.specialWordTypes);
        resultIntent.putExtra("SPECIAL_WORD_TEXT", SecMOCR.specialWords);
        resultIntent.putExtra("SELECTED_RECOG_LANG_LIST", owner.engineLanguages);

        if (FeatureSettings.wordLangEnabled) {
            resultIntent.putExtra("WHOLE_WORD_LANG", SecMOCR.originalWordLangs);
        }

        resultIntent.putExtra("DETECTED_PATTERN_RESULT", owner.mPatternName);
        resultIntent.putExtra("DETECTED_COLOR_RESULT", owner.mColorNames);

        // This uses the same pausedFlag check as the one that builds qrCodeRects, so QRCODE_RECT
        // is never sent as null from here.
        if (owner.pausedFlag) {
            resultIntent.putExtra("QRCODE_EXIST", owner.pausedFlag);
            resultIntent.putExtra("QRCODE_TEXT", owner.pendingText);
            resultIntent.putExtra("QRCODE_RECT", qrCodeRects);
            resultIntent.putExtra("QRCODE_TYPE", owner.focusSize);
        }

        resultIntent.putIntegerArrayListExtra("SPECIAL_WORD_RECT", specialWordRects);
        resultIntent.putIntegerArrayListExtra("WHOLE_WORD_RECT", wholeWordRects);
        resultIntent.putIntegerArrayListExtra("WHOLE_ORIN_WORD_RECT", wholeOrinWordRects);
        resultIntent.putIntegerArrayListExtra("SELECTED_AREA_RECT", selectedAreaRects);
        resultIntent.putExtra("LOOKUP_WORD", SecMOCR.lookupWord);
        resultIntent.putExtra("LOOKUP_WORD_NUM", SecMOCR.lookupCount);
        resultIntent.putIntegerArrayListExtra("LOOKUP_WORD_RECT", lookupWordRects);
        resultIntent.putExtra("FILE_PATH", owner.mTransform.getLastSavedPath());
        resultIntent.putExtra("THUMB_FILE_PATH", owner.mTransform.getRecordingName());
        resultIntent.putExtra("WHERE", "OCR_CAPTURE");

        // Capture state 6 is set before the launch, so it stays set even if the launch fails and
        // the activity restarts.
        owner.setCaptureState(6);

        try {
            // Mode 4 needs a result back with request code 2007; the other modes start without
            // one.
            if (owner.getEngine().getOCRFuncMode() == 4) {
                owner.startActivityForResult(resultIntent, 2007);
            } else {
                owner.startActivity(resultIntent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e("OCR", "[OCR] onComplted: Error : Activity not found (retry)");
            try {
                if (owner.getEngine().getOCRFuncMode() == 4) {
                    owner.startActivityForResult(resultIntent, 2007);
                } else {
                    owner.startActivity(resultIntent);
                }
            } catch (ActivityNotFoundException e2) {
                Log.e("OCR", "[OCR] onComplted: Activity not found : " + e2);
                owner.restartActivity();
            } catch (Exception e2) {
                Log.e("OCR", "[OCR] onComplted: Exception : " + e2);
                owner.restartActivity();
            }
        } catch (Exception e) {
            Log.e("OCR", "[OCR] onComplted: Exception : " + e);
            owner.restartActivity();
        }
    }
}
