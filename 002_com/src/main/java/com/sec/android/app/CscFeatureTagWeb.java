/*
 * Holds string keys for web-related feature settings, each a public static final String whose
 * value begins with "CscFeature_Web_", plus three typed constants (boolean, int, String) named
 * with a NoTag suffix. There are no methods, no per-instance state and no required call order;
 * callers read the fields directly. Every field is a compile-time constant, so javac copies its
 * value into each class that reads it, and a changed value only takes effect in a caller once that
 * caller is recompiled. Field names and key strings often differ, so match on the value, never on
 * the field name.
 */
package com.sec.android.app;

public class CscFeatureTagWeb {
    /**
     * The field uses the CscFeatureTagWeb_ prefix while its key uses CscFeature_Web_, so deriving
     * a key from the field name by text would give a different string.
     */
    public static final String CscFeatureTagWeb_SetOffOverviewModeAsDefault = "CscFeature_Web_SetOffOverviewModeAsDefault";

    /**
     * Unlike the other fields, these three are not keys but typed values, one per kind of setting
     * (boolean, int, String), and none of them holds a CscFeature_Web_ string.
     */
    public static final boolean Bool_NoTag = false;
    public static final int Int_NoTag = 0;
    public static final String Str_NoTag = "";

    /**
     * These fields use a CscFeatureWeb_ prefix, another naming form within this class, though
     * their keys keep the common CscFeature_Web_ form.
     */
    public static final String CscFeatureWeb_ConfigNewTab = "CscFeature_Web_ConfigNewTab";
    public static final String CscFeatureWeb_SetQuickAccessAs = "CscFeature_Web_SetQuickAccessAs";

    /**
     * The key drops both underscores from the field name and reads ShowBubbleTextNoLayout.
     */
    public static final String CscFeatureWeb_Show_BubbleText_NoLayout = "CscFeature_Web_ShowBubbleTextNoLayout";

    public static final String CscFeature_Web_AddCharSetToHttpHeader = "CscFeature_Web_AddCharSetToHttpHeader";

    public static final String CscFeature_Web_AdjustColor = "CscFeature_Web_AdjustColor";
    /**
     * The key carries a Bool_ segment that the field name lacks and keeps the lower-case
     * "required" ending, which matters wherever keys are compared case-sensitively.
     */
    public static final String CscFeatureTagWeb_Disable_User_Gesture_required = "CscFeature_Web_Bool_Disable_User_Gesture_required";

    public static final String CscFeature_Web_EnableConnectionGuideDuringAirplaneMode = "CscFeature_Web_EnableConnectionGuideDuringAirplaneMode";
    public static final String CscFeature_Web_EnableDesktopSiteAsDefault = "CscFeature_Web_EnableDesktopSiteAsDefault";
    public static final String CscFeature_Web_EnableErrPopupDuringRoamingInternetUse = "CscFeature_Web_EnableErrPopupDuringRoamingInternetUse";
    public static final String CscFeature_Web_EnableWifiOption4LargeFileDownload = "CscFeature_Web_EnableWifiOption4LargeFileDownload";

    /**
     * No field declares the type of the setting its key names. Whether a key is read as boolean,
     * int or String is decided by the code that reads it, and only some keys mark this with a
     * Bool_ segment.
     */
    public static final String CscFeature_Web_MaxConnectionPerHost = "CscFeature_Web_MaxConnectionPerHost";

    public static final String CscFeature_Web_OverrideUserAgent = "CscFeature_Web_OverrideUserAgent";
    public static final String CscFeature_Web_RemovePartialViewDuringHorizontalScroll = "CscFeature_Web_RemovePartialViewDuringHorizontalScroll";

    public static final String CscFeature_Web_SupportHebrewFileName = "CscFeature_Web_SupportHebrewFileName";
    public static final String CscFeature_Web_SwitchBookmarkMultiWindow = "CscFeature_Web_SwitchBookmarkMultiWindow";

