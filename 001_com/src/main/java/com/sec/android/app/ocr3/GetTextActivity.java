/*
 * Gets its words in one of two ways. Either they arrive in the intent and are shown at once, or
 * the given image is decoded, cropped and recognised on a worker thread, with GetTextHandler2
 * messages marking progress and completion. resultText comes from buildText. In setupViews, phone,
 * web and email special words become URLSpans on the shown text. Touch goes to TextTouchListener
 * and the gesture listener, and the menu drives editing, copying, sharing, export, reading aloud
 * and contacts. Editing swaps the view's saved key listener in and out, and every commit rewrites
 * the same history row keyed by historyTime.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.sec.clipboard.data.ClipboardData;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.KeyListener;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.ocr.OcrDNR;
import com.sec.android.app.ocr3.widget.EditViewForGetTextActivity;
import com.welrelio.ocr.SecMOCR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Result screen: shows the recognised text with its links and offers edit, copy, share, export,
 * read aloud, add to contacts and return of the text to the caller. Each result is saved to history.
 */
public class GetTextActivity extends Activity {
    static final String TAG = "GetTextActivity";
    static int insertedTextColor = Color.BLUE;

    EditText editText;
    EditViewForGetTextActivity textView;
    View scrollView, headerView, resultView;
    RelativeLayout textLayout;
    int editIndex = -1, pageIndex = 0, changeStart, changeBefore, changeCount;
    boolean isEditing, selectionMode, processing, suppressNotFoundToast;
    GestureDetector gestureDetector;
    GetTextGestureListener gestureListener = new GetTextGestureListener(this);
    InputMethodManager inputMethodManager;
    /**
     * The view's original key listener. Editing is turned off by setting the view's listener to
     * null and turned on again by restoring this one.
     */
    private KeyListener keyListener;

    DirectLinkPopUp directLinkPopup, linkActionPopup;
    int[] linkPopupItems;
    String linkPopupTarget, touchedLinkText, touchedLinkUrl = "";
    boolean linkPopupShown;
    int touchX, touchY;
    BackgroundColorSpan pressedLinkSpan = new BackgroundColorSpan(Color.LTGRAY);
    BackgroundColorSpan wordHighlightSpan = new BackgroundColorSpan(Color.CYAN);
    public BackgroundColorSpan highlightSpan = new BackgroundColorSpan(Color.YELLOW);

    Dialog progressIndicator;
    int recognitionResult, recognitionMode, sipType;
    Bitmap recognitionImage, sourceImage;
    int scanStatus;
    boolean scanStopped;
    Handler handler = new GetTextHandler2(this);

    TextToSpeechHelper tts;
    boolean ttsEnabled = true, ttsStopped, speakOnTap;
    /**
     * Parallel lists: index i holds the start and the exclusive end of line i of the shown text.
     */
    private final List<Integer> segmentStarts = new ArrayList<Integer>(), segmentEnds = new ArrayList<Integer>();
    /**
     * -1 means no segment is being read.
     */
    private int readingIndex = -1;

    boolean contactInfoChecked;
    Dialog contactInfoDialog;
    String exportPath, imagePath;
    int exportType, exportTypeIndex, shareItemIndex, shareType;

