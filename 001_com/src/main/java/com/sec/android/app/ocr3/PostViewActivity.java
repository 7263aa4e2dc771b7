/*
 * Shows an image that was captured or loaded, lets the user pick an area on it, and hands that
 * area and the recognition results to GetTextActivity. onCreate reads the "WHERE" intent extra to
 * choose one of five start-up paths. The file-based paths start a background thread that calls
 * recognizeWholeData, which decodes the image, saves a corrected copy, runs skew correction,
 * OcrDNR, the SecMOCR engine and a barcode decoder, and stores the results in public fields. The
 * OCR_CAPTURE path instead receives ready results through handleIntentExtras. layoutImageRect and
 * layoutImageForDisplay compute display sizes and offsets that fillCropRegion later uses to turn
 * the overlay selection into image pixels. Static fields (handler, content resolver, thread,
 * instance count) are shared by every instance, and the last instance to be destroyed clears them.
 */
package com.sec.android.app.ocr3;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.ocr.OcrDNR;
import com.sec.android.secvision.imageprocessing.DMCSkewCorrection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Implements TextToSpeech.OnInitListener because initTts passes this activity as the listener, so
 * onInit runs once the engine created there is ready. Most state lives in public fields, and code
 * that holds a reference to the activity reads and writes them directly.
 */
public class PostViewActivity extends Activity implements TextToSpeech.OnInitListener
{
    /**
     * Action of the broadcast that deleteFileAndScan sends, carrying the deleted file's URI, after
     * it removes a file.
     */
    private static final String MEDIA_SCANNER_ACTION = "com.samsung.MEDIA_SCAN";

    private static final String LOG_TAG = "PostViewActivity";
    
    /**
     * Limits how many engine languages loadRecognizeLanguages copies from the settings string.
     * With three at most, the five-slot recognizeLangList always has room for
     * selectRecognizeLanguage to push the dictionary source language in front.
     */
    private static final int MAX_RECOGNIZE_LANGUAGE_COUNT = 3;
    
    /**
     * Function modes stored in postViewMode. Only values 0 to 5 are accepted from the saved
     * preference in onCreate. CONTACT is sent only as FUNC_MODE to GetTextActivity and is never
     * assigned to postViewMode.
     */
    public final int POSTVIEW_MODE_TEXT = 0;
    public final int POSTVIEW_MODE_SPECIAL_WORD = 1;
    public final int POSTVIEW_MODE_TRANSLATE = 2;
    public final int POSTVIEW_MODE_LOOKUP_WORD = 3;
    public final int POSTVIEW_MODE_SIP = 4;
    public final int POSTVIEW_MODE_GET_TEXT = 5;
    public final int POSTVIEW_MODE_CONTACT = 6;
    
    /**
     * Codes returned by recognizeWholeData and acted on by sendResult. The cancel codes also come
     * back as the "postview_result" extra that onActivityResult reads for request codes 3005 and
     * 3006.
     */
    public final int POSTVIEW_RESULT_OK = 0;
    public final int POSTVIEW_RESULT_NO_TEXT = 1;
    public final int POSTVIEW_RESULT_CANCEL = 2;
    public final int POSTVIEW_RESULT_CANCEL_SIZE_MAX = 3;
    public final int POSTVIEW_RESULT_ERROR_UNSUPPORT_FORMAT = 4;
    
    /**
     * Values for cropMode. NONE means plain viewing. Any other value means the selection overlay
     * is in use, which changes the visible menu items, what home and close do, and which request
     * code Done uses.
     */
    public final int POSTVIEW_CROP_MODE_NONE = 0;
    public final int POSTVIEW_CROP_MODE_SELECT_AREA = 1;
    public final int POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_ONE_SENTENCE = 2;
    public final int POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_TEXT_AREA = 3;
    
    /**
     * Values for postViewType. RECOGNIZE_FROM_CAMERA gets the selection overlay and the
     * save/cancel action bar. SHOW_CAPTURED_IMAGE is the default the field starts with, and only
     * the SELECT_AREA start path switches it.
     */
    public final int POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA = 0;
    public final int POSTVIEW_TYPE_SHOW_CAPTURED_IMAGE = 1;
    
    public final int POSTVIEW_START_POSTVIEW_MODE = 0;
    public final int POSTVIEW_CALLED_FROM_UNKNOWN_SOURCE = 1;
    
    public final int POSTVIEW_ENABLED = 1;
    public final int POSTVIEW_DISABLED = 0;
    
    /**
     * Shared by every instance. Each onCreate replaces it with a handler bound to the newest
     * activity, and the last instance's onDestroy sets it to null. The two message senders check
     * for null and drop the message in that case.
     */
    private static RecognitionHandler2 messageHandler;
    /**
     * Counts live instances. It goes up at the start of onCreate and down at the very end of
     * onDestroy, so the check for one or fewer instances in onDestroy is true only for the last
     * instance alive.
     */
    protected static int activityCount = 0;
    /**
     * Ratio reported by the bitmap decoder in recognizeWholeData. When resizedImage is set,
     * fillCropRegion multiplies the crop rectangle by it to map from the decoded size back to the
     * file's size.
     */
    public static float loadedImageRatio = 0.0F;
    /**
     * Fetched from the application context in onCreate. Several methods fetch it again when they
     * find it null, because the field is static and shared.
     */
    private static ContentResolver contentResolver = null;
    /**
     * The thread started by startRecognizeThread. onDestroy joins it, so destroying the activity
     * blocks until recognition has returned.
     */
    private static Thread      recognizeThread = null;
    /**
     * The path and intent given to startRecognizeThread. Both are written before the thread is
     * started, so they are visible to the new thread.
     */
    static String              recognizeFilePath = null;
    static Intent              recognizeIntent = null;
    
    /* Bitmap of the image to be recognized.*/
    private Bitmap             postBitmap;
    /**
     * Starts as the default capture size from the resolution table. onCreate computes it again
     * after FeatureManager.init, and it is later replaced by the file's header size or by the
     * decoded bitmap's size.
     */
    public int                 imageWidth = ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
    public int                 imageHeight = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
    
    /**
     * Word rectangles in the order of the matching text and type arrays. scaleRectsToDisplay
     * rescales them in place whenever the zoom changes.
     */
    public Rect[]              specialWordRects;
    public Rect[]              wholeWordRects;
    public Rect[]              lookupWordRects;
    public Rect[]              lookupWordRectsSet;
    /**
     * Data URI from the starting intent. Decoding uses it when fileBasedLoad is false, and
     * writeOrientation looks it up from the path when it is still null.
     */
    private Uri                imageUri = null;
    
    public String imageFilePath;
    public String tempFilePath;
    public String shareText;
    
    int recognizeResult = 0;
    
    /**
     * Coordinate space of the selected-area rectangle: 960x720 for the wide layout and 720x960 for
     * the tall one, chosen in layoutImageRect. updateSelectedAreaRect divides by these values.
     */
    public int                referenceWidth = 960;
    public int                referenceHeight = 720;
    private boolean           shareEnabled = false;
    
    /**
     * Overwritten with the real display size by layoutImageRect and calculateTopOffset.
     * isFitImageHeight reads these fields, so they must be current before it is called.
     */
    public int                screenWidth = 1080;
    public int                screenHeight = 1920;
    
    private PostImageView     postImageView = null;
    private PostDrawingView   cropOverlayView = null;
    private BarcodeDecoder    qrResultHelper = null;
    
    /**
     * Display-space version of selectedAreaRect, rebuilt by updateSelectedAreaRect (empty when
     * there is no area) and rescaled in place by scaleRectsToDisplay.
     */
    private Rect                selectedAreaDisplayRect = new Rect(210, 0, 1070, 640);
    public Rect                 helpRect;
    private TextView            translateHelpView;
    
    /**
     * setImageView2 decodes at half size whenever either side of the file is larger than this
     * value.
     */
    public int               maxDecodeSize = 4096;
    
    public int postViewMode;
    /**
     * Defaults to SHOW_CAPTURED_IMAGE, so every start path except SELECT_AREA gets the normal
     * action bar and no overlay.
     */
    public int postViewType = 1;
    
    /**
     * Raw SELECTED_AREA_RECT extra: four integers in the order left, top, right, bottom, in the
     * reference space.
     */
    private ArrayList selectedAreaRect;
    public int lookupWordNum = 0;
    public int qrCodeType = -1;
    public String qrCodeText = null;
    public Rect qrCodeRect = null;
    public boolean qrCodeExists = false;
    public int specialWordNum = 0;
    /**
     * Number of special words whose type suits the current sipType, counted at the end of
     * handleIntentExtras.
     */
    public int specialWordCount = 0;
    public int[] specialWordTypes;
    public String[] specialWordTexts;
    public int wholeWordNum = 0;
    public int orinWholeWordNum = 0;
    public int[] wholeWordLinePerNum;
    public int[] wholeWordTypes;
    public boolean[] wholeWordInSpecial;
    public String[] wholeWordTexts;
    public String[] orinWordTexts;
    public int[] orinWordLineIndex;
    public int[] orinWordBlockIndex;
    /**
     * Current selection state, using the POSTVIEW_CROP_MODE values. Changes to it are followed by
     * invalidateOptionsMenu so that onPrepareOptionsMenu can recompute the menu.
     */
    private int cropMode = 0;
    public String[] wordSearchTexts;
    
    public HistoryDbAdapter historyDb;
    private SecMOCR secMocrInstance = null;
    
    /**
     * Inclusive image-pixel bounds of the selected area, sent as the CROP_* extras. They keep the
     * 960x720 defaults until fillCropRegion succeeds.
     */
    public int cropLeft = 0;
    public int cropTop = 0;
    public int cropRight = 959;
    public int cropBottom = 719;
    
    /**
     * Set to true only by recognizeWholeData, after the decoder may have resized the image. It
     * makes fillCropRegion apply loadedImageRatio.
     */
    private boolean  resizedImage = false;
    /**
     * Zoom scale seen by the previous scaleRectsToDisplay call. Only the ratio between the new and
     * old scale is applied, so the stored rectangles always reflect the latest zoom.
     */
    private float    lastScale = 1.0f;
    private RectF    imageDisplayRect = new RectF(0, 0, 720-1, 960-1);
    
    /**
     * Five engine language slots, where 0 means an empty slot. Replaced by the
     * SELECTED_RECOG_LANG_LIST extra or refilled by loadRecognizeLanguages.
     */
    public int[] recognizeLangList = new int[] { 16, 0, 0, 0, 0 };
    private int  recognizeLangCount = 0;
    
    /**
     * EXIF orientation value, taken from the IMAGE_ORIENT extra or read from the file.
     * writeOrientation updates it.
     */
    private int imageOrientation;
    
    /**
     * Set to false when the path contains an http or https address. Decoding, size checks and
     * format checks then use imageUri instead of the path.
     */
    public boolean fileBasedLoad = true;
    /**
     * True when the activity was restarted from its own rotate menu items. recognizeWholeData then
     * skips skew correction.
     */
    public boolean rotatingMode = false;
    public boolean thumbnailMode = false;
    
    /**
     * Capture id. It is carried across rotation restarts through the IDBYTIME extra and is
     * otherwise taken from the current time.
     */
    public long captureIdByTime = 0;
    
    public int imageOrient = -1;
    public int sipType = -1;
    
    /**
     * True when a file was loaded rather than freshly captured. It switches the layout code from
     * the default capture size to the real image size.
     */
    Boolean loadImageMode = false;
    private Boolean wideCaptureMode = false;
    private Boolean viewPictureMode = false;
    
    public int fromSource = 0;
    
    /**
     * In the layout code the "Land" sizes are the ones used while the device is portrait and the
     * "Port" sizes while it is landscape. For example, getHorizontalScale divides by
     * displayWidthLand in portrait.
     */
    public int displayWidthPort = 960;
    public int displayHeightPort = 720;
    public int displayWidthLand = 720;
    public int displayHeightLand = 960;
    
    /**
     * Screen offset of the image's top-left corner. The Copy fields differ from the originals in
     * some layout cases, and updateSelectedAreaRect uses both.
     */
    public int offsetTop  = 0;
    public int offsetTopCopy  = 0;
    public int offsetLeft = 0;
    public int offsetLeftCopy = 0;
    
    private TextToSpeech tts = null;
    
    /**
     * Orientation recorded in onCreate and onConfigurationChanged. onResume compares it with the
     * current orientation and runs onConfigurationChanged when they differ.
     */
    private int savedOrientation = -1;
    
    /**
     * True for every start path except OCR_CAPTURE, which chooses the menu branch in
     * onPrepareOptionsMenu.
     */
    boolean captureFromCamera = false;
    /**
     * Set when the WHERE extra matched no known path. onCreate then skips all setup, and onResume
     * finishes the activity.
     */
    private boolean unknownSource = false;
    
    ProgressDialogHelper postTtsHelper = null;
    
    private OCRSettings settingsHelper = null;
    private boolean waitFlag = false;
    
    /**
     * Regular-expression fragment from FeatureSettings. Paths that match it have the rotate items
     * hidden.
     */
    private String languageFilter = null;
    
    /**
     * The unsupported-language dialog now showing, kept so the next one can dismiss it first.
     */
    private AlertDialog unsupportedalertDialogNow = null;
    
    private ActionBar actionBar;
    
    /**
     * Replaces the action bar content with a save/cancel view. Save starts the work through
     * OcrStartClickListener, cancel goes back through BackClickListener2, and the save button's
     * text is changed to the "done" string.
     */
    private void showActionBarCustomView(){
        LayoutInflater inflater2 = (LayoutInflater) getActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater2.inflate(R.layout.actionbar_custom_view_save_cancel, null);
        if (actionBar != null)
        {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT));
            
            // set OnClick Listener
            customView.findViewById(R.id.actionbar_save).setOnClickListener(new OcrStartClickListener(this));
            customView.findViewById(R.id.actionbar_cancel).setOnClickListener(new BackClickListener2(this));
            