    public static final String CscFeature_Web_BlockZoomBaseOnTouchPosition = "CscFeature_Web_BlockZoomBaseOnTouchPosition";
    public static final String CscFeature_Web_TerminateAppOnCloseAllAction = "CscFeature_Web_TerminateAppOnCloseAllAction";
    /**
     * Each key is an independent constant, so reordering or grouping these declarations has no
     * effect on any value.
     */
    public static final String CscFeature_Web_ResetCookiesOnSimCardChanging = "CscFeature_Web_ResetCookiesOnSimCardChanging";
    public static final String CscFeature_Web_DisableMenuSaveContentsInAnchorLink = "CscFeature_Web_DisableMenuSaveContentsInAnchorLink";
    public static final String CscFeature_Web_DefaultPrefFor = "CscFeature_Web_DefaultPrefFor";

    public static final String CscFeature_Web_EnableAutoSimHomeUrlInProfile = "CscFeature_Web_EnableAutoSimHomeUrlInProfile";
    public static final String CscFeature_Web_ConfigSyncSource = "CscFeature_Web_ConfigSyncSource";

    /**
     * The trailing 4 belongs to both the field name and the key, as in several keys below, and
     * must be kept when the key is matched.
     */
    public static final String CscFeature_Web_DisableChooser4 = "CscFeature_Web_DisableChooser4";
    
    public static final String CscFeature_Web_Bool_SkipSettingDefaultBookmarkImage = "CscFeature_Web_Bool_SkipSettingDefaultBookmarkImage";

    /**
     * The field name and the key differ entirely: the field says Bool_DeviceID but the key is
     * CscFeature_Web_UseDeviceIdInHeader, so searching configuration data by the field name will
     * not find this entry.
     */
    public static final String CscFeatureTag_Web_Bool_DeviceID = "CscFeature_Web_UseDeviceIdInHeader";
    /**
     * Likewise, the key reads EnableRoamingDialog rather than Bool_ShowRoamingDialog.
     */
    public static final String CscFeatureTagWeb_Bool_ShowRoamingDialog = "CscFeature_Web_EnableRoamingDialog";
    