    String resultText = "";
    Handler finishHandler = new FinishHandler(this);
    Handler pasteHandler = new Handler();
    private ClipChangeListener clipChangeListener = new ClipChangeListener(this);
    private String[] wholeWords, specialWords;
    private int[] linePerWordCounts, specialWordTypes;
    private HistoryDbAdapter historyDb;
    /**
     * 0 means no history row has been written yet.
     */
    private long historyTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeatureManager.init(this);
        setContentView(R.layout.gettext);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("OCR_GETTEXT_IMAGEPATH");
        // OCR_GETTEXT_IMAGEPATH wins when both extras are present.
        if (imagePath == null) imagePath = intent.getStringExtra("FILE_PATH");
        // FUNC_MODE takes priority over MODE, and the default is 0. Mode 6 adds a contact after
        // the text is shown, and mode 4 returns the text as EXTRA_TEXT.
        recognitionMode = intent.getIntExtra("FUNC_MODE", intent.getIntExtra("MODE", 0));
        sipType = intent.getIntExtra("SIP_TYPE", -1);
        wholeWords = intent.getStringArrayExtra("WHOLE_WORD_TEXT");
        linePerWordCounts = intent.getIntArrayExtra("WHOLE_WORD_LINE_PER_NUM");
        specialWords = intent.getStringArrayExtra("SPECIAL_WORD_TEXT");
        specialWordTypes = intent.getIntArrayExtra("SPECIAL_WORD_TYPE");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipChangeListener);
        tts = new TextToSpeechHelper(this);
        historyDb = new HistoryDbAdapter(this).open();
        // Recognition runs here when the caller asks to load an image, supplies a crop, or sends
        // no words at all.
        if (intent.getBooleanExtra("LOAD_IMAGE_MODE", false) || intent.hasExtra("CROP_LEFT")
                || (wholeWords == null && specialWords == null)) {
            // A missing path or an undecodable file ends the screen through onRecognitionFailed.
            // The listeners and the database opened above are still released in onDestroy.
            sourceImage = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
            if (sourceImage == null) {
                Toast.makeText(this, R.string.ocr_nothing_recognized, Toast.LENGTH_SHORT).show();
                onRecognitionFailed();
                return;
            }
            // The crop is clamped to the image. For a 100x80 image, a left of -5 and a right of
            // 120 become 0 and 100. Missing extras default to the full image.
            int l = Math.max(0, intent.getIntExtra("CROP_LEFT", 0)), t = Math.max(0, intent.getIntExtra("CROP_TOP", 0));
            int r = Math.min(sourceImage.getWidth(), intent.getIntExtra("CROP_RIGHT", sourceImage.getWidth()));
            int b = Math.min(sourceImage.getHeight(), intent.getIntExtra("CROP_BOTTOM", sourceImage.getHeight()));
            // An empty or inverted crop, such as left 50 and right 50, falls back to the whole
            // image. recognitionImage and sourceImage are then one object, which
            // releaseSourceImage checks before recycling.
            recognitionImage = (r > l && b > t) ? Bitmap.createBitmap(sourceImage, l, t, r - l, b - t) : sourceImage;
            processing = true;
            progressIndicator = new ProgressDialogHelper(this).dialog;
            // processing is set before the worker starts, so isHoverBlocked holds until
            // onRecognitionDone clears it.
            handler.sendEmptyMessage(1);
            new Thread(new RecognitionRunnable(this)).start();
            return;
        }
        showResult();
        // Mode 6 goes straight on to adding a contact once the text is shown.
        if (recognitionMode == 6) {
            addToContacts();
        }
    }

    private String buildText() {
        StringBuilder sb = new StringBuilder();
        // TEXT_WITH_NO_LINE_FEED joins lines with a space instead of a newline.
        String lineSep = getIntent().getBooleanExtra("TEXT_WITH_NO_LINE_FEED", false) ? " " : "\n";
        if (wholeWords != null) {
            int w = 0;
            int lines = linePerWordCounts == null ? 1 : linePerWordCounts.length;
            for (int line = 0; line < lines && w < wholeWords.length; line++) {
                // Without per-line counts, every word goes on one line. Counts that run past the
                // word array stop at its end.
                int n = linePerWordCounts == null ? wholeWords.length : linePerWordCounts[line];
                for (int k = 0; k < n && w < wholeWords.length; k++, w++) {
                    sb.append(k == 0 ? "" : " ").append(wholeWords[w]);
                }
                // No separator follows the last line. A line with count 0 still adds one, so
                // counts {1,0,1} over {"a","b"} give "a\n\nb".
                if (line < lines - 1) sb.append(lineSep);
            }
        } else if (specialWords != null) {
            // Special words are used only when there are no whole words, one per line.
            for (int i = 0; i < specialWords.length; i++) sb.append(i == 0 ? "" : lineSep).append(specialWords[i]);
        }
        return sb.toString();
    }

    private void showResult() {
        resultText = buildText();
        setupViews();
        // Must follow setupViews, which creates linkActionPopup. Before that call, this alias
        // would be null.
        directLinkPopup = linkActionPopup;
        gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);
    }

    void setupViews() {
        headerView = findViewById(R.id.gettext_header);
        scrollView = findViewById(R.id.gettext_scroll);
        textLayout = (RelativeLayout) findViewById(R.id.gettext_layout);
        textView = (EditViewForGetTextActivity) findViewById(R.id.gettext_text);
        // editText, resultView and textView all refer to the same view.
        editText = textView;
        resultView = textView;
        textView.setGetTextActivity(this);
        SpannableString text = new SpannableString(resultText);
        for (int i = 0; specialWords != null && specialWordTypes != null && i < specialWords.length && i < specialWordTypes.length; i++) {
            // Only types 11 to 15 become links: 11 to 13 get tel:, 14 is a web address and 15 gets
            // mailto:.
            int type = specialWordTypes[i];
            if (specialWords[i] == null || type < 11 || type > 15) continue;
            // a number's special word has lost the spaces, brackets and slashes that the shown text keeps
            Matcher at = Pattern.compile(type < 14 ? specialWords[i].replaceAll("(?<=.)(?=.)", "[\\\\s()/]*").replaceAll("[+.]", "\\\\$0")
                    : Pattern.quote(specialWords[i])).matcher(resultText);
            // For numbers, the pattern allows spaces, brackets or slashes between every pair of
            // characters, and + and . are escaped. For example, "+12" matches "+1 2" or "+(1)2".
            // Only the first match is linked, and a word that is not found is left plain.
            if (!at.find()) continue;
            String scheme = type == 15 ? "mailto:" : type == 14 ? (specialWords[i].contains("://") ? "" : "http://") : "tel:";
            text.setSpan(new URLSpan(scheme + specialWords[i]), at.start(), at.end(), 0);
        }
        textView.setText(text);
        // Captured only on the first setup. refreshViews later sets the listener to null when not
        // editing, and a later capture would store that null.
        if (keyListener == null) keyListener = textView.getKeyListener();
        textView.addTextChangedListener(new HighlightTextWatcher(this));
        textView.setOnEditorActionListener(new ImeDoneListener(this));
        linkActionPopup = new DirectLinkPopUp(this, textLayout, false);
        refreshViews();
        // Each setup writes the current text to history.
        saveResult();
    }

    void refreshViews() {
        // A null key listener makes the view read-only, while the cursor and TextTouchListener
        // follow the same editing flag.
        textView.setKeyListener(isEditing ? keyListener : null);
        textView.setCursorVisible(isEditing);
        textView.setOnTouchListener(isEditing ? null : new TextTouchListener(this));
        if (isEditing) {
            textView.requestFocus();
            // The keyboard is shown through a posted runnable, so it runs after the focus change
            // has been handled.
            handler.post(new ShowKeyboardRunnable(this));
        }
        invalidateOptionsMenu();
    }

    void setState(int state) {
        isEditing = state == 1;
        // State 1 means editing and records the current page in editIndex. Any other state resets
        // editIndex to -1.
        editIndex = isEditing ? pageIndex : -1;
    }

    void changeState(int state) {
        setState(state);
        refreshViews();
    }

    void commitEdit() {
        // Reads the text back as a plain string, so the link spans are not part of resultText.
        resultText = editText.getText().toString();
        saveResult();
    }

    void onEditorDone() {
        commitEdit();
        changeState(0);
    }

    void setSelectionMode(boolean on) {
        selectionMode = on;
        setTextSelectable(on);
    }

    void setTextSelectable(boolean on) {
        if (!on) {
            selectionMode = false;
            textView.setSelection(textView.getSelectionEnd());
        }
    }

    // Writes the result once as a text row (mode 1) and later edits over the same row.
    void saveResult() {
        // An empty result is never written, so historyTime stays 0 and the first non-empty save
        // inserts the row.
        if (resultText.length() == 0) return;
        if (historyTime == 0) {
            historyTime = System.currentTimeMillis();
            // The insert time doubles as the key that updateTextByTime uses for every later edit
            // of this result.
            historyDb.insertHistory(1, 0, resultText, null, 0, historyTime, getIntent().getStringExtra("THUMB_FILE_PATH"));
        } else {
            historyDb.updateTextByTime(resultText, historyTime);
        }
    }

    void onBackNotEditing() {
        setResult(RESULT_CANCELED);
        finish();
    }

    // 3004 gets the text as "gettext_result", 3001 and 2007 as EXTRA_TEXT, 3002 only a status.
    void onDoneNotEditing() {
        Intent data = new Intent();
        if (getIntent().getBooleanExtra("GET_CROPTEXT_MODE", false)) {
            data.putExtra("gettext_result", resultText);
        } else if (sipType != -1 || recognitionMode == 4) {
            data.putExtra(Intent.EXTRA_TEXT, resultText);
        } else {
            // Callers that expect neither text form get only the status 0.
            data.putExtra("gettext_result", 0);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    // Asks the caller to let the user select the area again.
    void retry() {
        setResult(RESULT_CANCELED, new Intent().putExtra("gettext_result", 1));
        finish();
    }

    int recognize(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        // One int per pixel: a 1000x800 image needs 800000 ints in addition to the bitmap.
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        OcrDNR.ProcessDNR(pixels, w, h);
        int[] langs = getIntent().getIntArrayExtra("SELECTED_RECOG_LANG_LIST");
        SecMOCR mocr = SecMOCR.getInstance();
        SecMOCR.setRecogMode(1);
        // The caller's language list replaces the default array from resources.
        SecMOCR.setRecognitionLanguage2(langs != null ? langs : getResources().getIntArray(R.array.ocrengine_default_language));
        // The engine's settings and results are static. They are reset and set before the run, and
        // the results are copied from static fields after MOCR_Close.
        SecMOCR.resetRecogResult2();
        SecMOCR.setRecogSourceType(1);
        SecMOCR.setDataPath(getResources().getString(R.string.ocr_license_path));
        SecMOCR.setExtraDataPath(getResources().getString(R.string.ocr_license_path));
        // The rectangle from 0,0 to w-1,h-1 covers the whole image.
        SecMOCR.setJpegData(pixels, w, h, 0, 0, w - 1, h - 1);
        mocr.startRecognize2(getApplicationContext());
        mocr.getSpecialWordResult();
        mocr.getWholeWordResult();
        mocr.MOCR_Close();
        wholeWords = SecMOCR.wholeWords;
        linePerWordCounts = SecMOCR.linePerWordCounts;
        specialWords = SecMOCR.specialWords;
        specialWordTypes = SecMOCR.specialWordTypes;
        // Returns 0 when at least one whole word was found and 1 otherwise, so special words alone
        // count as nothing recognised.
        return SecMOCR.wholeWordNum > 0 ? 0 : 1;
    }

    void onRecognitionDone() {
        resultText = buildText();
        processing = false;
        // The text is built on the worker thread, and message 2 hands display back to the handler.
        handler.sendEmptyMessage(2);
    }

    void onRecognitionFailed() {
        setResult(RESULT_CANCELED);
        // The result is set before the finish is delegated to DelayedFinishRunnable on
        // finishHandler.
        finishHandler.post(new DelayedFinishRunnable(this));
    }

    void showMessage(int result) {
        // Any non-zero result replaces the header text. A result of 0 leaves it unchanged.
        if (result != 0) ((TextView) findViewById(R.id.gettext_header)).setText(R.string.ocr_nothing_recognized);
    }

    // SIP mode hands the recognised text straight back to the keyboard.
    void handleResult(int result) {
        if (result == 0) {
            onDoneNotEditing();
        } else {
            onRecognitionFailed();
        }
    }

    void cancelRecognition() {
        suppressNotFoundToast = true;
        progressIndicator.dismiss();
        onBackNotEditing();
    }

    void updateScanState(int state, int status) {
        // processing is true only for state 1, and every other state clears it.
        processing = state == 1;
        scanStatus = status;
    }

    void reportCurrentScanStatus(int status) {
        Log.v(TAG, "scan status : " + status);
    }

    static void pasteClipboard(GetTextActivity a, ClipboardData data) {
        ClipData clip = ((ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        // Pastes only while editing. A missing selection of -1 is clamped to 0, and an end before
        // the start becomes the start, so the clip is inserted there instead of replacing text.
        if (a.isEditing && clip != null && clip.getItemCount() > 0) {
            int s = Math.max(0, a.editText.getSelectionStart()), e = Math.max(s, a.editText.getSelectionEnd());
            // coerceToText turns a URI or intent item into text, so non-text clips still paste
            // something.
            a.editText.getText().replace(s, e, clip.getItemAt(0).coerceToText(a));
        }
    }

    static void releaseSourceImage(GetTextActivity a, Bitmap image) {
        // The recognition image is never recycled here, even when it is passed in. sourceImage is
        // cleared in either case.
        if (image != null && image != a.recognitionImage) image.recycle();
        a.sourceImage = null;
    }

    void startSpeech() {
        if (tts != null && tts.isAvailable()) {
            ttsStopped = false;
            tts.speak(Locale.getDefault(), textView.getText().toString());
        }
    }

    void stopSpeech() {
        ttsStopped = true;
        tts.stopSpeaking();
    }

    void toggleSpeech() {
        // One menu action toggles speech, based on whether an utterance is active.
        if (tts.isUtteranceActive()) stopSpeech();
        else startSpeech();
    }

    void handleTtsMessage() {
        invalidateOptionsMenu();
    }

    public boolean isHoverBlocked() {
        // Hover reading is blocked while editing or recognising.
        return isEditing || processing;
    }

    // Reading segments are the lines of the text.
    public void prepareHoverReading() {
        segmentStarts.clear();
        segmentEnds.clear();
        String s = textView.getText().toString();
        // The loop runs to s.length() inclusive, so "ab\nc" gives [0,2) and [3,4), while "ab\n"
        // gives an extra empty [3,3). Empty text gives one empty segment.
        for (int start = 0; start <= s.length(); ) {
            int end = s.indexOf('\n', start);
            if (end < 0) end = s.length();
            segmentStarts.add(start);
            segmentEnds.add(end);
            start = end + 1;
        }
    }

    public void stopReadingText() {
        stopSpeech();
    }

    public void clearReadingState() {
        readingIndex = -1;
    }

    public void setReadingIndex(int index) {
        readingIndex = index;
    }

    public void readSegment(int index) {
        // Segments are built on the first read and kept until prepareHoverReading runs again.
        if (segmentStarts.isEmpty()) prepareHoverReading();
        // An index past the last segment is ignored and nothing is spoken.
        if (index < segmentEnds.size() && tts.isAvailable()) {
            ttsStopped = false;
            tts.speak(Locale.getDefault(), textView.getText().toString().substring(segmentStarts.get(index), segmentEnds.get(index)));
        }
    }

    public List<Integer> getSegmentStarts() {
        return segmentStarts;
    }

    public List<Integer> getSegmentEnds() {
        return segmentEnds;
    }

    public void readAll() {
        startSpeech();
    }

    int getLinkType(String url) {
        // Anything that is neither tel: nor mailto: counts as a web link.
        return url.startsWith("tel:") ? 0 : url.startsWith("mailto:") ? 1 : 2;
    }

    // Rows are DirectLinkPopUp action types for the link kind (0 call, 1 email, 2 browser).
    void showLinkPopup(String text, int linkType) {
        linkPopupTarget = text;
        int labels;
        if (linkType == 0) {
            // Each array maps a dialog row to a DirectLinkPopUp action code, in the same order as
            // the label array. For an email link, row 0 gives action 4.
            linkPopupItems = new int[] {0, 1, 2, 3, 8};
            labels = R.array.gettext_link_call;
        } else if (linkType == 1) {
            linkPopupItems = new int[] {4, 5, 3, 8};
            labels = R.array.gettext_link_email;
        } else {
            linkPopupItems = new int[] {6, 7, 3, 8};
            labels = R.array.gettext_link_browser;
        }
        // The listener later converts the chosen row through linkPopupItems, so the arrays must be
        // set before the dialog can be clicked.
        new AlertDialog.Builder(this).setTitle(text).setItems(labels, new LinkPopupClickListener(this)).show();
        linkPopupShown = true;
    }

    int getActionFromPopUpDialog(int[] items, int which) {
        // Returns -1 for a missing array or a row outside it.
        return items != null && which >= 0 && which < items.length ? items[which] : -1;
    }

    void lookUpWord(String word) {
        try {
            startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, word));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "lookUpWord : no search activity");
        }
    }

    boolean isSelectableAt(Spannable text, int index) {
        // True only for a non-whitespace character inside the text. An index out of range gives
        // false.
        return index >= 0 && index < text.length() && !Character.isWhitespace(text.charAt(index));
    }

    // Selects the word that ends at or runs through offset - 1.
    void selectSpanAt(int offset) {
        String s = textView.getText().toString();
        // For "ab cd" at offset 4, start becomes 3 and end runs to 5, selecting "cd". Offset 0 or
        // empty text makes start -1, and nothing is selected.
        int start = Math.min(offset - 1, s.length() - 1), end = start;
        while (start > 0 && !Character.isWhitespace(s.charAt(start - 1))) start--;
        while (end >= 0 && end < s.length() && !Character.isWhitespace(s.charAt(end))) end++;
        if (start >= 0) textView.setSelection(start, end);
    }

    void saveToAnotherFormat(int type) {
        if (type == 0) {
            // Plain text is written as bytes in the platform default charset.
            FileExportUtils.saveTextFile(this, exportPath, resultText.getBytes());
        } else if (type == 1) {
            PdfDocument pdf = new PdfDocument();
            Paint paint = new Paint();
            paint.setTextSize(12);
            PdfDocument.Page page = null;
            int y = 0, pages = 0;
            for (String line : resultText.split("\n")) {
                if (page == null || y > 800) {
                    if (page != null) pdf.finishPage(page);
                    page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pages).create());
                    y = 40;
                }
                page.getCanvas().drawText(line, 40, y, paint);
                y += 16;
            }
            // split always returns at least one element, even for empty text, so a page has always
            // been started here.
            pdf.finishPage(page);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                pdf.writeTo(out);
                FileExportUtils.saveTextFile(this, exportPath, out.toByteArray());
            } catch (IOException e) {
                Log.e(TAG, "saveToAnotherFormat : pdf " + e);
            }
            // The document is closed whether writing succeeded or failed.
            pdf.close();
        } else {
            // Any type other than 0 or 1 exports the source image instead of the text.
            FileExportUtils.saveImageToGallery(this, getContentResolver(), imagePath, exportPath);
        }
    }

    // The contact-info dialog is skipped once its box was checked.
    private void addToContacts() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("detect_text_add_to_contact_info_checked", false)) {
            continueAfterContactInfo();
            return;
        }
        CheckBox box = new CheckBox(this);
        box.setText(R.string.gettext_do_not_show_again);
        box.setOnCheckedChangeListener(new CheckBoxCheckedListener(this, box));
        contactInfoDialog = new AlertDialog.Builder(this).setTitle(R.string.ocr_contact_information)
                .setMessage(R.string.gettext_contact_info_msg).setView(box)
                .setPositiveButton(R.string.ocr_done, new ContactInfoOkListener(this))
                .setNegativeButton(R.string.ocr_cancel, new ContactInfoCheckListener(this))
                .setOnCancelListener(new ContactInfoCancelListener(this)).show();
    }

    // A new contact with the phone numbers (types 11-13) and email addresses (15) found.
    void continueAfterContactInfo() {
        Intent i = new Intent(ContactsContract.Intents.Insert.ACTION);
        i.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        String[] phones = {ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
        String[] emails = {ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL};
        int p = 0, e = 0;
        for (int k = 0; specialWords != null && specialWordTypes != null && k < specialWords.length && k < specialWordTypes.length; k++) {
            // At most three phones and three emails are added, in the order the special words
            // appear, so the first phone found becomes the primary one.
            if (specialWordTypes[k] >= 11 && specialWordTypes[k] <= 13 && p < 3) i.putExtra(phones[p++], specialWords[k]);
            else if (specialWordTypes[k] == 15 && e < 3) i.putExtra(emails[e++], specialWords[k]);
        }
        // The whole recognised text goes into the contact's notes.
        i.putExtra(ContactsContract.Intents.Insert.NOTES, resultText);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "continueAfterContactInfo : Contact Activity not found");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gettext_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.gettext_menu_edit:
            changeState(1);
            return true;
        case R.id.gettext_menu_copy:
            int s = textView.getSelectionStart(), e = textView.getSelectionEnd();
            // Copies the selection when it is non-empty and the whole text otherwise, using action
            // code 3 of DirectLinkPopUp.
            DirectLinkPopUp.doLinkAction(this, 3, s >= 0 && e > s ? textView.getText().subSequence(s, e).toString() : textView.getText().toString());
            return true;
        case R.id.gettext_menu_share:
            new AlertDialog.Builder(this).setTitle(R.string.ocr_share)
                    .setItems(R.array.gettext_share_types, new ExportTypeClickListener(this, imagePath, textView.getText().toString())).show();
            return true;
        case R.id.gettext_menu_export:
            new AlertDialog.Builder(this).setTitle(R.string.gettext_menu_export)
                    .setItems(R.array.gettext_export_types, new ExportTypeSelectListener(this)).show();
            return true;
        case R.id.gettext_menu_read:
            // Reading aloud is requested through handler message 5 and not called directly.
            handler.sendEmptyMessage(5);
            return true;
        case R.id.gettext_menu_contact:
            addToContacts();
            return true;
        case R.id.gettext_menu_done:
            // An open edit is committed first, so the caller receives the edited text and history
            // holds it too.
            if (isEditing) commitEdit();
            onDoneNotEditing();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipChangeListener);
        // tts and historyDb were created before the early returns in onCreate, so they are always
        // present here.
        tts.shutdown();
        historyDb.close();
        super.onDestroy();
    }
}