            ((Button)customView.findViewById(R.id.actionbar_save)).setText(R.string.ocr_done);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }
    /**
     * Android requires requestWindowFeature to come before setContentView. The start-up path is
     * then chosen from the WHERE extra, and the image is laid out, shown and prepared for speech
     * only when the source is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Counted before anything else so that onDestroy's check for the last instance sees this
        // instance.
        activityCount++;
        
        Log.v(LOG_TAG, "onCreate+("+activityCount+")");
        
        // init Feature Manager
        FeatureManager.init(this);
        
        // Computed again here because FeatureManager.init runs just before it, after the field
        // initialisers have already run.
        imageWidth = ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
        imageHeight = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
        
        languageFilter = FeatureSettings.languageFilterPattern;
        
        settingsHelper = new OCRSettings(this);
        // The settings helper is new, and its listener list is emptied before use.
        settingsHelper.clearListeners();  //clear listeners
        
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.postview);
        
        // The volume keys adjust the music stream, which TextToSpeech plays on by default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);     //Set the default control stream for this activity to be the music stream.
        
        postTtsHelper = new ProgressDialogHelper(this);
        
        // Turns off StrictMode thread-policy checks for the main thread, so work such as the
        // bitmap decoding in setImageView2 and the MediaStore queries done here are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        
        final Intent intent = getIntent();
        
        // Taken from the application context rather than the activity and stored in the shared
        // static field.
        contentResolver = getApplicationContext().getContentResolver();
        
        // The handler must exist before startRecognizeThread below, because that method posts its
        // first message to it at once.
        messageHandler = new RecognitionHandler2(this);
        
        qrResultHelper = new BarcodeDecoder();
        
        postImageView = (PostImageView) findViewById(R.id.imageViewOfPostView);
        postImageView.setContentDescription(" ");
        
        // Initial help area. initPostView later replaces it through updateHelpRect.
        helpRect = new Rect(0,-80,1280,100);
        
        resizedImage = false;
        wideCaptureMode = false;
        
        // Defaults for every start path. Only OCR_CAPTURE clears captureFromCamera, and only
        // SELECT_AREA provides an explicit orientation.
        captureFromCamera = true;
        imageOrient = -1;
        
        // Calling equals on the literal keeps a missing WHERE extra from throwing. A missing extra
        // falls through to the unknown-source branch.
        if ("ONLYFILEPATH".equals(intent.getStringExtra("WHERE")))
        {
            Log.i(LOG_TAG, "intent ONLYFILEPATH");

            loadImageMode = true;
            imageFilePath = intent.getStringExtra("FILE_PATH");
            // -1 means the MODE extra was absent. In that case the last mode saved in preferences
            // is used if it is between TEXT and GET_TEXT, and GET_TEXT otherwise.
            postViewMode = intent.getIntExtra("MODE", -1);
            fromSource = intent.getIntExtra("FROM", -1);
        
            if(postViewMode == -1)
            {
                // if there is no postViewMode information form intent
                int lastSelectedMode = sharedPreferences.getInt("ocr_last_selected_funcmode", -1);
                if(lastSelectedMode >= POSTVIEW_MODE_TEXT && lastSelectedMode <= POSTVIEW_MODE_GET_TEXT)
                {
                    postViewMode = lastSelectedMode;
                }
                else
                {
                    postViewMode = POSTVIEW_MODE_GET_TEXT;
                }
            }        
            
            //Check for http:// & https:// in file path
            if (imageFilePath.matches("(?i).*http://.*")
                    || imageFilePath.matches("(?i).*https://.*"))
            {
                fileBasedLoad = false;
            }
            
            imageUri = intent.getData();
            
            // Recognition runs off the UI thread. Its result is reported back through the static
            // handler.
            startRecognizeThread(imageFilePath, intent);
            unknownSource = false;
        }
        else if ("WIDECAPTURE".equals(intent.getStringExtra("WHERE")))
        {
            Log.i(LOG_TAG, "intent Wide capture or ScanStitch");

            loadImageMode = true;
            wideCaptureMode = true;
            imageFilePath = intent.getStringExtra("FILE_PATH");
            postViewMode = intent.getIntExtra("MODE", -1);
            if(postViewMode == -1)
            {
                // if there is no postViewMode information form intent
                int lastSelectedMode = sharedPreferences.getInt("ocr_last_selected_funcmode", -1);
                if( lastSelectedMode >= POSTVIEW_MODE_TEXT && lastSelectedMode <= POSTVIEW_MODE_GET_TEXT)
                {
                    postViewMode = lastSelectedMode;
                }
                else
                {
                    postViewMode = POSTVIEW_MODE_GET_TEXT;
                }
            }        
            
            startRecognizeThread(imageFilePath, intent);
            unknownSource = false;
        }
        else if("OCR_CAPTURE".equals(intent.getStringExtra("WHERE")))
        {
            captureFromCamera = false;
            loadImageMode = false;
            
            handleIntentExtras(intent);
            unknownSource = false;
        }
        else if("SHOW_IMAGE".equals(intent.getStringExtra("WHERE")))
        {
            imageFilePath = intent.getStringExtra("FILE_PATH");
            thumbnailMode = intent.getBooleanExtra("THUMBNAIL_MODE", false);
            
            postViewType = POSTVIEW_TYPE_SHOW_CAPTURED_IMAGE;
            unknownSource = false;
            viewPictureMode = true;
        }
        else if("SELECT_AREA".equals(intent.getStringExtra("WHERE")))
        {
            imageFilePath = intent.getStringExtra("FILE_PATH");
            loadImageMode = intent.getBooleanExtra("LOAD_IMAGE", false);
            thumbnailMode = true;
            imageOrient = intent.getIntExtra("IMAGE_ORIENT", -1);
            sipType = intent.getIntExtra("SIP_TYPE", -1);
            
            postViewType = POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA;
            unknownSource = false;
            viewPictureMode = false;
        }
        else
        {
            Log.e(LOG_TAG, "There is no information for starting capture result");
            unknownSource = true;
        }
        
        // GET_TEXT, including the fallback set above, starts directly in area-selection mode.
        if(postViewMode == POSTVIEW_MODE_GET_TEXT) {
            cropMode = POSTVIEW_CROP_MODE_SELECT_AREA;
        }
        
        // The rotate menu items restart the activity with FROM set to "ROTATIONMENU". The capture
        // id is then reused so the capture keeps one id across rotations.
        if("ROTATIONMENU".equals(intent.getStringExtra("FROM"))) 
        {
            captureIdByTime = intent.getLongExtra("IDBYTIME", 0);
            rotatingMode = true;
            Log.i(LOG_TAG, "nIDByTime, ROTATING : "+captureIdByTime);
        }
        else
        {
            captureIdByTime = System.currentTimeMillis();
            Log.i(LOG_TAG, "nIDByTime, From device : "+captureIdByTime);
        }
        
        actionBar = getActionBar();

        if (actionBar != null)
        {
            // The camera type shows a toast asking the user to select an area. The other types get
            // an up button and a visible title.
            if (postViewType == POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA)
            {
                showActionBarCustomView();
                Toast.makeText(this,R.string.ocr_select_areas_to_detect_text_or_qr_codes,Toast.LENGTH_LONG).show();
                
            }
            else
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.show();
            }
        }
        
        if (viewPictureMode)
        {
            setTitle(R.string.ocr_view_picture);
        }
        else
        {
            setTitle(R.string.postview_title);
        }
        
        // The order matters. The orientation is needed to swap the size and to lay out the image,
        // layoutImageRect sets the sizes and offsets that initPostView uses, and setImageView2
        // then rotates the bitmap by that orientation.
        if (!unknownSource)
        {
            // set orientation value
            if(imageOrient != -1) 
            {
                imageOrientation = imageOrient;
            }
            else
            {
                imageOrientation = BitmapDecoder.getImageOrientation(contentResolver, imageFilePath);
            }
            initHistoryDb();
            
            // With sizes taken from the file, a loaded image's header size is swapped for 90 and
            // 270 degree orientations. For example, a 4000x3000 file tagged ROTATE_90 gives
            // imageWidth 3000 and imageHeight 4000.
            if( FeatureSettings.useImageSizeFromFile )
            {
                if(loadImageMode)
                {
                   int[] size = new int[2];
                   if( OCRUtils.getImageSize(this, imageFilePath, size)) 
                   {
                       if(imageOrientation == ExifInterface.ORIENTATION_ROTATE_90 
                               || imageOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                       {
                           imageWidth = size[1];
                           imageHeight = size[0];
                       }
                       else
                       {
                           imageWidth = size[0];
                           imageHeight = size[1];
                       }
                   }
                }
                layoutImageRect();
                initPostView();
            }
            else
            {
                if( !loadImageMode )
                {
                    layoutImageRect();
                    initPostView();
                }
            }
            
            setImageView2(imageFilePath);
            initTts();

            
            // Recorded only when nothing set it earlier, for the comparison in onResume.
            if(savedOrientation == -1)
            {
                savedOrientation = this.getResources().getConfiguration().orientation;
            }
        }
    }

    
    /**
     * The help area spans the full screen width and is as tall as the langauge_selector_height
     * dimension. It reads screenWidth, so it must run after layoutImageRect.
     */
    public void updateHelpRect()
    {
        int actionBarHeight = (int) getResources().getDimension(R.dimen.langauge_selector_height);
        helpRect = new Rect(0, 0, screenWidth, actionBarHeight); 
    }
    
    /**
     * Computes the displayed image size, the reference size and the offsets of the image
     * for the current orientation.
     */
    final void layoutImageRect() 
    {
        // Wide case example for a portrait 1080x1920 screen with a 160 px bar and a 4000x3000
        // image: displayHeightPort 1760, displayWidthLand 1080, displayWidthPort 2346,
        // displayHeightLand 810, offsetTop (1920-160-810)/2 = 475, offsetLeft 0. The image fills
        // the width and is centred vertically.
        Point p = new Point();
    
        getWindowManager().getDefaultDisplay().getSize(p);
        int screenHeight = p.y;
        int screenWidth = p.x;

        int actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_port);
        if(isPortrait())
        {
            actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_port);
        }
        else
        {
            actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_land);
        }
        
        // Stored so that isFitImageHeight, called a few lines below, divides by the current
        // display size.
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    
        // Captured images use the default capture size, with width and height swapped when the
        // orientation is ROTATE_90.
        if (!loadImageMode)
        {
            if(imageOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            {
                imageWidth = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
                imageHeight = ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
            }
            else
            {
                imageWidth = ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
                imageHeight = ResolutionTable.getHeightForIndex(ResolutionTable.getIndexForSize(FeatureSettings.defaultImageSize));
            }
        }

        // Tall layout: a captured image rotated by 90 degrees, or a loaded image that is limited
        // by the screen height. The reference space becomes 720x960 and the image is fitted to the
        // available height.
        if( (!loadImageMode && (imageOrientation == ExifInterface.ORIENTATION_ROTATE_90) ) ||
                (loadImageMode && isFitImageHeight(0, actionbarHeight)) )
        {
            referenceWidth = 720;
            referenceHeight = 960;
            
            // set display size
            if(isPortrait()) 
            {
                displayHeightPort = screenHeight-actionbarHeight;
                // In portrait the width is scaled by the same factor as the height. For example,
                // 1080 x 1760/1920 gives 990, so offsetLeft becomes (1080-990)/2 = 45.
                displayWidthLand = (int) (screenWidth * ((double)(screenHeight-actionbarHeight)/screenHeight));
            }
            else
            {
                displayHeightPort = screenHeight-actionbarHeight;
            }
            displayWidthPort = (int) (displayHeightPort * ((double)imageWidth/imageHeight));
            displayHeightLand = screenHeight-actionbarHeight;
            
            if(isPortrait()) 
            {
                offsetTop = (screenHeight-actionbarHeight-displayHeightLand)/2;
                offsetTopCopy = offsetTop;
                offsetLeft = (screenWidth-displayWidthLand)/2; 
                offsetLeftCopy = 0;
            }
            else
            {
                offsetTop = 0;
                offsetTopCopy = 0; 
                offsetLeft = (screenWidth-displayWidthPort)/2;
                offsetLeftCopy = offsetLeft;
            }
        }
        else
        {
          referenceWidth = 960;
          referenceHeight = 720;
           
          // set display size
          if(isPortrait()) 
          {
              displayHeightPort = screenHeight-actionbarHeight;
              displayWidthLand = screenWidth;
          }
          else
          {
              displayHeightPort = screenHeight-actionbarHeight;
          }
          // Width keeps the image's aspect ratio at the available height. displayHeightLand then
          // rescales that height so the width equals the screen width, and this is the size used
          // in portrait.
          displayWidthPort = (int) (displayHeightPort * ((double)imageWidth/imageHeight));
          displayHeightLand = (int) (displayHeightPort / ((double)displayWidthPort/screenWidth));
          
          if(isPortrait()) 
          {
              offsetTop = (screenHeight-actionbarHeight-displayHeightLand)/2; 
              offsetTopCopy = offsetTop;
              
              offsetLeft = 0;
              offsetLeftCopy = 0; 
          }
          else
          {
              offsetTop = 0; 
              offsetTopCopy = 0;
            
              offsetLeft = (screenWidth-displayWidthPort)/2; 
              offsetLeftCopy = offsetLeft; 
          }
        }
        // Loaded images may override the sizes and offsets just computed, so this call must come
        // before imageDisplayRect is set.
        layoutImageForDisplay();

        // The on-screen rectangle uses the "Land" sizes in portrait and the "Port" sizes in
        // landscape, in line with the pairing used in the rest of the layout code.
        if (isPortrait()) {
            imageDisplayRect.set(offsetLeft, offsetTop, offsetLeft + displayWidthLand, offsetTop + displayHeightLand);
        } else {
            imageDisplayRect.set(offsetLeft, offsetTop, offsetLeft + displayWidthPort, offsetTop + displayHeightPort);
        }
    }

    /**
     * Fits a loaded image to the display; images smaller than the display are
     * scaled up by at most three times and centered.
     */
    public void layoutImageForDisplay() 
    {
        // Captured images keep the layout from layoutImageRect unchanged.
        if (!loadImageMode) return;
        
        final float SCALE_FACTOR = 3;
    
        Point p = new Point();
    
        getWindowManager().getDefaultDisplay().getSize(p);
        int screenHeight = p.y;
        int screenWidth = p.x;

        int actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_port);
        if(isPortrait())
        {
            actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_port);
        }
        else
        {
            actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_land);
        }

        // Ratios above 1 mean the image is larger than the available area on that axis. The
        // factors are the enlargements that would fill each axis, each capped at SCALE_FACTOR.
        float widthRatio = (float) imageWidth/screenWidth;
        float heightRatio = (float) imageHeight/(screenHeight-actionbarHeight);
        
        float widthMaxScaleFactor = (float) screenWidth/imageWidth;
        float heightMaxScaleFactor = (float) (screenHeight-actionbarHeight)/imageHeight;
        
        if(widthMaxScaleFactor > SCALE_FACTOR) widthMaxScaleFactor = SCALE_FACTOR;
        if(heightMaxScaleFactor > SCALE_FACTOR) heightMaxScaleFactor = SCALE_FACTOR;
        // The smaller factor wins so the image fits on both axes. For example, a 400x300 image on
        // a 1080x1920 screen with a 160 px bar gives factors 2.7 and 5.87, and the second is
        // capped to 3, so MaxScale is 2.7.
        float MaxScale;
        
        if (widthMaxScaleFactor > heightMaxScaleFactor) MaxScale = heightMaxScaleFactor;
        else MaxScale = widthMaxScaleFactor;
        
        if( (!loadImageMode && 
               (imageOrientation == ExifInterface.ORIENTATION_ROTATE_90)) || (loadImageMode && isFitImageHeight(0, actionbarHeight)) )
        {
            // A height-limited image that is taller than the area is fitted to the height in
            // portrait. For example, 1000x4000 with 1760 px available gives heightRatio 2.27, a
            // width of 440 and offsetLeft 320. In landscape this branch changes nothing.
            if(isPortrait()) 
            {
                if(heightRatio > 1)
                {                
                    displayHeightLand = screenHeight-actionbarHeight;
                    displayWidthLand = (int) (imageWidth/heightRatio);

                    offsetTop = 0; 
                    offsetTopCopy = 0;
                    
                    offsetLeft = (p.x-displayWidthLand)/2; 
                    offsetLeftCopy = offsetLeft;
                }
            }
        }
        else
        {
            // A width-limited image that is wider than the screen is fitted to the width in
            // landscape and centred vertically. In portrait the values from layoutImageRect
            // remain.
            if(!isPortrait()) 
            {
                if(widthRatio > 1)
                {
                    displayWidthPort = screenWidth;
                    displayHeightPort = (int) (imageHeight/widthRatio);
                    
                    offsetTop = (p.y-actionbarHeight-displayHeightPort)/2; 
                    offsetTopCopy = offsetTop;
                    offsetLeft = 0; 
                    offsetLeftCopy = 0;
                }
            }
        }
        
        // center an image smaller than the display
        if(widthRatio < 1 && heightRatio < 1)
        {
            // Continuing the 400x300 example: the image becomes 1080x810, offsetTop is
            // (1920-160-810)/2 = 475 and offsetLeft is 0.
            if(isPortrait()) 
            {
                displayWidthLand = (int) (MaxScale*imageWidth);
                displayHeightLand = (int) (MaxScale*imageHeight);

                offsetTop = (p.y-actionbarHeight-displayHeightLand)/2;
                offsetTopCopy = offsetTop;
              
                offsetLeft = (p.x-displayWidthLand)/2; 
                offsetLeftCopy = offsetLeft;
            }
            else
            {
                displayWidthPort = (int) (MaxScale*imageWidth);
                displayHeightPort = (int) (MaxScale*imageHeight);

                offsetTop = (p.y-actionbarHeight-displayHeightPort)/2;
                offsetTopCopy = offsetTop;
              
                offsetLeft = (p.x-displayWidthPort)/2; 
                offsetLeftCopy = offsetLeft;
            }
        }
    }
    
    /**
     * Are there at least two special words of types 11 to 15?
     * 
     *  @return two special words
     */
    public boolean hasTwoSpecialWords()
    {
        // A null type array gives false. The local counter hides the field of the same name, so
        // the field is not changed, and the loop stops as soon as the second matching type is
        // found.
        boolean multipleSpecialWord = false;    //return value
        
        if( null != specialWordTypes )
        {
            int specialWordNum = 0;
            for( int i=0; i<specialWordTypes.length; i++) 
            {
                if( specialWordTypes[i] >= 11 
                        && specialWordTypes[i] <= 15 )
                {
                    specialWordNum++;
                    
                    if( specialWordNum >= 2 )
                    {
                        return true;
                    }
                }
            }
        }
        
        return multipleSpecialWord;
    }
    
    /**
     *  Are there special words or whole text or QR code?
     * 
     *  @return that can be true or false.
     */
    public boolean hasSpecialWordsOrQr()
    {
        // onPrepareOptionsMenu uses this to decide whether Done is offered during selection.
        return ( specialWordNum > 0 || 
                 wholeWordNum > 0 || 
                 qrCodeExists );
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) 
    {
        // The title repeats the one chosen in onCreate, now set through the action bar.
        getMenuInflater().inflate(R.menu.postview_action_bar_menu, menu);
        
        if (viewPictureMode)
        {
            actionBar.setTitle(R.string.ocr_view_picture);
        }
        else
        {
            actionBar.setTitle(R.string.postview_title);
        }
        return true;
     }
    
    /**
     * Sets the visibility of the menu items for the current mode.
     * @return always true
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Every item is hidden first and then shown according to state, so each
        // invalidateOptionsMenu call rebuilds the menu completely from the current fields.
        menu.findItem(R.id.postview_menu_close).setVisible(false);
        menu.findItem(R.id.postview_menu_saveto_contact).setVisible(false);
        menu.findItem(R.id.postview_menu_translator_to_word_detect).setVisible(false);
        menu.findItem(R.id.postview_menu_translator_to_sentence_detect).setVisible(false);
        
        menu.findItem(R.id.postview_menu_get_text).setVisible(true);    //default...
        
        menu.findItem(R.id.postview_menu_done).setVisible(false);
        menu.findItem(R.id.postview_menu_save_to_gallery).setVisible(false);
        menu.findItem(R.id.postview_menu_share).setVisible(false);
        menu.findItem(R.id.postview_menu_translator_select_text).setVisible(false);
        
        menu.findItem(R.id.option_menu_rotate_left).setVisible(false);
        menu.findItem(R.id.option_menu_rotate_right).setVisible(false);
        menu.findItem(R.id.option_menu_loadimage).setVisible(false);
        menu.findItem(R.id.option_menu_history).setVisible(false);
        menu.findItem(R.id.option_tts_recognition_language).setVisible(false);
        menu.findItem(R.id.option_recognition_language).setVisible(false);
        
        if (actionBar != null)
        {
            if (postViewType != POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        menu.findItem(R.id.option_menu_setting).setVisible(false);
        
        // Three exclusive states follow: viewing a picture (save and share), a captured-type start
        // with the get-text item hidden, and the OCR_CAPTURE path with the full set of result
        // items.
        if (viewPictureMode)
        {// gallery
            menu.findItem(R.id.postview_menu_get_text).setVisible(false);
            if (thumbnailMode)
            {
                menu.findItem(R.id.postview_menu_save_to_gallery).setVisible(false);
                
            }
            else
            {
                menu.findItem(R.id.postview_menu_save_to_gallery).setVisible(true);
            }
            menu.findItem(R.id.postview_menu_share).setVisible(true);
        } 
        else if (captureFromCamera)
        {
            menu.findItem(R.id.postview_menu_saveto_contact).setVisible(false);
            menu.findItem(R.id.postview_menu_translator_select_text).setVisible(false);
            menu.findItem(R.id.postview_menu_translator_to_sentence_detect).setVisible(false);
            
            menu.findItem(R.id.postview_menu_get_text).setVisible(false);
        } 
        else
        {
            if (postViewMode == POSTVIEW_MODE_GET_TEXT)
            {
                menu.findItem(R.id.postview_menu_saveto_contact).setVisible(true);
                
                if (cropMode == POSTVIEW_CROP_MODE_NONE)
                {
                    menu.findItem(R.id.postview_menu_translator_to_sentence_detect)
                        .setVisible(FeatureSettings.translateEnabled);
                    
                    if (actionBar != null)
                    {
                        actionBar.setTitle(R.string.postview_title);
                    }
                }
            }
            
            // Fewer than two special words of types 11 to 15 hides "save to contact", even if the
            // GET_TEXT branch above showed it.
            if( ! hasTwoSpecialWords() )
            {
                menu.findItem(R.id.postview_menu_saveto_contact).setVisible(false);
            }
            
            // Without recognized words only close is offered. Otherwise selection mode hides
            // get-text and contact and shows Done when there are special words, whole words or a
            // QR code.
            if (wholeWordNum <= 0)
            {
                menu.findItem(R.id.postview_menu_close).setVisible(true);
                
                menu.findItem(R.id.postview_menu_saveto_contact).setVisible(false);
                
                menu.findItem(R.id.postview_menu_get_text).setVisible(false);
                menu.findItem(R.id.postview_menu_translator_to_sentence_detect).setVisible(false);
            }
            else
            {
                if(cropMode != POSTVIEW_CROP_MODE_NONE)
                {
                    menu.findItem(R.id.postview_menu_close).setVisible(true);
                    
                    menu.findItem(R.id.postview_menu_saveto_contact).setVisible(false);
                    menu.findItem(R.id.postview_menu_get_text).setVisible(false);
                    
                    if (hasSpecialWordsOrQr())
                    {
                        menu.findItem(R.id.postview_menu_done).setVisible(true);
                    }
                    
                    if (actionBar != null)
                    {
                        actionBar.setTitle(R.string.postview_menu_select_area);
                    }
                }
                
                if (!shareEnabled)
                {
                    menu.findItem(R.id.postview_menu_share).setVisible(false);
                }
                
               // Area selection in SIP mode leaves the rotate, load, history and language items
               // hidden. Every other state shows them.
               if( cropMode != POSTVIEW_CROP_MODE_NONE &&
                       postViewMode == POSTVIEW_MODE_SIP )
               {
                   //do-nothing
               }
               else
               {
                   menu.findItem(R.id.option_menu_rotate_left).setVisible(true);
                   menu.findItem(R.id.option_menu_rotate_right).setVisible(true);
                   menu.findItem(R.id.option_menu_loadimage).setVisible(true);
                   menu.findItem(R.id.option_menu_history).setVisible(true);
                   menu.findItem(R.id.option_tts_recognition_language).setVisible(true);
               }
                
                // rotation is only offered for jpeg files
                if (!fileBasedLoad || !isJpegFile(imageFilePath) || cropMode != POSTVIEW_CROP_MODE_NONE  || matchesLanguageFilter(imageFilePath))
                {
                    menu.findItem(R.id.option_menu_rotate_left).setVisible(false);
                    menu.findItem(R.id.option_menu_rotate_right).setVisible(false);
                }
                
                // SIP mode with any sipType other than 4 offers close instead of get-text.
                if (postViewMode == POSTVIEW_MODE_SIP && sipType != 4 )
                {
                    menu.findItem(R.id.postview_menu_close).setVisible(true);
                    menu.findItem(R.id.postview_menu_get_text).setVisible(false);
                } 
            }
        }
        return true;
    }
    
    /** 
     * No special handling of key events on this activity.
     * We call the super's keyUp handler and nothing more.
     * @param keyCode the key code which generated the event in question
     * @param event the key event details container
     * @return the boolean output of the processing
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Shared by the branches that start another activity. Each branch fills in its own target
        // and extras.
        Intent intent = new Intent();
        
        int startFunctionIdx;
        int nonDoubleTapMode = item.getItemId();
        
        Log.v(LOG_TAG, "Selected itemId = " + nonDoubleTapMode);
        switch (nonDoubleTapMode) 
        {
            case android.R.id.home: 
               // Home first leaves an active selection, except when sipType is 4. In that case, as
               // with no selection, it acts as back, and finishes directly if the back handling
               // throws IllegalStateException.
               if (cropMode != POSTVIEW_CROP_MODE_NONE && sipType != 4)
               {//initiated 'select area' mode
                   cropMode = POSTVIEW_CROP_MODE_NONE;
                   
                   translateHelpView.setVisibility(View.INVISIBLE);
                   invalidateOptionsMenu();
                   updateSpeakScreenMode();
               }
               else
               {
                   try
                   {
                       super.onBackPressed();
                   }
                   catch(IllegalStateException e)
                   {
                       Log.e(LOG_TAG, "onOptionsItemSelected() error");
                       e.printStackTrace();
                       super.finish();
                   }
               }
               return true;
               
            case R.id.postview_menu_close:
                // Close acts like home, except that SIP mode always goes back instead of leaving
                // the selection.
                if (cropMode != POSTVIEW_CROP_MODE_NONE && postViewMode != POSTVIEW_MODE_SIP)
                {
                    cropMode = POSTVIEW_CROP_MODE_NONE;
                    
                    translateHelpView.setVisibility(View.INVISIBLE);
                    invalidateOptionsMenu();
                    updateSpeakScreenMode();
                }
                else
                {
                    super.onBackPressed();
                }
                return true;
            // Opens GetTextActivity in contact mode. The special-word rectangles are flattened to
            // four integers each (left, top, right, bottom), the same layout that
            // handleIntentExtras unpacks.
            case R.id.postview_menu_saveto_contact:
                intent.setClass(this, GetTextActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                
                intent.setData(imageUri);
                intent.putExtra("OCR_GETTEXT_IMAGEPATH", imageFilePath);
                
                intent.putExtra("FUNC_MODE", POSTVIEW_MODE_CONTACT);
                if (specialWordNum > 0)
                {
                    ArrayList<Integer> arrayList = new ArrayList<Integer>();
                    int i = 0;
                    for (i = 0; i < specialWordRects.length; i++)
                    {
                        arrayList.add(specialWordRects[i].left);
                        arrayList.add(specialWordRects[i].top);
                        arrayList.add(specialWordRects[i].right);
                        arrayList.add(specialWordRects[i].bottom);
                    }
                    intent.putExtra("SPECIAL_WORD_NUM", specialWordNum);
                    intent.putExtra("SPECIAL_WORD_TYPE", specialWordTypes);
                    intent.putExtra("SPECIAL_WORD_TEXT", specialWordTexts);
                    intent.putIntegerArrayListExtra("SPECIAL_WORD_RECT", arrayList);
                }
                startActivity(intent);
                return true;
                
            // Enters one-sentence translation selection. The zoom is reset before the user draws
            // and the new state is announced when TalkBack is on.
            case R.id.postview_menu_translator_to_sentence_detect:
                cropMode = POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_ONE_SENTENCE;
              
                Toast.makeText(this, R.string.select_text_area_for_translate, Toast.LENGTH_SHORT).show();
              
                invalidateOptionsMenu();
              
                if (postImageView != null)
                {
                    postImageView.resetZoom();
                }
                updateSpeakScreenMode();
                return true;
                
            case R.id.postview_menu_get_text:
                if (item.getItemId() == R.id.postview_menu_translator_to_sentence_detect)
                {
                    cropMode = POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_ONE_SENTENCE;
                }
                else if (item.getItemId() == R.id.postview_menu_get_text)
                {
                   cropMode = POSTVIEW_CROP_MODE_SELECT_AREA; 
                   Toast.makeText(this, R.string.select_text_area_for_detect_text, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.e(LOG_TAG,"invalid getItemId : "+item.getItemId());
                }
              
                invalidateOptionsMenu();
                
                // Zoom is reset only in the GET_TEXT and SIP modes, before the user selects an
                // area.
                if ((postViewMode == POSTVIEW_MODE_GET_TEXT || postViewMode == POSTVIEW_MODE_SIP) && postImageView != null)
                {
                    postImageView.resetZoom();
                }
                updateSpeakScreenMode();
                return true;
                
            case R.id.postview_menu_done:
                intent.setClass(this, GetTextActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                
                // Must run before the CROP_* extras are added, so that they hold the overlay's
                // current selection in image pixels. Without an overlay the previous values are
                // sent.
                fillCropRegion();
                
                intent.setData(imageUri);
                intent.putExtra("OCR_GETTEXT_IMAGEPATH", imageFilePath);
                
                intent.putExtra("CROP_LEFT", cropLeft);
                intent.putExtra("CROP_TOP", cropTop);
                intent.putExtra("CROP_RIGHT", cropRight);
                intent.putExtra("CROP_BOTTOM", cropBottom);
                intent.putExtra("FUNC_MODE", postViewMode);
                intent.putExtra("WHOLE_WORD_NUM", wholeWordNum);
                
                intent.putExtra("WHOLE_WORD_TEXT", wholeWordTexts);
                intent.putExtra("WHOLE_WORD_LINE_PER_NUM", wholeWordLinePerNum);
                if (cropMode == POSTVIEW_CROP_MODE_SELECT_AREA)
                {
                    intent.putExtra("SIP_TYPE", sipType);
                    // Request code 3001 is used in SIP mode and 3002 otherwise. onActivityResult
                    // forwards the text for 3001 and manages the selection state for 3002.
                    startFunctionIdx = (postViewMode == POSTVIEW_MODE_SIP)? 3001:3002;
                    startActivityForResult(intent, startFunctionIdx);
                }
                else if (cropMode == POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_TEXT_AREA || 
                        cropMode == POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_ONE_SENTENCE)
                {
                    // Translation selections use request code 3004 and ask for cropped text only.
                    // One-sentence mode also asks for text without line feeds, and
                    // onActivityResult passes the text to the translator.
                    intent.putExtra("GET_CROPTEXT_MODE", true);
                    if (cropMode == POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_ONE_SENTENCE )
                    {
                        intent.putExtra("TEXT_WITH_NO_LINE_FEED", true);
                    }
                    startActivityForResult(intent, 3004);
                }
                else
                {
                    Log.e(LOG_TAG, "invalid cropmode : "+cropMode);
                }
              
                return true;
                
            case R.id.postview_menu_save_to_gallery:
                saveImageToGallery();
                return true;
                
            case R.id.postview_menu_share:
                // Shares the stored text when sharing is enabled and, separately, the image file
                // in picture-view mode, so both can happen for one tap.
                if (shareEnabled)
                {
                    OCRUtils.shareTextOrImage(this, (shareText != null)?shareText:"", null);
                }
                if(viewPictureMode)
                {
                    Log.i(LOG_TAG,"deleteTest// select share :"+imageFilePath);
                    OCRUtils.shareTextOrImage(this,null, imageFilePath);
                }
                return true;
                
            case R.id.postview_menu_translator_select_text:
                cropMode = POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_TEXT_AREA;
              
                invalidateOptionsMenu();
              
                if (postImageView != null)
                {
                    postImageView.resetZoom();
                }
                
                return true;
            case R.id.option_menu_rotate_left:
                try
                {
                    // Turns the stored orientation one step counter-clockwise: NORMAL to 270, 90
                    // to NORMAL, 180 to 90 and 270 to 180. UNDEFINED counts as NORMAL, and other
                    // values such as flipped ones are left as they are.
                    ExifInterface exif = new ExifInterface(imageFilePath);
                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                    int rotateDegrees = exifOrientation;
                    
                    if (rotateDegrees == ExifInterface.ORIENTATION_UNDEFINED)
                    {
                        rotateDegrees = ExifInterface.ORIENTATION_NORMAL;
                    }
                    
                    if (rotateDegrees == ExifInterface.ORIENTATION_NORMAL)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_ROTATE_270);
                    }
                    else if (rotateDegrees == ExifInterface.ORIENTATION_ROTATE_90)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_NORMAL);
                    }
                    else if (rotateDegrees == ExifInterface.ORIENTATION_ROTATE_180)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_ROTATE_90);
                    }
                    else if(rotateDegrees == ExifInterface.ORIENTATION_ROTATE_270)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_ROTATE_180);
                    }
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
                
                // Whatever the EXIF step did, the activity restarts itself on the same file with
                // the rotation marker and the same capture id, then finishes. The new instance
                // re-reads the orientation and recognizes again without skew correction.
                intent.setClass(this, PostViewActivity.class);
                intent.putExtra("FILE_PATH", imageFilePath);
                intent.putExtra("WHERE", "ONLYFILEPATH");
                intent.putExtra("FROM", "ROTATIONMENU");
                intent.putExtra("IDBYTIME", captureIdByTime);
                intent.setData(imageUri);
                startActivity(intent);

                finish();
                return true;
                
            case R.id.option_menu_rotate_right:
                try
                {
                    // Turns the orientation one step clockwise: NORMAL to 90, 90 to 180, 180 to
                    // 270 and 270 back to NORMAL.
                    ExifInterface exif = new ExifInterface(imageFilePath);
                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                    int rotateDegrees = exifOrientation;
                    
                    if (rotateDegrees == ExifInterface.ORIENTATION_UNDEFINED)
                    {
                        rotateDegrees = ExifInterface.ORIENTATION_NORMAL;
                    }
                    
                    if (rotateDegrees == ExifInterface.ORIENTATION_NORMAL)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_ROTATE_90);
                    }
                    else if(rotateDegrees == ExifInterface.ORIENTATION_ROTATE_90)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_ROTATE_180);
                    }
                    else if(rotateDegrees == ExifInterface.ORIENTATION_ROTATE_180)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_ROTATE_270);
                    }
                    else if(rotateDegrees == ExifInterface.ORIENTATION_ROTATE_270)
                    {
                        writeOrientation(ExifInterface.ORIENTATION_NORMAL);
                    }

                }
                catch (IOException e3)
                {
                    e3.printStackTrace();
                }
                
                intent.setClass(this, PostViewActivity.class);
                intent.putExtra("FILE_PATH", imageFilePath);
                intent.putExtra("WHERE", "ONLYFILEPATH");
                intent.putExtra("FROM", "ROTATIONMENU");
                intent.putExtra("IDBYTIME", captureIdByTime);
                intent.setData(imageUri);
                startActivity(intent);

                finish();
                return true;
                
            case R.id.option_menu_loadimage:
              Log.i(LOG_TAG, "[OCR] option_menu_loadimage");
              String packageName = FeatureSettings.galleryPackage;
              String activityName = FeatureSettings.galleryActivity;
              // A gallery app that the user has disabled leads to a system screen that offers to
              // enable it. Otherwise the gallery is asked for an image with request code 3005,
              // which onActivityResult turns into a new PostViewActivity.
              int _setState = getPackageManager().getApplicationEnabledSetting(packageName);
              
              try {
                  if(_setState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                      Intent intent3 = new Intent();
                      intent3.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.DisableApp");
                      intent3.putExtra("app_package_name", packageName);
                      startActivityForResult(intent3, 0);
                  }
                  else {
                      Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                      galleryIntent.setClassName(packageName, activityName);
                      galleryIntent.setType("image/*");
                      startActivityForResult(galleryIntent, 3005);
                  }
              } 
              catch(ActivityNotFoundException e) {
                  Log.e(LOG_TAG, "[OCR] option_menu_loadimage : Album ActivityNotFoundException ("+e+")");
              }
              
              return true;

            // Both language items open the same settings screen.
            case R.id.option_tts_recognition_language:
                {
                    Intent LangTtsSettingsintent = new Intent();
                    LangTtsSettingsintent.setClass(this, SettingLanguageActivity.class);
                    startActivity(LangTtsSettingsintent);               
                    return true;
                }
              
            case R.id.option_recognition_language:
                {
                    Intent LangTtsSettingsintent = new Intent();
                    LangTtsSettingsintent.setClass(this, SettingLanguageActivity.class);
                    startActivity(LangTtsSettingsintent);               
                    return true;
                }
              
            case R.id.option_menu_history:
                {
                    Intent historyintent = new Intent();
                    historyintent.setClass(this, History.class);
                    startActivity(historyintent);               
                    return true;
                }
               
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    private void saveImageToGallery()
    {

        // One timestamp is used for the file name and for the MediaStore entry, so the two match.
        // The copy goes into the DCIM directory and keeps the source file's orientation.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone(new Time().timezone));
        long nowTimeMillSeconds = calendar.getTimeInMillis();

        String filePath = ImageSavingUtils.dcimDirectory + "/" + ImageSavingUtils.formatDateTimeName(nowTimeMillSeconds) + ".jpg";

        File fromFile = new File(imageFilePath);
        File toFile = new File(filePath);

        try
        {
            OCRUtils.copyFile(fromFile, toFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if(contentResolver != null)
        {
            OCRUtils.insertImageToMediaStore(this, filePath, contentResolver, ImageManager.getOrientation(imageFilePath), nowTimeMillSeconds);
          
            Toast.makeText(this, getString(R.string.show_image_save_to, filePath), Toast.LENGTH_LONG).show();
        }
        else
        {
            Log.e(LOG_TAG, "ContentResolver is null");
        }
    }

    private void writeOrientation(int orientation)
    {
        if (contentResolver == null)
        {
            contentResolver = getApplicationContext().getContentResolver();     
        }
        ContentValues cv;
        try
        {
            // The EXIF tag is saved to the file before the MediaStore row is updated, and the row
            // gets the orientation in degrees. An IOException stops both the field update and the
            // row update.
            ExifInterface exif = new ExifInterface(imageFilePath);
            
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
            imageOrientation = orientation;
            
            cv = new ContentValues();
            cv.put(MediaStore.Images.ImageColumns.ORIENTATION,  Integer.valueOf(ImageManager.orientationToDegrees(orientation)) );
            // A missing URI is looked up from the file path. If no row matches, findMediaUri
            // returns the URI with id 0.
            if(imageUri == null) {
                imageUri = findMediaUri(imageFilePath);
            }
            contentResolver.update(imageUri, cv, null, null);
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        }
    }

    public Uri findMediaUri(String photoPathString) 
    {  
        Uri mediaUri = null;

        if (contentResolver == null)
        {
            contentResolver = getApplicationContext().getContentResolver();     
        }
        
        // Looks up the row whose DATA column equals the path and takes its _ID. With no matching
        // row the id stays 0, so the URI ends in "/0".
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        null, MediaStore.Images.Media.DATA+"=?" , new String[] { photoPathString }, null);
        long imageId = 0;
        
        if (cursor != null) 
        {
            if (cursor.moveToFirst())
            {
                imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            }
            cursor.close();
        }
        
        Uri baseUri = Uri.parse("content://media/external/images/media");
        mediaUri = Uri.withAppendedPath(baseUri, ""+imageId);

        return mediaUri;
    }

    /**
     * Computes the vertical centring offset for the current orientation and refreshes the
     * screen-size fields. For example, portrait 1920 minus a 160 px bar minus a displayHeightLand
     * of 810, halved, gives 475.
     */
    private int calculateTopOffset() {
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);
        int screenHeight = p.y;
        int screenWidth = p.x;

        int actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_port);
        if(isPortrait()) {
            actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_port);
        }
        else {
            actionbarHeight = (int) getResources().getDimension(R.dimen.actionbarheight_land);
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        if(isPortrait()) 
            return  (screenHeight-actionbarHeight-displayHeightLand)/2;
        else
            return  (screenHeight-actionbarHeight-displayHeightPort)/2;
    }

    /**
     * Sets cropLeft, cropTop, cropRight and cropBottom from the selection of the overlay view,
     * in image coordinates.
     */
    final boolean fillCropRegion() {
        // The top offset is computed again instead of using the field, while the left offset comes
        // from the field. Screen right and bottom edges become inclusive pixels through the -1.
        // For example, with offsetLeft 0 and scale 2, left 100 gives 200 and right 500 gives 999.
        boolean ret = false;

        Rect oCropRectOnWindow = new Rect(0, 0, 0, 0);
        int offsetTop = calculateTopOffset();

        if (cropOverlayView != null) {
            oCropRectOnWindow.set(cropOverlayView.getOCRCurrentRect());
            cropLeft = (int) ((oCropRectOnWindow.left - offsetLeft)*getHorizontalScale());
            cropTop = (int) ((oCropRectOnWindow.top - offsetTop)*getVerticalScale());
            cropRight = (int) ((oCropRectOnWindow.right - offsetLeft)*getHorizontalScale())-1;
            cropBottom = (int) ((oCropRectOnWindow.bottom - offsetTop)*getVerticalScale())-1;
            
            // For a resized image the crop is mapped back to file pixels. With a ratio of 1.5, 200
            // becomes 300 and 999 becomes 1498 after truncation.
            if( resizedImage )
            {
               cropLeft = (int)( cropLeft * loadedImageRatio);
               cropTop = (int)(cropTop * loadedImageRatio);
               cropRight = (int) (cropRight * loadedImageRatio);
               cropBottom = (int) (cropBottom * loadedImageRatio);
            }

            Log.v(LOG_TAG, "[origin]CropRegion :"+cropLeft+", "+cropTop+", "+cropRight+", "+cropBottom);
            // The result is clamped to the image, and the upper limit is also scaled for a resized
            // image. For example, with imageWidth 2000 and ratio 1.5, cropRight is at most 2999.
            if (cropLeft < 0) {
                Log.e(LOG_TAG, "[error] mCropLeft < 0 : check getAndSetCropRegion() func");
                cropLeft = 0;
            }
            if (cropTop < 0) {
                Log.e(LOG_TAG, "[error] mCropTop < 0 : check getAndSetCropRegion() func");
                cropTop = 0;
            }
            if (cropRight > (resizedImage ? (int)(loadedImageRatio*imageWidth) : imageWidth)-1) {
                Log.e(LOG_TAG, "[error] mCropRight > (nCapturedImageWidth-1) : check getAndSetCropRegion() func");
                if(!resizedImage)
                {
                   cropRight = imageWidth-1;
                }
                else
                {
                   cropRight = (int)(loadedImageRatio*imageWidth)-1;
                }
            }
            if (cropBottom > (resizedImage ? (int)(loadedImageRatio*imageHeight) : imageHeight)-1) {
                Log.e(LOG_TAG, "[error] mCropBottom > (nCapturedImageHeight - 1) : check getAndSetCropRegion() func");
                if(!resizedImage)
                {
                   cropBottom = imageHeight-1;
                }
                else
                {
                   cropBottom = (int)(loadedImageRatio*imageHeight)-1;
                }
            }
            Log.v(LOG_TAG, "[After adjust]CropRegion :"+cropLeft+", "+cropTop+", "+cropRight+", "+cropBottom);

            ret = true;
        }
        return ret;
    }

    final void initPostView() 
    {
        Log.i(LOG_TAG, "initPostView"+" , mPostViewMode :" + postViewMode +" , mOCRSIPType:" + sipType);

        // Looks the views up again each time, because onConfigurationChanged replaces the content
        // view.
        postImageView = (PostImageView) findViewById(R.id.imageViewOfPostView);
        postImageView.setContentDescription(" ");

        translateHelpView = (TextView) findViewById(R.id.select_text_for_translate_help);

        // Every mode except SIP is turned into GET_TEXT at this point.
        if (postViewMode != POSTVIEW_MODE_SIP) {
            postViewMode = POSTVIEW_MODE_GET_TEXT;
        }
        
        if( !viewPictureMode )
        {
            // The overlay is created once and added on top of the content at full size.
            // reinitPostView adds the same instance back after the layout is rebuilt.
            if (postViewType == POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA && cropOverlayView == null) {
                cropOverlayView = new PostDrawingView(this);
                
                Window w = getWindow();
                RelativeLayout.LayoutParams svdl = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.MATCH_PARENT), (RelativeLayout.LayoutParams.MATCH_PARENT));
                svdl.leftMargin = 0;
                svdl.topMargin = 0;
                w.addContentView(cropOverlayView, svdl);
                cropOverlayView.setVisibility(View.VISIBLE);
            }
           
            // sipType 4 starts directly in area selection with the zoom reset.
            if (sipType == 4) {
                cropMode = POSTVIEW_CROP_MODE_SELECT_AREA;
                
                if (postImageView != null) {
                    postImageView.resetZoom();
                }
            }
           
            translateHelpView.setVisibility(View.INVISIBLE);
           
            // Both updates read the sizes and offsets from layoutImageRect, so this method must
            // run after it.
            updateSelectedAreaRect();
            updateHelpRect();
        }
    }
    
    /**
     * Called by onConfigurationChanged
     */
    private void reinitPostView() 
    {
        // Called after setContentView has replaced the content. The existing overlay is added
        // again instead of creating a new one, so its state is kept.
        Log.i(LOG_TAG, "initPostView"+" , mPostViewMode :" + postViewMode +"mOCRSIPType:" + sipType);
        
        postImageView = (PostImageView) findViewById(R.id.imageViewOfPostView);
        postImageView.setContentDescription(" ");
        
        translateHelpView = (TextView) findViewById(R.id.select_text_for_translate_help);
        
        if (postViewType == POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA && cropOverlayView != null) {
            Window w = getWindow();
            RelativeLayout.LayoutParams svdl = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.MATCH_PARENT), (RelativeLayout.LayoutParams.MATCH_PARENT));
            svdl.leftMargin = 0;
            svdl.topMargin = 0;
            w.addContentView(cropOverlayView, svdl);
            cropOverlayView.setVisibility(View.VISIBLE);
        }
        updateHelpRect();
        updateSelectedAreaRect();
    }
    
    /**
     * The camera type counts as selection mode even when cropMode is NONE.
     */
    public Boolean isCropOrSelectMode(){
        if (postViewType == POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA)
            return true;
        else
            if (cropMode != POSTVIEW_CROP_MODE_NONE)
                return true;
            else
                return false;

    }
    

    // _____________ History >>> ____________
    private void initHistoryDb()
    {
        // Opened here for this instance and closed in onDestroy.
        historyDb = new HistoryDbAdapter(this);
        if( null != historyDb )
        {
            historyDb.open();
        }
        else
        {
            Log.e(LOG_TAG, "mHistoryDB is null");
        }
    }

    /**
     * Sets the various member fields on the result of the intent extra
     * @param intent contains the members and their values in a key/value format
     */
    private void handleIntentExtras(final Intent intent)
    {
       // Copies the ready-made recognition results from the extras. The word counts and arrays are
       // expected to agree with each other.
       int i, j;
        
       Log.i(LOG_TAG, "#### "+"handleIntent Extra #S");
        
        imageUri = intent.getData();
        wholeWordNum = intent.getIntExtra("WHOLE_WORD_NUM", 0);
        orinWholeWordNum = intent.getIntExtra("WHOLE_ORIN_WORD_NUM", 0);
        wholeWordTexts = intent.getStringArrayExtra("WHOLE_WORD_TEXT");
        orinWordTexts = intent.getStringArrayExtra("WHOLE_ORIN_WORD_TEXT");
        orinWordLineIndex = intent.getIntArrayExtra("WHOLE_ORIN_WORD_LINE_INDEX");
        orinWordBlockIndex = intent.getIntArrayExtra("WHOLE_ORIN_WORD_BLOCK_INDEX");
        wholeWordLinePerNum = intent.getIntArrayExtra("WHOLE_WORD_LINE_PER_NUM");
        wholeWordTypes = intent.getIntArrayExtra("WHOLE_WORD_TYPE");
        wholeWordInSpecial = intent.getBooleanArrayExtra("WHOLE_WORD_IN_SPECIAL");
        postViewMode = intent.getIntExtra("MODE", 0);
        sipType = intent.getIntExtra("SIP_TYPE", 0);
        specialWordNum = intent.getIntExtra("SPECIAL_WORD_NUM", 0);
        specialWordTypes = intent.getIntArrayExtra("SPECIAL_WORD_TYPE");
        specialWordTexts = intent.getStringArrayExtra("SPECIAL_WORD_TEXT");
        lookupWordNum = intent.getIntExtra("LOOKUP_WORD_NUM", 0);
        imageFilePath = intent.getStringExtra("FILE_PATH");
        recognizeLangList = intent.getIntArrayExtra("SELECTED_RECOG_LANG_LIST");
        qrCodeExists = intent.getBooleanExtra("QRCODE_EXIST", false);
        // The QR rectangle is built only when exactly four coordinates arrive.
        if( qrCodeExists)
        {
            qrCodeText = intent.getStringExtra("QRCODE_TEXT");
            
            ArrayList arrayList;
            
            arrayList = intent.getIntegerArrayListExtra("QRCODE_RECT");
            qrCodeType = intent.getIntExtra("QRCODE_TYPE", -1);
            if(arrayList != null && arrayList.size() == 4)
            {
                qrCodeRect = new Rect( (Integer)arrayList.get(0), 
                                       (Integer)arrayList.get(1), 
                                       (Integer)arrayList.get(2), 
                                       (Integer)arrayList.get(3) ); 
            }
        }
        
        ArrayList arrayList;
        arrayList = intent.getIntegerArrayListExtra("WHOLE_WORD_RECT");
        ArrayList arrayListOriginal = intent.getIntegerArrayListExtra("WHOLE_ORIN_WORD_RECT");
       
        // Each rectangle arrives as four consecutive integers, left, top, right, bottom. For
        // example, a list of 8 values gives two Rects.
        if(arrayList != null && arrayList.size()/4 > 0 ) {
            wholeWordRects = new Rect[arrayList.size()/4];
            for( i=0,j=0; j< arrayList.size(); j+=4 ) {
                wholeWordRects[i++] = new Rect( (Integer)arrayList.get(j), 
                                                (Integer)arrayList.get(j+1), 
                                                (Integer)arrayList.get(j+2), 
                                                (Integer)arrayList.get(j+3) );
            }
        }
        
        if(arrayListOriginal != null && arrayListOriginal.size()/4 > 0 ) {
            lookupWordRects = new Rect[arrayListOriginal.size()];
            for( i =0,j=0; j < arrayListOriginal.size(); j+=4 ) {
                lookupWordRects[i++] = new Rect( (Integer)arrayListOriginal.get(j), 
                                                 (Integer)arrayListOriginal.get(j+1), 
                                                 (Integer)arrayListOriginal.get(j+2), 
                                                 (Integer)arrayListOriginal.get(j+3) );
            }
        }
        
        arrayList = intent.getIntegerArrayListExtra("SPECIAL_WORD_RECT");
        // With brand words enabled outside SIP mode, and with the text, rectangle and flag arrays
        // all the same length, every word equal to the fixed brand literal (ignoring case) that is
        // not already special is added to the special list and flagged.
        if (FeatureSettings.brandWordEnabled
                && postViewMode != POSTVIEW_MODE_SIP
                && wholeWordTexts != null
                && wholeWordRects != null
                && wholeWordInSpecial != null
                && (wholeWordTexts.length == wholeWordRects.length)
                && (wholeWordTexts.length == wholeWordInSpecial.length))
        {
            if (arrayList == null)
            {
                arrayList = new ArrayList();
            }
            
            int brandWordCount = 0;
            for (j = 0; j < wholeWordTexts.length; j++)
            {
                if (!wholeWordInSpecial[j] && "SAMSUNG".equalsIgnoreCase(wholeWordTexts[j]))
                {
                    arrayList.add(wholeWordRects[j].left);
                    arrayList.add(wholeWordRects[j].top);
                    arrayList.add(wholeWordRects[j].right);
                    arrayList.add(wholeWordRects[j].bottom);
                    
                    wholeWordInSpecial[j] = true;
                    brandWordCount++;
                }
            }

            // The type and text arrays grow to the new count. Existing entries are copied first
            // and the added slots get type 14. For example, 2 special words plus 1 brand word
            // gives 3 entries with slot 2 set to the literal.
            if (brandWordCount > 0)
            {
                specialWordNum += brandWordCount;
                
                int[] newSpecialWordTypes = new int[specialWordNum];
                String[] newSpecialWordTexts = new String[specialWordNum];
                
                j = 0;
                // If the existing arrays are missing or differ in length, nothing is copied and
                // every slot gets type 14.
                if (specialWordTypes != null && specialWordTexts != null && (specialWordTypes.length == specialWordTexts.length))
                {
                    for (j = 0; j < specialWordTexts.length; j++)
                    {
                        newSpecialWordTypes[j] = specialWordTypes[j];
                        newSpecialWordTexts[j] = specialWordTexts[j];
                    }
                }

                for (; j < specialWordNum; j++)
                {
                    newSpecialWordTypes[j] = 14;
                    newSpecialWordTexts[j] = new String("SAMSUNG");
                }
                
                specialWordTypes = newSpecialWordTypes;
                specialWordTexts = newSpecialWordTexts;
            }
        }
        
        // Built after any brand rectangles were appended, so the rectangle order matches the type
        // and text order.
        if (arrayList != null && arrayList.size()/4 > 0)
        {
            specialWordRects = new Rect[arrayList.size()/4];
            Log.i(LOG_TAG, "arrayList.size() : "+arrayList.size());
            for (i = 0, j = 0; j < arrayList.size(); j+=4)
            {
                specialWordRects[i++] = new Rect(   (Integer)arrayList.get(j), 
                                                    (Integer)arrayList.get(j+1), 
                                                    (Integer)arrayList.get(j+2), 
                                                    (Integer)arrayList.get(j+3) );
            }
        }
  
        if (postViewMode == POSTVIEW_MODE_LOOKUP_WORD)
        {
            arrayList = intent.getIntegerArrayListExtra("LOOKUP_WORD_RECT");
            if(arrayList != null && arrayList.size()/4 > 0)
            {
                lookupWordRectsSet = new Rect[arrayList.size()/4];
                for(i = 0, j = 0; j < arrayList.size(); j+=4)
                {
                    lookupWordRectsSet[i++] = new Rect( (Integer)arrayList.get(j), 
                                                        (Integer)arrayList.get(j+1), 
                                                        (Integer)arrayList.get(j+2), 
                                                        (Integer)arrayList.get(j+3) );
                }
            }
        }
        selectedAreaRect = intent.getIntegerArrayListExtra("SELECTED_AREA_RECT");
        
        // Counts the special words whose type suits the SIP type, using isSpecialWordTypeForMode.
        for( i = 0; i<specialWordNum; i++ )
        {
            if( isSpecialWordTypeForMode( sipType, specialWordTypes[i] ))
            {
                specialWordCount++;
            }
        }
        
        Log.i(LOG_TAG, "#### "+"handleIntent Extra #E");
    }
    
    /**
     * Checks whether a special word type belongs to the given SIP type.
     * @param mode the SIP type
     * @param type the special word type
     * @return true if the type belongs to the SIP type
     */
    public boolean isSpecialWordTypeForMode( final int mode, final int type )
    {
        // Mode 1 accepts only type 15, mode 2 types 11, 12 and 13, mode 3 only 14, and mode 0 any
        // of 11 to 15. Any other mode accepts nothing. For example, mode 2 with type 14 gives
        // false.
        boolean isInWord = true;
        
        if( mode == 1)
        {
           if( type != 15 )
           {
               isInWord = false;
           }
        }
        else if( mode == 2)
        {
            if( type != 13 && 
                type != 11 && 
                type != 12 )
            {
                isInWord = false;
            }
        }
        else if( mode == 3)
        {
            if( type != 14 )
            {
                isInWord = false;
            }
        }
        else if( mode == 0 )
        {
            if( type != 13 && 
                type != 11 && 
                type != 12 && 
                type != 15 && 
                type != 14 )
            {
                isInWord = false;
            }
        }
        else
        {
            isInWord = false;
        }
        
        return isInWord;
    }
    
    final void reloadImage(final String filePath)
    {
        // setImageView2 decodes only when postBitmap is null, so the old bitmap is recycled and
        // cleared first to force a fresh decode from the file.
        if (null != postBitmap)
        {
            postBitmap.recycle();
            postBitmap = null;
        }
        setImageView2(filePath);
        
        if (null != postImageView)
        {
            postImageView.resetZoom();
        }
    }

    /**
     * Decodes a bitmap from the given filePath and assigns the post bitmap to the result
     * @param filePath is the String to the bitmap file.
     */
    private void setImageView2(final String filePath) 
    {
        Log.i(LOG_TAG, "setImageView"+" #S");
        if(postImageView != null)
        {   
            try
            {
                // An existing bitmap is reused without decoding again.
                if(postBitmap == null)
                {
                    if(fileBasedLoad)
                    {
                        // A first pass reads only the dimensions. inSampleSize 2 halves each side,
                        // for example 6000x4000 decodes to 3000x2000 and uses a quarter of the
                        // memory.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);

                        options.inJustDecodeBounds = false;
                        int w = options.outWidth;
                        int h = options.outHeight;
                        if( w> maxDecodeSize || h > maxDecodeSize )
                        {
                            options.inSampleSize = 2;
                        }
                        else
                        {
                            options.inSampleSize = 1;
                        }
                        options.inPurgeable = true;
                        postBitmap = BitmapFactory.decodeFile(filePath, options);
                    }
                    else
                    {
                        // A web-address source is read through the MediaStore helper using
                        // imageUri instead of the path.
                        postBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    }
                }
            } 
            catch (IOException e) 
            {
                Log.e(LOG_TAG, "[setImageView()] IOException !");
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                Log.e(LOG_TAG, "[setImageView()] Out of memory 1st !");

                if(postBitmap != null)
                {
                    postBitmap.recycle();
                    postBitmap = null;
                }
                // After an OutOfMemoryError the retry decodes at full sample size in RGB_565,
                // which uses 2 bytes per pixel instead of 4. A second failure leaves postBitmap
                // null.
                System.gc();
                // Retry
                try 
                {
                    if(fileBasedLoad)
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        postBitmap = BitmapFactory.decodeFile(filePath, options);
                    }
                    else
                    {
                        postBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    }
                }
                catch (IOException ex) 
                {
                    Log.e(LOG_TAG, "[setImageView()] IOException !");
                }
                catch (OutOfMemoryError ox) 
                {
                    ox.printStackTrace();
                    Log.e(LOG_TAG, "[setImageView()] Out of memory 2nd !");
                    if(postBitmap != null)
                    {
                        postBitmap.recycle();
                        postBitmap = null;
                    }
                    System.gc();
                }
            }
            
            if( null != postBitmap )
            {
                Log.i(LOG_TAG, "mBitmap.getWidth(), Bitmap.getHeight()= "+postBitmap.getWidth()+", "+postBitmap.getHeight()+" , mImageOrientation : " + imageOrientation);
                
                // Values 6, 3 and 8 are ExifInterface's ROTATE_90, ROTATE_180 and ROTATE_270. The
                // bitmap is turned upright once and the unrotated original is recycled.
                if( imageOrientation == 6 || imageOrientation == 3 || imageOrientation == 8 )
                {            
                    Bitmap rotatedBitmap = ImageManager.rotateBitmap(postBitmap, ImageManager.orientationToDegrees(imageOrientation));
                    
                    postBitmap.recycle();
                    postBitmap = rotatedBitmap;
                }
                
                postImageView.setBitmap( postBitmap, true );
            }
            else
            {
                Log.e(LOG_TAG, "[setImageView()] Error, mBitmap == null !");
            }
        }
        else
        {
            Log.e(LOG_TAG, "[setImageView()] Error, mImageView == null !");
        }
        
        System.gc();
        Log.i(LOG_TAG, "setImageView #E");
    }
    
    public void updateSelectedAreaRect()
    {
        // Maps the reference-space area to the screen with integer arithmetic, multiplying before
        // dividing. For example, in portrait with displayWidthLand 1080 and reference width 960, x
        // 480 becomes 540. The edges add different offset fields, as written.
        if(selectedAreaRect == null )
        {
            selectedAreaDisplayRect = new Rect(0,0,0,0);
        }
        else if( isPortrait() )
        {
            selectedAreaDisplayRect.set(
                    (int)((Integer)selectedAreaRect.get(0)*displayWidthLand/referenceWidth),
                    (int)(offsetTopCopy + (Integer)selectedAreaRect.get(1)*displayHeightLand/referenceHeight),
                    (int)((Integer)selectedAreaRect.get(2)*displayWidthLand/referenceWidth),
                    (int)((Integer)selectedAreaRect.get(3)*displayHeightLand/referenceHeight + offsetTop) );
        } else {
            selectedAreaDisplayRect.set( 
                    (int)(offsetLeft + (Integer)selectedAreaRect.get(0)*displayWidthPort/referenceWidth),
                    (int)((Integer)selectedAreaRect.get(1)*displayHeightPort/referenceHeight),
                    (int)(offsetLeftCopy + (Integer)selectedAreaRect.get(2)*displayWidthPort/referenceWidth),
                    (int)((Integer)selectedAreaRect.get(3)*displayHeightPort/referenceHeight) );
        }
    }
    
    public float getHorizontalScale() {
        // Image pixels per display pixel across. For example, 2160 wide shown at 1080 gives 2.0.
        // fillCropRegion multiplies screen distances by it.
        return (isPortrait()) 
                ? (float)imageWidth/(float)displayWidthLand 
                : (float)imageWidth/(float)displayWidthPort;
    }
    
    public float getVerticalScale() {
        return (isPortrait()) ? (float)imageHeight/(float)displayHeightLand
                : (float)imageHeight/(float)displayHeightPort;
    }
    
    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    
    
    
    @Override
    public void onBackPressed()
    {
        // Every branch below ends in the default back handling.
        if ( viewPictureMode )
        {
            try
            {
                super.onBackPressed();
            }
            catch(IllegalStateException e)
            {
                Log.e(LOG_TAG, "onOptionsItemSelected() error");
                e.printStackTrace();
                super.finish();
            }
        }
        
        if ( postViewMode == POSTVIEW_MODE_TRANSLATE )
        {
            super.onBackPressed();
        }
        else if (cropMode != POSTVIEW_CROP_MODE_NONE)
        {
            super.onBackPressed();
        }
        else if ( postViewMode == POSTVIEW_MODE_GET_TEXT )
        {
            super.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        Log.i(LOG_TAG, "onResume");
        
        // Sends the SurfaceInvisibleAfterCapturing broadcast only while OCR.recognizing is false.
        if( FeatureSettings.sendSurfaceInvisibleBroadcast && !OCR.recognizing )
        {
            sendBroadcast(new Intent("SurfaceInvisibleAfterCapturing"));
        }

        // An unknown source never finished setup in onCreate, so the activity ends here.
        if (unknownSource)
        {
            Log.e(LOG_TAG, "Stop on Resume :Activity called from unknown source");
            finish();
        }

        updateSelectedAreaRect();
        invalidateOptionsMenu();
        
        // If the orientation changed while the activity was paused, the layout is rebuilt through
        // onConfigurationChanged, called by hand.
        if (savedOrientation != this.getResources().getConfiguration().orientation) 
        {
            onConfigurationChanged(this.getResources().getConfiguration());
        }
      
        if (recognizeThread != null && waitFlag)
        {
            recognizeThread.notify();
            waitFlag = false;
        }
      
        //+ remove temp file
        deleteFileAndScan(getTempCropFile());
    }
    
    /**
     * onDestroy is a callback method required by the superclass.
     */
    @Override
    protected void onDestroy() 
    {
       super.onDestroy();
       
       Log.v(LOG_TAG, "onDestroy("+activityCount+")");
       
       // Only the last instance releases the shared static handler, the helpers, the result arrays
       // and the temporary share image. Every instance closes its own database, bitmap, speech
       // engine and settings helper and waits for the recognition thread.
       if( null == postBitmap )
       {
          Log.i(LOG_TAG, "onPause mBitmap is null");
       }
  
       if( activityCount <= 1 )
       {
           if(postTtsHelper != null)
           {
               postTtsHelper.onDestroy();
               postTtsHelper = null;
           }
           
           if( null != messageHandler )
           {
               messageHandler = null;
           }
           if( null != qrResultHelper)
           {
               qrResultHelper = null;
           }
           
           clearResultFields();
           
           if(null != postImageView)
           {
              postImageView.release();
              postImageView = null;
           }
          
           if(null != cropOverlayView )
           {
              cropOverlayView.resetPreviewFullRect();
              cropOverlayView = null;
           }

           File tempFile = new File(getResources().getString(R.string.ocr_temp_file_path) + "/" + "shareTempImage.jpg");
           OCRUtils.deleteRecursively(tempFile);
           
           imageFilePath = null;
           tempFilePath = null;
           shareText = null;
          
           translateHelpView = null;
       }
       
       
       if( null != historyDb )
       {
           historyDb.close();
       }
       
       if( null != postBitmap )
       {
          postBitmap.recycle();
          postBitmap = null;
       }
       
       if( null != tts )
       {
           tts.shutdown();
           tts=null;
       }
       
       if (null != recognizeThread)
       {
           try
           {
               // Blocks until recognizeWholeData has returned, so it cannot write fields after
               // teardown.
               recognizeThread.join();
           }
           catch (InterruptedException e)
           {
               e.printStackTrace();
           }
       }

       if (null != settingsHelper )
       {
           settingsHelper.release();
           settingsHelper = null;
       }
       
       // Decremented last, so the last-instance test above saw this instance still counted.
       activityCount--;
    }
    
    /**
     * Called by the OS
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) 
    {
        super.onConfigurationChanged(configuration);

        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // Nothing is rebuilt while the keyguard restricts input. In that case savedOrientation
        // keeps the old value, and onResume will try again.
        if(!km.inKeyguardRestrictedInputMode())
        {
            savedOrientation = configuration.orientation;

            // The content view is inflated again for the new orientation, so the layout must be
            // computed before reinitPostView places the area rectangle, and the image is then
            // decoded again.
            setContentView(R.layout.postview);

            layoutImageRect();
            reinitPostView();

            reloadImage(imageFilePath);
            
            if (postViewType == POSTVIEW_TYPE_RECOGNIZE_FROM_CAMERA && cropOverlayView != null)
            {
                cropOverlayView.refresh();
            }
            
            if((postViewMode == POSTVIEW_MODE_GET_TEXT || postViewMode == POSTVIEW_MODE_SIP) && cropMode != POSTVIEW_CROP_MODE_NONE)
            {
                invalidateOptionsMenu();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        Log.i(LOG_TAG, "onPause");

        if( null == postBitmap )
        {
           Log.i(LOG_TAG, "onPause mBitmap is null");
        }
        // Speech in progress is stopped, and the activity finishes.
        if (null != tts && tts.isSpeaking())
        {
            tts.stop();
            finish();
        }
        
        Log.e(LOG_TAG, "waitForRecognizeThread+++"+recognizeThread);
        waitForRecognizeThread();
        Log.e(LOG_TAG, "waitForRecognizeThread---"+recognizeThread);
        
        // With -1 stored, the comparison in onResume always differs, so onResume runs
        // onConfigurationChanged and records the current orientation again.
        savedOrientation = -1;  //to prevent to call onConfigurationChanged
        
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        
        Log.i(LOG_TAG, "onStop");
    }
    
    
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
        Log.e(LOG_TAG, "requestCode : " + requestCode + ", resultCode: " + resultCode);
        
        String textPart = null;
        
        switch (requestCode) 
        {
            case 201:
                // Leaves selection mode and hides the help text if the view exists.
                cropMode = POSTVIEW_CROP_MODE_NONE;
                
                if(translateHelpView != null) 
                {
                    translateHelpView.setVisibility(View.INVISIBLE);
                }
                break;  
                
            case 3001:
                // The SIP result is passed on: the EXTRA_TEXT from GetTextActivity goes to this
                // activity's caller with the same result code, and this activity finishes.
                if (resultCode == Activity.RESULT_OK) 
                {
                    Intent endIntent = new Intent();
                    if(data != null)
                    {
                        textPart = data.getStringExtra(Intent.EXTRA_TEXT);
                        endIntent.putExtra(Intent.EXTRA_TEXT, textPart);
                    }
                    setResult(Activity.RESULT_OK, endIntent );
                    finish();
                } 
                else if(resultCode == Activity.RESULT_CANCELED) 
                {
                    Intent endIntent = new Intent();
                    if(data != null)
                    {  
                        textPart = data.getStringExtra(Intent.EXTRA_TEXT);
                        endIntent.putExtra(Intent.EXTRA_TEXT, textPart);
                    }
                    setResult(Activity.RESULT_CANCELED, endIntent);
                    finish();
                }
                break;
                
            case 3002:
                translateHelpView = (TextView) findViewById(R.id.select_text_for_translate_help);

                int recvTextIdx = -1;

                if (data != null)
                {
                    recvTextIdx = data.getIntExtra("gettext_result", -1);
                }

                // A gettext_result of 1 keeps the selection active and shows a hint. Any OK or
                // CANCELED result without it leaves selection mode.
                if (recvTextIdx == 1)
                {
                    Toast.makeText(this, R.string.select_text_area_for_translate, Toast.LENGTH_SHORT).show();

                }
                else if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
                {
                    cropMode = POSTVIEW_CROP_MODE_NONE;
                    translateHelpView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if(resultCode != Activity.RESULT_OK && cropMode != POSTVIEW_CROP_MODE_NONE)
                    {
                        Toast.makeText(this, R.string.select_text_area_for_translate, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                
            case 3003:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    // Shows the "nothing recognized" toast for an empty or missing text, or for
                    // any result other than OK with data.
                    String resultText = data.getStringExtra("gettext_result");
                    
                    if (null == resultText || resultText.equals(""))
                    {
                        Toast.makeText(this, R.string.ocr_nothing_recognized, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.ocr_nothing_recognized, Toast.LENGTH_SHORT).show();
                }
                
                break;
                
            case 3004:
                translateHelpView = (TextView) findViewById(R.id.select_text_for_translate_help);
              
                if( resultCode == Activity.RESULT_OK && data != null)
                {
                    String resultText = data.getStringExtra("gettext_result");

                    if (null == resultText || resultText.equals(""))
                    {
                        Toast.makeText(this, R.string.ocr_nothing_recognized, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The recognized text opens the translator using the dictionary source and
                        // target languages from settings. An unmapped language shows the
                        // unsupported-language dialog instead.
                        int sourceLang = settingsHelper.getDictionarySrcId();
                        int targetLang = settingsHelper.getDictionaryDstId();
                        
                        String source = LanguageUtils.getLanguageTagOrUnknown(sourceLang);
                        String target = LanguageUtils.getTranslateDstLang(this, sourceLang, targetLang);
                                    
                        if (source != null && target != null)
                        {
                            LanguageUtils.openTranslator(this, resultText, source, target);
                        }
                        else
                        {
                            String msg = "[OCR] translate : invalid param(lang)";
                            Log.e(LOG_TAG, msg);
                            
                            showUnsupportedLanguageDialog();
                        }
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.ocr_nothing_recognized, Toast.LENGTH_SHORT).show();
                }
                break;
                
            case 3005:
                {
                    if (resultCode == Activity.RESULT_OK && data != null) 
                    {
                        // A picked gallery image is resolved to a file path through its DATA
                        // column. A missing URI, a null cursor or an empty cursor ends the
                        // handling silently.
                        if (data.getData() == null) 
                        {
                            Log.e(LOG_TAG, "[OCR] Something goes wrong!! Restart attach mode get data NULL");
                            return ;
                        }
                        Uri uri = data.getData();
                        String path = null;
                        Cursor c = getContentResolver().query(uri, null, null, null, null);
                        
                        if (c == null || !c.moveToFirst())
                        {
                            Log.e(LOG_TAG, "[OCR] Something goes wrong!! Restart attach mode.");
                            
                            if (c != null)
                            {
                                c.close();
                            }
                            return ;
                        }
                        
                        c.moveToFirst();
                        int idx = c.getColumnIndex(MediaStore.Images.Media.DATA);
                        path = c.getString(idx);
                        c.close();
                        
                        Log.d(LOG_TAG, "[OCR] PICK_FROM_ALBUM myFile filepath:" + path);
                        
                        // Starts a new instance on the picked file with request code 3006 and
                        // finishes this one. The result comes back only to the activity that made
                        // the request, and this instance has already finished.
                        Intent photoReviewIntent = new Intent();
                        photoReviewIntent.setClass(this, PostViewActivity.class);
                        photoReviewIntent.putExtra("FILE_PATH", path);
                        photoReviewIntent.putExtra("WHERE", "ONLYFILEPATH");
                        photoReviewIntent.setData(data.getData());

                        startActivityForResult(photoReviewIntent, 3006);
                        finish();
                    }
                    else if (resultCode == Activity.RESULT_CANCELED && data != null)
                    {
                        Log.e(LOG_TAG, "[OCR] RESULT_CANCELED");
                        
                        int errReason = data.getIntExtra("postview_result", -1);
                        if (errReason == POSTVIEW_RESULT_CANCEL_SIZE_MAX)
                        {
                            Log.e(LOG_TAG, "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                        }
                        else if (errReason == POSTVIEW_RESULT_ERROR_UNSUPPORT_FORMAT)
                        {
                            Log.e(LOG_TAG, "[OCR] RESULT_CANCELED and unsupported image format");
                        }
                    }
                }
                break;
            case 3006:
                // The too-large and unsupported-format cancel reasons each show an explanatory
                // dialog. Other reasons show nothing.
                if (resultCode == Activity.RESULT_CANCELED && data != null)
                {
                    Log.e(LOG_TAG, "[OCR] RESULT_CANCELED");

                    int errReason = data.getIntExtra("postview_result", -1);
                    if (errReason == POSTVIEW_RESULT_CANCEL_SIZE_MAX)
                    {
                        Log.e(LOG_TAG, "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                        new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                            .setTitle(R.string.ocr_settings_loadimage)
                            .setMessage(R.string.ocr_the_image_is_too_large)
                            .setPositiveButton(R.string.ocr_ok, null)
                            .show();
                    }
                    else if (errReason == POSTVIEW_RESULT_ERROR_UNSUPPORT_FORMAT)
                    {
                        Log.e(LOG_TAG, "[OCR] RESULT_CANCELED and unsupported image format");
                        new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
                            .setTitle(R.string.ocr_settings_loadimage)
                            .setMessage(R.string.ocr_unsupported_image_format)
                            .setPositiveButton(R.string.ocr_ok, null)
                            .show();
                    }

                }
                break;
            default:
                break;
        }
    }
    
    public void onFrameReady()
    {
        // Called when a new frame is ready, to keep the overlay rectangles in line with the
        // current zoom.
        scaleRectsToDisplay();
    }
    
    public RectF getBitmapRect()
    {
        if (null == postImageView)
        {
            return null;
        }
        else
        {
            return postImageView.getBitmapRect();
        }
    }
    
    public void scaleRectsToDisplay()
    {
       if( postImageView != null)
       {
           // Only the change since the last call is applied. For example, going from scale 1 to 2
           // gives ratio 2, so (10,20,30,40) becomes (20,40,60,80), and a second call at scale 2
           // changes nothing.
           float scale = postImageView.getScale();
           float ratio = scale / lastScale;

           scaleRect(ratio, selectedAreaDisplayRect);

           // GET_TEXT and SIP modes scale the special-word, whole-word and QR rectangles. Lookup
           // mode scales only the search hits.
           if( postViewMode == POSTVIEW_MODE_GET_TEXT || 
               postViewMode == POSTVIEW_MODE_SIP)

           {
               if(specialWordNum != 0 && specialWordRects != null)
               {
                   for ( int i=0; i < specialWordNum; i++)
                   {
                       scaleRect(ratio, specialWordRects[i]);
                   }
               }
              
               if( wholeWordNum != 0 && wholeWordRects != null )
               {
                   for ( int i=0; i < wholeWordNum; i++)
                   {
                       scaleRect(ratio, wholeWordRects[i]);
                   }
               }
              
               if( qrCodeExists && qrCodeRect != null )
               {
                   scaleRect(ratio, qrCodeRect);
               }
           }
           else if( postViewMode == POSTVIEW_MODE_LOOKUP_WORD ) 
           {
               if(lookupWordNum !=0 && lookupWordRectsSet != null )
               {
                   for ( int i=0; i < lookupWordNum; i++)
                   {
                       scaleRect(ratio, lookupWordRectsSet[i]);
                   }
               }
           }

           // The new scale is stored only after every rectangle has been scaled, so the next call
           // computes its ratio from this one.
           lastScale = scale;
           RectF newRect = getBitmapRect();
           if( newRect != null )
           {
              imageDisplayRect.set(newRect);
           }
       }
    }
    
    public Rect scaleRect(float ratio, Rect rect)
    {
        // Scales about the origin and truncates each edge to an int. The same object is changed
        // and returned.
        rect.set((int)(rect.left * ratio), (int)(rect.top * ratio),
        (int)(rect.right * ratio),(int)(rect.bottom * ratio));
        
        return rect;
    }
    
    /**
     * Fills 'recognizeLangList' from the shared preferences and puts the dictionary
     * source language first.
     */
    public void selectRecognizeLanguage()
    {
        int srcLangID = 0;
        int mapLangID = -1;
        boolean isLangInOCREngineLangs = false;

        // check selected language is included in OCR engine language list
        srcLangID = settingsHelper.getDictionarySrcId();
        // Loads the configured languages first, then ensures the dictionary source language,
        // mapped to an engine id, is in the list.
        loadRecognizeLanguages();
        
        mapLangID = LanguageUtils.mapLanguageIdToEngine(this, srcLangID);

        // A mapped id not yet in the list goes to the front and every entry moves down one slot,
        // dropping the last. For example, {a,b,c,0,0} becomes {m,a,b,c,0} and the count becomes 4.
        for(int i=0; i<recognizeLangList.length; i++)
        {
           if( recognizeLangList[i] == mapLangID)
           {
              isLangInOCREngineLangs = true;
           }
        }
        
        // move index 0 because selected Language should be at first place
        if( false == isLangInOCREngineLangs )
        {
           for (int i = recognizeLangList.length - 2; i >= 0; i--)
           {
              recognizeLangList[i + 1] = recognizeLangList[i];
           }
           recognizeLangList[0] = mapLangID;
        }
        
        recognizeLangCount = 0;

        for( int i=0; i< recognizeLangList.length; i++)
        {
            if( recognizeLangList[i] != 0 )
            {
                recognizeLangCount++;
            }
        }
    }

    /**
     * Load the recognition languages from the ocr engine specific shared preference into the 
     * local member attribute 'recognizeLangList'
     */
    public void loadRecognizeLanguages()
    {
        // Clears all five slots, then reads the engine language string split on "^". For example,
        // "a^b^c^d" has 4 tokens, but only the first 3 are used.
        final int[] engineLangIDs = getResources().getIntArray(R.array.ocrengine_language_id);
        
        int engineLangID = 0;
        
        for (int i=0; i<recognizeLangList.length; i++)
        {
           recognizeLangList[i] = 0;
        }

        String LanguageString = settingsHelper.getEngineLanguage(true);
        StringTokenizer st = new StringTokenizer(LanguageString,"^");
        int tokenCount = st.countTokens();
        
        if( tokenCount > MAX_RECOGNIZE_LANGUAGE_COUNT )
        {
            tokenCount = MAX_RECOGNIZE_LANGUAGE_COUNT;
        }
        
        recognizeLangCount = 0;
        
        for (int i = 0; i < tokenCount; i++) 
        {
            // Each token's index into the ocrengine_language_id resource array gives the engine
            // id. An index that is not found or out of range puts 16 in that slot.
            engineLangID = LanguageUtils.findLanguageIndex(this, st.nextToken());

            if( engineLangID != -1 && engineLangIDs != null && engineLangID < engineLangIDs.length)
            {
                recognizeLangList[recognizeLangCount] = engineLangIDs[engineLangID];
            }
            else
            {
                recognizeLangList[recognizeLangCount] = 16;
            }

            recognizeLangCount++;
        }
    }
    
    /**
     * Starts the thread that recognizes the text of the given file.
     * @param filePath is the location of the file containing the pixel data.
     * @param intent is the intent that started the activity
     */
    private void startRecognizeThread(String filePath, Intent intent)
    {
        // Both static fields are written before start(), so they are visible to the new thread.
        PostViewActivity.recognizeFilePath = filePath;
        PostViewActivity.recognizeIntent = intent;

        recognizeResult = 0;
        // Message 1 is posted before the thread starts, so the handler receives it before any
        // later message from recognition.
        sendRecognizeMessage();

        Log.i(LOG_TAG, "recognitionThread" + " [+++]");

        recognizeThread = new Thread(new RecognitionRunnable2(this));
        recognizeThread.setName("recognizeTextThread");
        recognizeThread.start();
    }
    
    /**
     * Decodes the image, runs the OCR engine and the barcode decoder on it and stores the results.
     * @param filePath Is the pixel path, or data location
     * @param intent is the intent that started the activity
     * @return 0 on success, 1 if no text was recognized, 2 on error, 3 if the image is too large,
     * 4 if the image format is not supported
     */
    public synchronized int recognizeWholeData(String filePath, Intent intent)
    {
        // Synchronized on the activity, so two calls cannot overlap. The counts and QR fields are
        // reset first, so every early return leaves no stale results.
        BitmapDecoder b = null;
        int ret = POSTVIEW_RESULT_OK;
        int[] pixelData = null;


        Log.i(LOG_TAG, "getOCRWholeDataFromImage");
        
        qrCodeType = -1;
        qrCodeText = null;
        qrCodeRect = null;
        wholeWordNum = 0;
        orinWholeWordNum = 0;
        specialWordNum = 0;
        
        if (contentResolver == null)
        {
            contentResolver = getApplicationContext().getContentResolver();     
        }
        
        int width = 0;
        int height = 0;
   
        if(filePath == null)
        {
            return POSTVIEW_RESULT_CANCEL;
        }

        // Checks run in a fixed order, each with its own code: missing path or file gives CANCEL,
        // an oversized image gives CANCEL_SIZE_MAX and an unsupported format gives
        // ERROR_UNSUPPORT_FORMAT.
        if(fileBasedLoad)
        {
            File imageFile = new File(filePath);
            if(imageFile.exists() == false)
            {
                return POSTVIEW_RESULT_CANCEL;
            }
            if(!OCRUtils.isImageSizeValidByPath(this, filePath))
            {
                return POSTVIEW_RESULT_CANCEL_SIZE_MAX;
            }
        }
        else
        {
            if(!OCRUtils.isImageSizeValidByUri(this, imageUri))
            {
                return POSTVIEW_RESULT_CANCEL_SIZE_MAX;
            }
        }
        //
        //Checking image format validation.
        //
        if(fileBasedLoad)
        {
            File imageFile = new File(filePath);
            if(imageFile.exists() == false)
            {
                return POSTVIEW_RESULT_CANCEL;
            }
            if(!OCRUtils.isImageFormatSupportedByPath(this, filePath))
            {
                return POSTVIEW_RESULT_ERROR_UNSUPPORT_FORMAT;
            }
            // the result is not used
            OCRUtils.isJpegFileByPath(this, filePath);
        }
        else
        {
           if(!OCRUtils.isImageFormatSupportedByUri(this, imageUri))
           {
               return POSTVIEW_RESULT_ERROR_UNSUPPORT_FORMAT;
           }
           // the result is not used
           OCRUtils.isJpegFileByUri(this, imageUri);
        }
    
        b = new BitmapDecoder();
        boolean isDecOK;
    
        if(fileBasedLoad)
        {
            isDecOK = b.decodeFile(filePath);
        }
        else
        {
            isDecOK = b.decodeUri(contentResolver, imageUri);
        }
    
        if( isDecOK == false )
        {
            Log.e(LOG_TAG, "decode image fail!");
            b.release();
            return POSTVIEW_RESULT_CANCEL;
        }
        
        // File loads take their rotation from EXIF (6, 3 and 8 become 90, 180 and 270). URI loads
        // always use 0.
        b.setRotation(rotationForOrientation(fileBasedLoad ? BitmapDecoder.getImageOrientation(contentResolver, filePath) : 0));

        if (b.isImageReady() && b.getBitmap() != null)
        {
            width = b.getBitmap().getWidth();
            height = b.getBitmap().getHeight();
            // The decoded size replaces the image size used by layout and by crop clamping.
            imageWidth = width;
            imageHeight = height;
        }
        else
        {
            b.release();
            return POSTVIEW_RESULT_CANCEL;
        }
        
        
        // The decoder's resize ratio is stored, and resizedImage tells fillCropRegion to scale
        // crops back by it.
        loadedImageRatio = b.getResizedRatio();
        Log.i(LOG_TAG, "nLoadImageOrginalResizedRatio : "+loadedImageRatio);

        resizedImage = true;
    
        if (!SecMOCR.isSizeSupported(width, height))
        {
            Log.e(LOG_TAG,"Image size(" + width + " x " + height + ") is bigger than " + SecMOCR.maxPixelCount + "(" + (SecMOCR.maxPixelCount / 1000000) + ")M");
            b.release();
            return POSTVIEW_RESULT_CANCEL_SIZE_MAX;
        }
        
        // get pixel data
        try 
        {
            // One int per pixel. For example, 4000x3000 needs 12 million ints, about 48 MB, so an
            // allocation failure is retried once after garbage collection.
            pixelData = new int[width * height];
        }
        catch(OutOfMemoryError e)
        {
            System.gc();
            try 
            {
                pixelData = new int[width * height];
            }
            catch(OutOfMemoryError e2)
            {
                Log.e(LOG_TAG, "[getOCRWholeDataFromImage()] out of memory(1):" + width * height);
                pixelData = null;
                System.gc();
            }
        }
    
        if( pixelData != null )
        {
            try
            {
                // Copies the bitmap row by row into the buffer with a stride equal to the width.
                b.getBitmap().getPixels(pixelData, 0, width, 0, 0, width, height);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                Log.e(LOG_TAG, "[getOCRWholeDataFromImage] IllegalArgumentException: " +
                        "x + width(" + width + ") must be <= bitmap.width():" + 
                        b.getBitmap().getWidth() + "x" + b.getBitmap().getHeight());
                pixelData = null;
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
                Log.e(LOG_TAG, "[getOCRWholeDataFromImage] Error ArrayIndexOutOfBoundsException !");
                pixelData = null;
            }
        }
    
        if (pixelData == null) 
        {
            Log.e(LOG_TAG, "[getOCRWholeDataFromImage()] fail(1)");
            b.release();
            return POSTVIEW_RESULT_CANCEL;
        }

        // JPEG File write
        Bitmap fileWriteBitmap = null;
        
        // A rotated image is written turned by 360 minus the decoder's rotation, for example 270
        // for 90.
        if (b != null && b.getRotation() != 0) 
        {
            fileWriteBitmap = b.rotateBitmap(b.getBitmap(), 360 - b.getRotation());
        } 
        else 
        {
            fileWriteBitmap = b.getBitmap();                                               
        }
        
        try 
        {              
            GregorianCalendar calend = new GregorianCalendar();
            calend.setTimeZone(TimeZone.getTimeZone(new Time().timezone));
            
            long currentTimeInMilliSeconds = calend.getTimeInMillis();
            
            // The copy is saved as the source file's name plus "_corrected.jpg" in DCIM and added
            // to MediaStore. imageFilePath then points at this copy, not at the original.
            final String fileName = OCRUtils.getFileNameWithoutExtension(filePath) + "_corrected" + ".jpg";
            final String saveDirectory = ImageSavingUtils.dcimDirectory;
            final String saveFilePath = saveDirectory + "/" + fileName;
            
            ImageSavingUtils.saveImage(saveDirectory, fileName, currentTimeInMilliSeconds, fileWriteBitmap, null);
            imageFilePath = saveFilePath;   // set new file path

            OCRUtils.insertImageToMediaStore(this, saveFilePath, contentResolver, b.getRotation(), currentTimeInMilliSeconds);
        }
        catch (OutOfMemoryError e)
        {
            //do-nothing
        }

        // When no rotation happened this is the decoder's own bitmap, so it is recycled here
        // before the decoder is released.
        if(fileWriteBitmap != null)
        {
            fileWriteBitmap.recycle();
        }
        
        b.release();
        
        // skew correction, not for wide capture images or rotated images
        int[] destPixelData;
        // Skew correction writes into a second buffer of the same size. If that buffer cannot be
        // allocated, or the correction runs out of memory, the uncorrected pixels are used
        // instead.
        if( FeatureSettings.skewCorrectionEnabled &&
            !wideCaptureMode && 
            !rotatingMode )
        {
            try 
            {
                destPixelData = new int[width * height];
            }
            catch(OutOfMemoryError e)
            {
                System.gc();
                
                try 
                {
                    destPixelData = new int[width * height];
                }
                catch(OutOfMemoryError e2)
                {
                    Log.e(LOG_TAG, "[getOCRWholeDataFromImage()] out of memory(2):" + width * height);
                    destPixelData = null;
                    System.gc();
                }
            }
            
            if (pixelData != null && destPixelData != null)
            {
                try
                {
                    long beforeSKewTimeMillis = System.currentTimeMillis();
          
                    Log.v(LOG_TAG, "[ProcessSkew1] ++");
                    DMCSkewCorrection.correctSkew( pixelData, destPixelData, width, height );    
              
                    long afterSKewTimeMills = System.currentTimeMillis();
                    Log.v(LOG_TAG, "[ProcessSkew1] --("+ (afterSKewTimeMills - beforeSKewTimeMillis)+"ms)");
                }
                catch(OutOfMemoryError e)
                {
                    // CorrectSkew needs more memory just ignore...
                    Log.i(LOG_TAG, "DMCSkewCorrection : Out of memory ! <= ignore! ");
                    destPixelData = pixelData;
                }
            }
            else
            {
                destPixelData = pixelData;
            }
        }
        else
        {
            destPixelData = pixelData;
        }

        if (destPixelData == null) 
        {
            Log.e(LOG_TAG, "[getOCRWholeDataFromImage()] fail(2)");
            return POSTVIEW_RESULT_CANCEL;
        } 

        Log.v(LOG_TAG, "[ProcessDNR ++] imageWidth : "+width + ", imageHeight : "+height);
        // Runs on the buffer that the engine and barcode decoder receive next.
        OcrDNR.ProcessDNR(destPixelData, width, height);
        Log.v(LOG_TAG, "[ProcessDNR --] ");

        Log.i(LOG_TAG, "[getOCRWholeDataFromImage()] decoding success ");

        secMocrInstance = SecMOCR.getInstance();

        if(secMocrInstance == null)
        {
            Log.e(LOG_TAG, "[getOCRWholeDataFromImage()] mOCR is null");
            return POSTVIEW_RESULT_CANCEL;
        }

        // The engine is configured before recognition: languages, mode, source type and data
        // paths. The whole image, from (0,0) to (width-1, height-1), is passed as the region.
        selectRecognizeLanguage();
        SecMOCR.setRecogMode(1);

        SecMOCR.setRecognitionLanguage2( recognizeLangList );
        SecMOCR.resetRecogResult2();

        SecMOCR.setRecogSourceType(1);
      
        SecMOCR.setDataPath(getResources().getString(R.string.ocr_license_path));
        SecMOCR.setExtraDataPath(getResources().getString(R.string.ocr_license_path));

        SecMOCR.setJpegData(destPixelData, width, height, 0, 0, width-1, height-1);

        // Runs recognition, fetches the special and whole word results into SecMOCR's static
        // fields, then closes the engine.
        secMocrInstance.startRecognize2(getApplicationContext());
        secMocrInstance.getSpecialWordResult();
        secMocrInstance.getWholeWordResult();
        secMocrInstance.MOCR_Close();
      
        // getText work with QR Code
        BarcodeDecoder barcodeDecoder = new BarcodeDecoder();

        // QR detection runs on the same processed pixels. Its results are kept only when the
        // decoder reports them valid.
        barcodeDecoder.decode(destPixelData, width, height);

        qrCodeExists = barcodeDecoder.isValid();
        if( qrCodeExists )
        {
            qrCodeType = barcodeDecoder.getResultType();
            qrCodeText = barcodeDecoder.getText();
            qrCodeRect = barcodeDecoder.getBounds();
        }
        
        if(postViewMode == POSTVIEW_MODE_LOOKUP_WORD && 
           intent.getStringExtra("LOOKUPWORD") != null )
        {
            SecMOCR.searchWordRects(intent.getStringExtra("LOOKUPWORD"));
        }
        
        // Copies the engine's static result fields by reference.
        wholeWordNum = SecMOCR.wholeWordNum;
        orinWholeWordNum = SecMOCR.originalWholeWordNum;
      
        wholeWordLinePerNum = SecMOCR.linePerWordCounts;
      
        specialWordNum = SecMOCR.specialWordNum;
        wholeWordTexts = SecMOCR.wholeWords;
        wholeWordTypes = SecMOCR.wholeWordTypes;
        wholeWordInSpecial = SecMOCR.wholeWordSpecialFlags;
        orinWordTexts  = SecMOCR.originalWholeWords;
        orinWordLineIndex = SecMOCR.originalLineIndexes;
        orinWordBlockIndex = SecMOCR.originalBlockIndexes;
        specialWordTypes = SecMOCR.specialWordTypes;
        specialWordTexts = SecMOCR.specialWords;
        lookupWordNum = SecMOCR.lookupCount;
      
        if( null != SecMOCR.linePerWordCounts)
        {
            Log.i(LOG_TAG,  "WholeNum:"+wholeWordNum+"  SpecialWordNum:"+specialWordNum+" mOCR.mLinePerWordNum:"
                   +SecMOCR.linePerWordCounts.toString());
        }

        // In TEXT and SPECIAL_WORD modes the rectangles are copied into new Rect objects, so
        // scaling them for display never changes the engine's own arrays.
        if( postViewMode == POSTVIEW_MODE_TEXT || postViewMode == POSTVIEW_MODE_SPECIAL_WORD )
        {
            int brandWordCount = 0;
            
            if(wholeWordNum != 0 )
            {
                wholeWordRects = new Rect[wholeWordNum];
                for(int i = 0; i < wholeWordNum; i++ )
                {
                    wholeWordRects[i] = new Rect(SecMOCR.wholeWordRects[i]);
                }
            }
            else 
            {
                wholeWordRects = null;
            }
            
            
            if(orinWholeWordNum != 0 )
            {
                lookupWordRects = new Rect[orinWholeWordNum];
                for(int i = 0; i < orinWholeWordNum; i++ )
                {
                    lookupWordRects[i] = new Rect(SecMOCR.originalWordRects[i]);
                }
            } 
            else
            {
                lookupWordRects = null;
            }

            // Brand words not already special are flagged and counted. The special count grows by
            // that number, so the rectangle, type and text arrays below are sized for both.
            if( FeatureSettings.brandWordEnabled &&
                    postViewMode != POSTVIEW_MODE_SIP && 
                    wholeWordTexts!=null && 
                    wholeWordRects!=null && 
                    wholeWordInSpecial != null &&
                    wholeWordTexts.length == wholeWordRects.length &&
                    wholeWordTexts.length == wholeWordInSpecial.length )
            {
                for (int i = 0; i < wholeWordTexts.length; i++)
                {
                    if (!wholeWordInSpecial[i] && "SAMSUNG".equalsIgnoreCase(wholeWordTexts[i]))
                    {
                        brandWordCount++;
                        wholeWordInSpecial[i] = true;
                    }
                }
                specialWordNum += brandWordCount;
            }

            if( specialWordNum != 0 )
            {
                specialWordRects = new Rect[specialWordNum];
                int numberOfCopiedRec = 0;
                if(null != SecMOCR.specialWordRects )
                {
                  // The engine's special rectangles fill the first slots. The remaining slots take
                  // rectangles of whole words equal to the brand literal, matched by text alone
                  // until the array is full.
                  for( numberOfCopiedRec = 0; numberOfCopiedRec < SecMOCR.specialWordRects.length; numberOfCopiedRec++)
                  {
                      specialWordRects[numberOfCopiedRec] = new Rect(SecMOCR.specialWordRects[numberOfCopiedRec]);
                  }
                }

                if (FeatureSettings.brandWordEnabled
                        && (postViewMode != POSTVIEW_MODE_SIP)
                        && (brandWordCount > 0)
                        && (wholeWordTexts != null))
                {
                    for (int i = 0; i < wholeWordTexts.length && (numberOfCopiedRec < specialWordNum); i++)
                    {
                        if ("SAMSUNG".equalsIgnoreCase(wholeWordTexts[i]))
                        {
                            specialWordRects[numberOfCopiedRec] = new Rect(wholeWordRects[i]);
                            numberOfCopiedRec++;
                        }
                    }
                }
            }
            else
            {
                specialWordRects = null;
            }
            
            if (FeatureSettings.brandWordEnabled
                    && (postViewMode != POSTVIEW_MODE_SIP)
                    && (wholeWordTexts != null)
                    && (wholeWordRects != null)
                    && (wholeWordTexts.length == wholeWordRects.length)
                    && (brandWordCount > 0))
            {
                // Types and texts grow in the same order as the rectangles. Existing entries are
                // kept and the appended brand entries get type 14.
                int i = 0;
                int[] newSpecialTypes = new int[specialWordNum];
                String[] newSpecialTexts = new String[specialWordNum];

                if (specialWordTypes != null && specialWordTexts != null && (specialWordTypes.length == specialWordTexts.length))
                {
                    for (i = 0; i < specialWordTexts.length; i++)
                    {
                        newSpecialTypes[i] = specialWordTypes[i];
                        newSpecialTexts[i] = specialWordTexts[i];
                    }
                }

                for (; i < specialWordNum; i++)
                {
                    newSpecialTypes[i] = 14;
                    newSpecialTexts[i] = new String("SAMSUNG");
                }

                specialWordTypes = newSpecialTypes;
                specialWordTexts = newSpecialTexts;
            }
        } 
        else if (postViewMode == POSTVIEW_MODE_LOOKUP_WORD)
        {
            if(lookupWordNum != 0 )
            {
                lookupWordRectsSet = new Rect[lookupWordNum];
                for(int i = 0; i < lookupWordNum; i++ )
                {
                    lookupWordRectsSet[i] = new Rect(SecMOCR.lookupRects[i]);
                }
            }
            else
            {
                lookupWordRectsSet = null;
            }
        }
  
        // The result is NO_TEXT whenever no whole words were found, even when a QR code was
        // detected.
        if (wholeWordNum == 0) {        
          ret = POSTVIEW_RESULT_NO_TEXT;
        }
        
        return (ret);
    }
    
    public void sendResult( final int resultCode)
    {
        Log.i(LOG_TAG,"sendResult, result: "+resultCode);

        Intent intent;
        // Only the failure codes 2, 3 and 4 finish with RESULT_CANCELED. For 4 the extra carries
        // POSTVIEW_RESULT_CANCEL, not the format code. Codes 0 and 1 do nothing here.
        switch (resultCode)
        {
            case 2:
                Log.i(LOG_TAG,"send result : "+"POSTVIEW_RESULT_CANCEL");
                intent = new Intent();
                intent.putExtra("postview_result", resultCode);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                break;
                
            case 3:
                Log.i(LOG_TAG,"send result : "+"POSTVIEW_RESULT_CANCEL SIZE IS BIGGER THAN 8M");
                intent = new Intent();
                intent.putExtra("postview_result", resultCode);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                break;
                
            case 4:
                Log.i(LOG_TAG,"send result : "+"GET_RESULT_ERROR (unsupported image format)");
                intent = new Intent();
                intent.putExtra("postview_result", POSTVIEW_RESULT_CANCEL);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                break;
                
            default:
                break;
        }
    }

    /**
     * Checks whether the image is limited by the screen height rather than by its width.
     */
    public boolean isFitImageHeight(int offsetLeft, int offsetTop) {
        // The parameter named offsetTop receives the action bar height. For example, a 1000x4000
        // image on 1080x1920 with 160 px gives 0.93 <= 2.27, which is true, while 3000x4000 gives
        // 2.78 against 2.27, which is false.
        float widthRatio = (float)imageWidth/(float)(screenWidth-offsetLeft);
        float heightRatio = (float)imageHeight/(float)(screenHeight-offsetTop);
        Log.d(LOG_TAG, "[isFitImageHeight] ratio width/height: "+widthRatio+"/"+heightRatio);
        
        boolean result = widthRatio <= heightRatio;
        
        Log.d(LOG_TAG, "[isFitImageHeight] result: "+result);
        return result;
    }
    
    public boolean hideTranslateHelp()
    {
        // Returns false when the help view has not been looked up yet.
        boolean ret = false;
        
        if (translateHelpView != null)
        {
            translateHelpView.setVisibility(View.INVISIBLE);
            ret = true;
        }
        
        return ret;
    }
    
    public void showUnsupportedLanguageDialog()
    {
        // Any previous dialog is dismissed first, so at most one is on screen.
        if( unsupportedalertDialogNow!= null && unsupportedalertDialogNow.isShowing())
        {
           unsupportedalertDialogNow.dismiss();
        }
        
        unsupportedalertDialogNow = null;
        
        unsupportedalertDialogNow = new AlertDialog.Builder(this,FeatureSettings.dialogTheme).setTitle(R.string.postview_unsupported_language).setMessage(R.string.postview_unsupported_language_msg)
                .setPositiveButton(R.string.ocr_ok, new EmptyDialogClickListener(this)).show();
    }

    private void initTts()
    {
        // An existing engine is shut down before the new one is created. onInit then runs
        // asynchronously on this activity.
        if(tts != null)
        {
            tts.shutdown();
        }
        tts = new TextToSpeech(this, this);
    }
    
    private void updateSpeakScreenMode()
    {
        // Speaks the screen name only when TalkBack is on. One-sentence translation mode returns
        // without speaking, and QUEUE_FLUSH drops any speech still queued.
        boolean talkbackEnabled = OcrUtil.isTalkBackEnabled(this);
        
        Log.v(LOG_TAG, "ScreenCropMode = " + cropMode);
      
        String msg = null;
        
        if(POSTVIEW_CROP_MODE_SELECT_AREA == cropMode || POSTVIEW_CROP_MODE_TRANSLATOR_SELECT_TEXT_AREA == cropMode)
        {
            msg = getString(R.string.postview_menu_select_area);
        }
        else if(POSTVIEW_CROP_MODE_NONE == cropMode)
        {
            msg = getString(R.string.postview_title);
        }
        else
        {
            return;
        }
        
        if (talkbackEnabled)
        {
            Log.v(LOG_TAG, "talkback is on");
            if (tts != null)
            {
                tts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
            }
            else
            {
                Log.e(LOG_TAG, "mTTS is null");
            }
        }
    }
    
    @Override
    public void onInit(int status)
    {
        Log.v(LOG_TAG, "TTS status is " + status);

        if (status == TextToSpeech.SUCCESS)
        {
            // Set language
            Locale netLocale = this.getResources().getConfiguration().locale;
            int languageAvailable = tts.isLanguageAvailable(netLocale);
            if (TextToSpeech.LANG_MISSING_DATA == languageAvailable ||
                    TextToSpeech.LANG_NOT_SUPPORTED == languageAvailable)
            {
                Log.v(LOG_TAG, "TTS engine is not support this locale " + netLocale.getCountry());
                tts.setLanguage(OCRUtils.getSupportedLocale(tts, Locale.getDefault()));
            }
            else
            {
                tts.setLanguage(OCRUtils.getSupportedLocale(tts, netLocale));
            }
        }
    }
    
    public boolean isJpegFile(String path)
    {
        if(path != null)
        {
            // The comparison is case-sensitive, so "photo.JPG" gives false. A path with no dot
            // compares the whole path.
            String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
            
            if ("jpg".equals(suffix) || "jpeg".equals(suffix))
            {
                return true;
            }
            else
            {
                Log.e(LOG_TAG, "we only support jpeg for rotation.");
            }
        }
        return false;
    }


    public boolean matchesLanguageFilter(String filepath)
    {
        if(filepath != null)
        {
            // languageFilter is placed into a case-insensitive regular expression and may match
            // anywhere in the path.
            if( filepath.matches("(?i).*"+languageFilter+".*"))
            {
                return true;
            }
        }
       
        return false;
    }
    
    private void sendRecognizeMessage()
    {
        // Message 1 is posted with no delay, so it runs on the handler's thread. Without a handler
        // it is dropped.
        Message msg = Message.obtain(); 
        msg.what = 1;
      
        if( null != messageHandler )
        {
           messageHandler.sendMessageDelayed(msg, 0);
        }
    }
    
    final void sendDoneMessage()
    {
        // Message 2 goes to the same handler, so it can be sent from the recognition thread and
        // handled on the handler's thread.
        Message msg = Message.obtain(); 
        msg.what = 2;
      
        if( null != messageHandler )
        {
           messageHandler.sendMessageDelayed(msg, 0);
        }
    }
    
    final void showImageTooLargeDialog()
    {
        String title;
        
        // Wide capture uses its own dialog title. OK runs BackPressDialogListener.
        if(wideCaptureMode)
        {
            title = getString(R.string.ocr_widecapture);
        }
        else
        {
            title = getString(R.string.ocr_settings_loadimage);
        }
      
        new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
            .setTitle(title)
            .setMessage(R.string.ocr_the_image_is_too_large)
            .setPositiveButton(R.string.ocr_ok, new BackPressDialogListener(this))
            .show();
    }
    
    final void showUnsupportedFormatDialog()
    {
        String title;
        
        if(wideCaptureMode)
        {
            title = getString(R.string.ocr_widecapture);
        }
        else
        {
            title = getString(R.string.ocr_settings_loadimage);
        }
      
        // Adds a key listener, so the back key is also handled while the dialog is shown.
        new AlertDialog.Builder(this, FeatureSettings.dialogTheme)
            .setTitle(title)
            .setMessage(R.string.ocr_unsupported_image_format)
            .setPositiveButton(R.string.ocr_ok, new BackPressConfirmListener(this))
            .setOnKeyListener(new BackKeyDialogListener(this))
            .show();
    }

    public void waitForRecognizeThread()
    {
        if(recognizeThread != null)
        {
            try
            {
                recognizeThread.wait();
                waitFlag = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
      
    private void clearResultFields()
    {
        // Called only by the last instance's onDestroy. The word counts are not reset here.
        specialWordRects = null;
        lookupWordRectsSet = null;
        wholeWordRects = null;
        lookupWordRects = null;
        wholeWordLinePerNum = null;
        wholeWordTypes = null;
        specialWordTypes = null;
        wholeWordInSpecial = null;
        orinWordLineIndex = null;
        orinWordBlockIndex = null;
        wholeWordTexts = null;
        orinWordTexts = null;
        specialWordTexts = null;
        wordSearchTexts = null;
        qrCodeText = null;
        qrCodeRect = null;
    }
    
    
    public int rotationForOrientation(int orientation)
    {
        // Maps ExifInterface ROTATE_90, ROTATE_180 and ROTATE_270 (6, 3, 8) to degrees. Every
        // other value, including flipped ones, gives 0.
        if( orientation == 6)
        {
            return 90;
        }
        else if( orientation == 3)
        {
            return 180;
        }
        else if( orientation == 8)
        {
            return 270;
        }
        return 0;
    }
    
    private void deleteFileAndScan(final File f)
    {
        Log.i(LOG_TAG, "deleteTest// deleteFile :" + f.getPath());

        // The broadcast is sent only after a successful delete. A missing file does nothing.
        if (f.exists()!=false)
        {
            if (f.delete()!=false)
            {
                sendBroadcast(new Intent(MEDIA_SCANNER_ACTION, Uri.fromFile(f)));
                Log.v(LOG_TAG, "[OCR]file delete Success " + f.getName() + ", URI : " + Uri.fromFile(f));
            }
            else
            {
                Log.e(LOG_TAG, "[OCR]file delete Fail " + f.getName() + ", URI : " + Uri.fromFile(f));
            }
        }
    }
    
    private File getTempCropFile()
    {
        // Fixed name in DCIM, deleted on every onResume.
        return new File(ImageSavingUtils.dcimDirectory + "/" + "OCRATCTemp.jpg");
    }
}
