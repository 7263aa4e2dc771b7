/*
 * Keeps one boolean per row of the language array in checkedLanguages, mirrored into the
 * ListView's checked rows, plus a static checkedCount that loadLanguages rebuilds and the row
 * listeners created in onCreate can reach. The screen opens on the saved selection. Reset reloads
 * the defaults into the screen only, while apply writes the booleans through OCRSettings and then
 * finishes.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Recognition languages: 1 to maxCheckedCount rows of R.array.ocrengine_language, saved at once as
 * the "^"-joined names through OCRSettings.setEngineLanguage, which recognition reads back. The row
 * of the first default language is locked.
 */
public class SettingLanguageActivity extends Activity {
    /**
     * Static, so the count is shared by every instance and outlives the activity; loadLanguages
     * zeroes it before counting.
     */
    static int checkedCount;
    /**
     * loadLanguages never checks more rows than this value.
     */
    static int maxCheckedCount = 3;
    ListView languageList;
    boolean[] checkedLanguages;
    int lockedPosition;
    private String[] languages;
    private OCRSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ocr_settings_language_settings);
        setContentView(R.layout.setting_language);
        settings = new OCRSettings(this);
        languages = getResources().getStringArray(R.array.ocrengine_language);
        // Index, within the language list, of the first id in ocrengine_default_language; that row
        // is the one kept fixed.
        lockedPosition = LanguageUtils.findLanguageIndexById(this, getResources().getIntArray(R.array.ocrengine_default_language)[0]);
        languageList = (ListView) findViewById(R.id.language_list);
        // Sized from languages, so index i always means the i-th name of ocrengine_language.
        checkedLanguages = new boolean[languages.length];
        languageList.setAdapter(new LanguageListAdapter(this, this, R.layout.language_list_item, new ArrayList<String>(Arrays.asList(languages))));
        languageList.setOnItemClickListener(new LanguageItemClickListener(this));
        languageList.setOnKeyListener(new LanguageKeyListener(this));
        findViewById(R.id.language_reset).setOnClickListener(new LanguageResetListener(this));
        findViewById(R.id.language_apply).setOnClickListener(new LanguageApplyListener(this));
        // Runs last, once checkedLanguages and the list exist, since loadLanguages writes to both.
        loadLanguages(settings.getEngineLanguage(true));
    }

    private void loadLanguages(String names) {
        checkedCount = 0;
        Arrays.fill(checkedLanguages, false);
        // Names are "^"-separated. Unknown names (index below 0), repeats and names beyond
        // maxCheckedCount are skipped: "A^B^A^C^D" with a maximum of 3 checks A, B and C only.
        for (String name : names.split("\\^")) {
            int i = LanguageUtils.findLanguageIndex(this, name);
            if (i >= 0 && !checkedLanguages[i] && checkedCount < maxCheckedCount) {
                checkedLanguages[i] = true;
                checkedCount++;
            }
        }
        for (int i = 0; i < checkedLanguages.length; i++) {
            // Copies the array into the list, so both agree after every load.
            languageList.setItemChecked(i, checkedLanguages[i]);
        }
    }

    void saveCheckedLanguages(boolean[] checked) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                // Names are joined in list order, not in the order they were chosen: with rows 2
                // and 0 checked the result is row 0's name, "^", then row 2's.
                names.append(names.length() == 0 ? "" : "^").append(languages[i]);
            }
        }
        settings.setEngineLanguage(names.toString());
    }

    void applyLanguages() {
        saveCheckedLanguages(checkedLanguages);
        // Saves before finishing, so the next reader of the setting sees the new selection.
        finish();
    }

    void resetLanguages() {
        // Only the on-screen selection changes; nothing is stored until apply.
        loadLanguages(LanguageUtils.getDefaultLanguages(this));
    }
}