    public static final String CscFeatureTagWeb_AddOptionToTerminate= "CscFeature_Web_AddOptionToTerminate";
    public static final String CscFeatureTagWeb_Bool_DisableSetFactoryResetHomeToPrefHome= "CscFeature_Web_Bool_DisableSetFactoryResetHomeToPrefHome";
    public static final String CscFeatureTagWeb_DisableBookmarkSync= "CscFeature_Web_DisableBookmarkSync";
    public static final String CscFeatureTagWeb_DefBookmarkFolderName= "CscFeature_Web_DefBookmarkFolderName";
    public static final String CscFeatureTagWeb_EnableSecDrmConverter4ExternalApk= "CscFeature_Web_EnableSecDrmConverter4ExternalApk";
    /**
     * The key adds a Bool_ segment (CscFeature_Web_Bool_EnableEmoji) that the field name does not
     * have. The same holds for the stock browser and user agent vendor fields further down.
     */
    public static final String CscFeatureTagWeb_EnableEmoji= "CscFeature_Web_Bool_EnableEmoji";
    public static final String CscFeatureTagWeb_DisableGoogleInBrowserSearchEngine= "CscFeature_Web_DisableGoogleInBrowserSearchEngine";
    public static final String CscFeatureTagWeb_DisableBoosterWhenTouchDown= "CscFeature_Web_DisableBoosterWhenTouchDown";
    public static final String CscFeatureTagWeb_ConfigProxyServer= "CscFeature_Web_ConfigProxyServer";
    /**
     * The key ends in Prediction_Spelling, not Prediction_SpellChecking as the field name reads.
     */
    public static final String CscFeatureTagWeb_DisablePrediction_SpellChecking= "CscFeature_Web_DisablePrediction_Spelling";
    public static final String CscFeatureTagWeb_DisableEasyMode= "CscFeature_Web_DisableEasyMode";
    public static final String CscFeatureTagWeb_DisableMostVisitedHomepage= "CscFeature_Web_DisableMostVisitedHomepage";
    public static final String CscFeatureTagWeb_DisableNavigationBarOptionMenu= "CscFeature_Web_DisableNavigationBarOptionMenu";
    /**
     * This field uses the CscFeatureTag_Web_ prefix, as do the device ID and SDCD fields, while
     * the key keeps the usual form.
     */
    public static final String CscFeatureTag_Web_DisableNetworkLinkPrediction = "CscFeature_Web_DisableNetworkLinkPrediction";
    public static final String CscFeatureTagWeb_DisablePauseWebkitTimer_HTML5= "CscFeature_Web_DisablePauseWebkitTimer_HTML5";
    public static final String CscFeatureTagWeb_EnableDeleteAllBookmarks= "CscFeature_Web_EnableDeleteAllBookmarks";
    public static final String CscFeatureTagWeb_EnableDownloadedFolderInNotificationBar= "CscFeature_Web_EnableDownloadedFolderInNotificationBar";
    public static final String CscFeatureTagWeb_EnableHomepageOption= "CscFeature_Web_EnableHomepageOption";
    public static final String CscFeatureTagWeb_EnableOperatorToolbar= "CscFeature_Web_EnableOperatorToolbar";
    public static final String CscFeatureTagWeb_EnableOverwritingBookmark= "CscFeature_Web_EnableOverwritingBookmark";
    public static final String CscFeatureTagWeb_EnableDeleteAllOnDownloadList= "CscFeature_Web_EnableDeleteAllOnDownloadList";
    public static final String CscFeatureTagWeb_EnablePromptToExit= "CscFeature_Web_EnablePromptToExit";
    /**
     * The key spells its middle segment as a lower-case bool and spells the word differently from
     * the field name. A case-sensitive match must use the key exactly as written.
     */
    public static final String CscFeatureTagWeb_EnablePrioriryUserBookmark= "CscFeature_Web_bool_EnablePriorityUserBookmark";
    public static final String CscFeatureTagWeb_SetSearchEngineAs= "CscFeature_Web_SetSearchEngineAs";
    public static final String CscFeatureTagWeb_SetUserAgent= "CscFeature_Web_SetUserAgent";
    public static final String CscFeatureTagWeb_UseTempModelName= "CscFeature_Web_UseTempModelName";
    public static final String CscFeatureTagWeb_Bool_EnableUAProfile= "CscFeature_Web_Bool_EnableUAProfile";
    public static final String CscFeatureTagWeb_SetUAProfile= "CscFeature_Web_SetUAProfile";
    public static final String CscFeatureTagWeb_PartialDisableStockBrowser= "CscFeature_Web_Bool_PartialDisableStockBrowser";
    public static final String CscFeatureTagWeb_SetTcpConnTimeoutAs= "CscFeature_Web_SetTcpConnTimeoutAs";
    public static final String CscFeatureTagWeb_SupportVcfUpload= "CscFeature_Web_SupportVcfUpload";
    public static final String CscFeatureTagWeb_ParseXHtmlToHtml= "CscFeature_Web_ParseXHtmlToHtml";
    public static final String CscFeatureTagWeb_CustomizeErrorPage= "CscFeature_Web_CustomizeErrorPage";
    public static final String CscFeatureTagWeb_BookmarkPreloadOnChrome= "CscFeature_Web_BookmarkPreloadOnChrome";
    /**
     * The key is EnableHighlightComposingRegion, which adds Enable and drops the underscore.
     */
    public static final String CscFeatureTagWeb_Highlight_ComposingRegion= "CscFeature_Web_EnableHighlightComposingRegion";
    public static final String CscFeatureTagWeb_EnableAutoBookmarkSetBySim= "CscFeature_Web_EnableAutoBookmarkSetBySim";
    public static final String CscFeatureTagWeb_ShowVersionInSetting= "CscFeature_Web_ShowVersionInSetting";
    public static final String CscFeatureTagWeb_ShowWifiAPList= "CscFeature_Web_ShowWifiAPList";
    public static final String CscFeatureTagWeb_DisableVoiceSearch= "CscFeature_Web_DisableVoiceSearch";
    public static final String CscFeatureTagWeb_DisableRedirectionChooser= "CscFeature_Web_DisableRedirectionChooser";

    /**
     * Another key ending in 4. The digit is part of the key text.
     */
    public static final String CscFeatureTagWeb_AddWmlToHttpAcceptHeader4 = "CscFeature_Web_AddWmlToHttpAcceptHeader4";

    public static final String CscFeatureTagWeb_EnablePopup4MaxLengthReachedDuringUrlInput = "CscFeature_Web_EnablePopup4MaxLengthReachedDuringUrlInput";
    
