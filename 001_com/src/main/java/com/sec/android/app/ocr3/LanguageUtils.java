/*
 * Static helpers that convert between the app's language numbers, engine language numbers,
 * positions in the language resource arrays and locale tags, and that launch a translator.
 * mapLanguageIdToEngine and getLanguageTag are fixed tables. The find methods scan resource
 * arrays, and getDefaultLanguages builds a ^-joined name string from them. getTranslateDstLang
 * combines the tag table with the valid-pair table to pick a target tag, which openTranslator can
 * send in an intent.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class LanguageUtils {
    /**
     * Returns a fixed engine number for each listed language number. A null context or any
     * unlisted number, such as 0, 1, 2, 13, 21, 29 or 32, yields 16. Example: 3 gives 65, and both
     * 26 and 27 give 55.
     */
    public static int mapLanguageIdToEngine(Context context, int language) {
        int engine;
        if (context != null) {
            switch (language) {
                case 3:
                    engine = 65;
                    break;
                case 4:
                    engine = 66;
                    break;
                case 5:
                    engine = 11;
                    break;
                case 6:
                    engine = 12;
                    break;
                case 7:
                    engine = 13;
                    break;
                case 8:
                    engine = 14;
                    break;
                case 9:
                    engine = 19;
                    break;
                case 10:
                    engine = 20;
                    break;
                case 11:
                    engine = 21;
                    break;
                case 12:
                    engine = 23;
                    break;
                case 14:
                    engine = 27;
                    break;
                case 15:
                    engine = 29;
                    break;
                case 16:
                    engine = 28;
                    break;
                case 17:
                    engine = 67;
                    break;
                case 18:
                    engine = 68;
                    break;
                case 19:
                    engine = 35;
                    break;
                case 20:
                    engine = 40;
                    break;
                case 22:
                    engine = 44;
                    break;
                case 23:
                    engine = 45;
                    break;
                case 24:
                    engine = 46;
                    break;
                case 25:
                    engine = 50;
                    break;
                case 26:
                    engine = 55;
                    break;
                case 27:
                    engine = 55;
                    break;
                case 28:
                    engine = 57;
                    break;
                case 30:
                    engine = 60;
                    break;
                case 31:
                    engine = 61;
                    break;
                case 33:
                    engine = 91;
                    break;
                case 34:
                    engine = 2;
                    break;
                case 35:
                    engine = 6;
                    break;
                case 36:
                    engine = 8;
                    break;
                case 37:
                    engine = 17;
                    break;
                case 38:
                    engine = 4;
                    break;
                case 39:
                    engine = 25;
                    break;
                case 40:
                    engine = 26;
                    break;
                case 41:
                    engine = 33;
                    break;
                case 42:
                    engine = 32;
                    break;
                case 43:
                    engine = 34;
                    break;
                case 44:
                    engine = 49;
                    break;
                case 45:
                    engine = 53;
                    break;
                case 46:
                    engine = 54;
                    break;
                case 47:
                    engine = 3;
                    break;
                case 48:
                    engine = 52;
                    break;
                default:
                    engine = 16;
                    break;
            }
        } else {
            engine = 16;
        }
        return engine;
    }

    /**
     * Returns the position of the first entry equal to language in the ocrengine_language_id
     * array, or -1 when there is none or context is null.
     */
    public static int findLanguageIndexById(Context context, int language) {
        int find = -1;
        if (context != null) {
            int i;
            int[] languages = context.getResources().getIntArray(R.array.ocrengine_language_id);
            for (i = 0; i < languages.length; i++) {
                if (languages[i] == language) {
                    find = i;
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Same scan over the ocrengine_language string array using equals. language must be non-null
     * whenever context is non-null, and the result is -1 when nothing matches.
     */
    public static int findLanguageIndex(Context context, String language) {
        int find = -1;
        if (context != null) {
            int i;
            String[] languages = context.getResources().getStringArray(R.array.ocrengine_language);
            for (i = 0; i < languages.length; i++) {
                if (language.equals(languages[i])) {
                    find = i;
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Joins the names of at most the first three default language numbers with ^, skipping any
     * number not found or past the end of the name array. The first entry is added with no check
     * on its number; later ones are added only when their number is below 91. Example: names A, B
     * and C with a second number of 91 give "A^C". If the first is not found, the result starts
     * with ^. A null context returns null, and no matches give an empty string.
     */
    public static String getDefaultLanguages(Context context) {
        String result = null;
        if (context != null) {
            String[] languages = context.getResources().getStringArray(R.array.ocrengine_language);
            int[] defaultlanugages = context.getResources().getIntArray(R.array.ocrengine_default_language);
            result = "";
            for (int index = 0; index < defaultlanugages.length && index < 3; index++) {
                // The index found in the id array is used directly in the name array, so both
                // arrays must list languages in the same order.
                int i = findLanguageIndexById(context, defaultlanugages[index]);
                if (i >= 0 && i < languages.length) {
                    if (index == 0) {
                        result = String.valueOf(result) + languages[i];
                    } else if (defaultlanugages[index] < 91) {
                        result = String.valueOf(result) + "^" + languages[i];
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps the ten languages that have translator tags, such as 0 to "en-US" and 18 to "ko-KR";
     * every other number returns null, which callers treat as an unknown language.
     */
    public static String getLanguageTag(int lang) {
        String tag = null;
        switch (lang) {
            case 0:
                tag = "en-US";
                break;
            case 1:
                tag = "en-GB";
                break;
            case 3:
                tag = "zh-CN";
                break;
            case 10:
                tag = "fr-FR";
                break;
            case 11:
                tag = "de-DE";
                break;
            case 15:
                tag = "it-IT";
                break;
            case 17:
                tag = "ja-JP";
                break;
            case 18:
                tag = "ko-KR";
                break;
            case 24:
                tag = "pt-BR";
                break;
            case 26:
                tag = "es-ES";
                break;
        }
        return tag;
    }

    /**
     * Returns "unknown" instead of null for untagged languages.
     */
    public static String getLanguageTagOrUnknown(int lang) {
        String result = getLanguageTag(lang);
        return result == null ? "unknown" : result;
    }

    /**
     * Table of allowed translation pairs: 0 reaches eight languages and 1 reaches five; 3, 17 and
     * 18 reach each other and 0; 10, 11, 15, 24 and 26 reach only 0 or 1. Any other source,
     * including every untagged one, gets false.
     */
    private static boolean isValidLangPair(int src, int dest) {
        boolean valid = false;
        if (src == 0) {
            switch (dest) {
                case 3:
                case 10:
                case 11:
                case 15:
                case 17:
                case 18:
                case 24:
                case 26:
                    valid = true;
                    break;
            }
        } else if (src == 1) {
            switch (dest) {
                case 10:
                case 11:
                case 15:
                case 24:
                case 26:
                    valid = true;
                    break;
            }
        } else if (src == 18) {
            switch (dest) {
                case 0:
                case 3:
                case 17:
                    valid = true;
                    break;
            }
        } else if (src == 3) {
            switch (dest) {
                case 0:
                case 17:
                case 18:
                    valid = true;
                    break;
            }
        } else if (src == 17) {
            switch (dest) {
                case 0:
                case 3:
                case 18:
                    valid = true;
                    break;
            }
        } else if (src == 10 || src == 11 || src == 15 || src == 26 || src == 24) {
            switch (dest) {
                case 0:
                case 1:
                    valid = true;
                    break;
            }
        }
        return valid;
    }

    /**
     * Tries four target candidates in order: phoneLang, the ocr_current_phone_lang resource, 0 and
     * 18. A candidate wins when it forms a valid pair with src, or, if src has no tag, whenever
     * the candidate itself has a tag; the winner's tag is returned. Example: src 10 with phoneLang
     * 18 and resource 18 fails both 18 checks, then pairs with 0 and returns "en-US". Tag 0 always
     * exists, so an untagged src never yields null, but src 1 with both phone values 18 does.
     * context must be non-null.
     */
    public static String getTranslateDstLang(Context context, int src, int phoneLang) {
        int curPhoneLang = context.getResources().getInteger(R.integer.ocr_current_phone_lang);
        Log.v("OCRDicManager", "getTranslateDstLang:phone lang = " + curPhoneLang);
        String dst = null;
        boolean srcUnknown = getLanguageTag(src) == null;
        if (isValidLangPair(src, phoneLang)) {
            dst = getLanguageTag(phoneLang);
        } else if (srcUnknown && getLanguageTag(phoneLang) != null) {
            dst = getLanguageTag(phoneLang);
        } else if (isValidLangPair(src, curPhoneLang)) {
            dst = getLanguageTag(curPhoneLang);
        } else if (srcUnknown && getLanguageTag(curPhoneLang) != null) {
            dst = getLanguageTag(curPhoneLang);
        } else if (isValidLangPair(src, 0)) {
            dst = getLanguageTag(0);
        } else if (srcUnknown && getLanguageTag(0) != null) {
            dst = getLanguageTag(0);
        } else if (isValidLangPair(src, 18)) {
            dst = getLanguageTag(18);
        } else if (srcUnknown && getLanguageTag(18) != null) {
            dst = getLanguageTag(18);
        }
        return dst;
    }

    /**
     * Starts the translator activity for result with request code 201, sending the text and both
     * language tags in viewer mode with editing and sharing enabled. context must be an Activity
     * because it is cast for the call. Returns true once the intent is sent, and false for a null
     * context or, after a short toast naming the translator, when no activity handles the action.
     */
    public static boolean openTranslator(Context context, String sourceText, String sourceLang, String targetLang) {
        Log.v("OCRDicManager", "onTranslate:" + sourceLang + "-" + targetLang);
        boolean result = false;
        if (context == null) {
            Log.e("OCRDicManager", "onTranslate : invalidate param");
        } else {
            try {
                Intent startintent = new Intent();
                startintent.setAction("com.sec.android.app.translator.TRANSLATE");
                startintent.putExtra("mode", "viewer");
                startintent.putExtra("source_text", sourceText);
                startintent.putExtra("source_language", sourceLang);
                startintent.putExtra("target_language", targetLang);
                startintent.putExtra("editable_source_text", true);
                startintent.putExtra("enable_share_via_menu", true);
                startintent.putExtra("client_id", "YOUR_CLIENT_ID");
                ((Activity) context).startActivityForResult(startintent, 201);
                result = true;
            } catch (ActivityNotFoundException e) {
                Log.e("OCRDicManager", "onTranslate : " + e);
                e.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.translator_invalid_application, new Object[]{context.getResources().getString(R.string.translator_s_translator)}), Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }
}