    // Add to read csc feature regarding to security warning pop-up.
    public static final String CscFeatureTagWeb_DisableSecurityWarningPopup = "CscFeature_Web_DisableSecurityWarningPopup";

    // Add for remove browser icon in bookmark thumbnail widget
    public static final String CscFeatureTagWeb_RemoveBrowserIconInBookmarkThumbnailWidget = "CscFeature_Web_RemoveBrowserIconInBookmarkThumbnailWidget";

    // add homepage url
    public static final String CscFeatureTagWeb_SetHomepageURL = "CscFeature_Web_SetHomepageURL";
    
    public static final String CscFeatureTagWeb_SupportDownloadedFileNameInUtf8 = "CscFeature_Web_SupportDownloadedFileNameInUtf8"; 
    public static final String CscFeatureTagWeb_EnableOptionEditTextDuringFullHwr = "CscFeature_Web_EnableOptionEditTextDuringFullHwr";
    public static final String CscFeatureTagWeb_SetDownloadFolderNameByMimeType = "CscFeature_Web_SetDownloadFolderNameByMimeType";
    public static final String CscFeatureTagWeb_SupportDownloadedFileNameInChineseChar = "CscFeature_Web_SupportDownloadedFileNameInChineseChar";
    public static final String CscFeatureTagWeb_SupportDownloadSaveAs = "CscFeature_Web_SupportDownloadSaveAs";
    public static final String CscFeatureTagWeb_DisableUserAgentVendor = "CscFeature_Web_Bool_DisableUserAgentVendor";
    
    // add homepage url for Chrome
    public static final String CscFeatureTagWeb_SetHomepageURL_Chrome = "CscFeature_Web_SetHomepageURL_Chrome";

    public static final String CscFeatureTagWeb_SupportOfflineStartupPage = "CscFeature_Web_SupportOfflineStartupPage";
    public static final String CscFeatureTagWeb_AllowCertificateWarningInSubframe4 = "CscFeature_Web_AllowCertificateWarningInSubframe4";
    public static final String CscFeatureTagWeb_ShowDownloadProgressOnNotification = "CscFeature_Web_ShowDownloadProgressOnNotification";
    
    public static final String CscFeatureTagWeb_EnableImage2Play = "CscFeature_Web_EnableImage2Play";
    public static final String CscFeatureTagWeb_EnableMultipleApn4 = "CscFeature_Web_EnableMultipleApn4";
    /**
     * The field's prefix reads CscFeatureTabWeb_, yet the key keeps the usual CscFeature_Web_
     * form, so references in code must use the field name exactly as spelled here.
     */
    public static final String CscFeatureTabWeb_ConfigAppStoreLaunch = "CscFeature_Web_ConfigAppStoreLaunch";

    public static final String CscFeatureTagWeb_DisableRSS = "CscFeature_Web_DisableRSS";
    
    public static final String CscFeatureTagWeb_Enable_LocalStorageLimit = "CscFeature_Web_Enable_LocalStorageLimit";
    public static final String CscFeatureTagWeb_Enable_AnshinScan = "CscFeature_Web_Enable_AnshinScan";
    public static final String CscFeatureTagWeb_Bool_BlockChargeAtHighTemperature = "CscFeature_Web_Bool_BlockChargeAtHighTemperature";
    public static final String CscFeatureTagWeb_EnableDeletingTodayHistory = "CscFeature_Web_EnableDeletingTodayHistory";
    /**
     * The field name and the key share no words: the field says Bool_EnableGateConfig while the
     * key is CscFeature_Web_EnableLogStabililtyTest. Configuration data must use that key text
     * letter for letter.
     */
    public static final String CscFeatureTagWeb_Bool_EnableGateConfig = "CscFeature_Web_EnableLogStabililtyTest";
    /**
     * The key has no Bool_ segment, although the field name does.
     */
    public static final String CscFeatureTag_Web_Bool_BlockSDCDDownload = "CscFeature_Web_BlockSDCDDownload";
    /**
     * Here too the key lacks the Bool_ segment found in the field name.
     */
    public static final String CscFeatureTagWeb_Bool_DisableAllSearchEngineExceptGoogle = "CscFeature_Web_DisableAllSearchEngineExceptGoogle";

}
