/*
 * Defines the contact feature keys as public string constants, each a literal that starts with
 * CscFeature_Contact_ and then names one feature. The file also holds one typed constant each for
 * boolean, String and int. It has no methods and no state, so callers only read the fields
 * statically. Each field is a compile-time constant, so javac copies its literal into every class
 * that uses it, and a changed value reaches those classes only when they are recompiled. The field
 * name and its literal are written separately; where they differ, any comparison sees only the
 * literal.
 */
package com.sec.android.app;

/**
 * Every member is static; with no explicit constructor, Java adds a public no-argument one, but an
 * instance gives access to nothing the class name does not already reach.
 */
public class CscFeatureTagContacts {
    // CscFeature_Contact_Enable*
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEBACKUPASSISTANCE = "CscFeature_Contact_EnableBackupAssistance";
    /**
     * Entries in this group follow neither alphabetical nor value order, so a new key can go
     * anywhere here; nothing in the class checks that its literal is not already used by another
     * field.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEMULTIPLEPINYINSEARCH = "CscFeature_Contact_EnableMultiplePinyinSearch";
    /**
     * Sits under the Enable heading though its literal begins with Extend; the section headings
     * are plain comments and have no effect on the key string.
     */
    public static final String TAG_CSCFEATURE_CONTACT_EXTENDSPEEDDIALTO100 = "CscFeature_Contact_ExtendSpeedDialTo100";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLECREATECONTACTINSPEEDDIAL = "CscFeature_Contact_EnableCreateContactInSpeeddial";
    /**
     * The literal after the prefix must be copied exactly, capitals included, as with every key
     * here.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEAABYP = "CscFeature_Contact_EnableAABYP";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEPUZZYSEARCH = "CscFeature_Contact_EnablePuzzySearch";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEUIM = "CscFeature_Contact_EnableUIM";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEMENUGROUPVIDEOCALL = "CscFeature_Contact_EnableMenuGroupVideoCall";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM = "CscFeature_Contact_EnableDynCallerIdMatchingDigitWithAutoSim";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLESTROKESORTLIST = "CscFeature_Contact_EnableStrokeSortList";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEBACKUPSVC4CTC = "CscFeature_Contact_EnableBackupSvc4Ctc";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEAUTOFILLPOSTALCODE = "CscFeature_Contact_EnableAutoFillPostalCode";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLESELECTALLASMSGRECIPIENT = "CscFeature_Contact_EnableSelectAllAsMsgRecipient";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLECOPYTODIALER = "CscFeature_Contact_EnableCopyToDialer";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLECNAM = "CscFeature_Contact_EnableCnam";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEMENUMDN = "CscFeature_Contact_EnableMenuMDN";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEAAB = "CscFeature_Contact_EnableAAB";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEMENUSTORAGESTATUS = "CscFeature_Contact_EnableMenuStorageStatus";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEIPCALL = "CscFeature_Contact_EnableIPCall";
    /**
     * Its literal begins with Fixed, not Enable, even though it is grouped with the Enable keys.
     */
    public static final String TAG_CSCFEATURE_CONTACT_FIXEDENGMODEINLISTBROWSING = "CscFeature_Contact_FixedEngModeInListBrowsing";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEBPMFSORTLIST = "CscFeature_Contact_EnableBPMFSortList";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLESELECTABLELISTTOEXPORTSDCARD = "CscFeature_Contact_EnableSelectableListToExportSdCard";
    public static final String TAG_CSCFEATURE_CONTACT_SEPARATELOOKUPTABLE4CHINADIALERSEARCH = "CscFeature_Contact_SeparateLookupTable4ChinaDialerSearch";
    /**
     * Starts with Disable yet sits in the Enable group; its whole literal also begins with the
     * next field's literal, so a test with startsWith instead of equals would match both keys.
     */
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEMENUSIMEXPORTIMPORT = "CscFeature_Contact_DisableMenuSimExportImport";
    /**
     * Differs from the key above only by lacking the Import suffix, so equals keeps the two apart.
     */
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEMENUSIMEXPORT = "CscFeature_Contact_DisableMenuSimExport";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEDELETEMULTIPLEALLOPTIONPERSTORAGE = "CscFeature_Contact_EnableDeleteMultipleAllOptionPerStorage";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEMENUDELETEHISTORY = "CscFeature_Contact_EnableMenuDeleteHistory";
    /**
     * The field name splits words with underscores while the literal runs them together as
     * EnableExtraCallServiceMenu; the following entries up to the group call key use the same
     * pattern, and renaming a field leaves its key unchanged.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLE_EXTRACALLSERVICE_MENU = "CscFeature_Contact_EnableExtraCallServiceMenu";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLE_VVM = "CscFeature_Contact_EnableVVM";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLE_ECID = "CscFeature_Contact_EnableEcid";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLE_GROUPCALL_MENU = "CscFeature_Contact_EnableGroupCallMenu";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEAUTOGENERATIONPHONETICNAME = "CscFeature_Contact_EnableAutoGenerationPhoneticName";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLECLASSIFYCONTACTSONMAP = "CscFeature_Contact_EnableClassifyContactsOnMap";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT = "CscFeature_Contact_EnableDocomoAccountAsDefault";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEICONTEXTONACTIONBAR = "CscFeature_Contact_EnableIconTextOnActionBar";
    /**
     * An ordinary Enable key; its literal matches the field name word for word.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLELIFETIMER = "CscFeature_Contact_EnableLifeTimer";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEQRCODE = "CscFeature_Contact_EnableQRCode";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEVZCLOUDMENU = "CscFeature_Contact_EnableVZCloudMenu";

    // CscFeature_Contact_Disable*
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEGOOGLETALK = "CscFeature_Contact_DisableGoogleTalk";
    /**
     * The Disable heading above groups these keys, but membership is not enforced: the literal of
     * each field is all that callers receive.
     */
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEDIALERSEARCH4LATINKOREAN = "CscFeature_Contact_DisableDialerSearch4LatinKorean";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEVOICEMAIL = "CscFeature_Contact_DisableVoicemail";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLESIPADDRESS = "CscFeature_Contact_DisableSipAddress";
    /**
     * Its literal begins with Enable although it sits among the Disable keys, so anything built
     * from this field gets the Enable-prefixed string.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLENOTIFICATIONWHENDEVICEMEMORYFULL = "CscFeature_Contact_EnableNotificationWhenDeviceMemoryFull";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLECALLDURATION = "CscFeature_Contact_DisableCallDuration";
    /**
     * The field name says EmergencyCall, but the key text is DisableCallForEmergencyLogs, and that
     * text is what matching code must use.
     */
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEEMERGENCYCALL = "CscFeature_Contact_DisableCallForEmergencyLogs";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEMESSAGELOG = "CscFeature_Contact_DisableMessageLog";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLETRIGGERINTERNETCALL = "CscFeature_Contact_DisableTriggerInternetCall";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEMENUNAMEORDER = "CscFeature_Contact_DisableMenuNameOrder";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEGOOGLEMAPINTEGRATION = "CscFeature_Contact_DisableGoogleMapIntegration";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEMERGEWITHGOOGLE = "CscFeature_Contact_DisableMergeWithGoogle";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLECONTACTPHOTO = "CscFeature_Contact_DisableContactPhoto";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLESIMCONTACTS = "CscFeature_Contact_DisableSIMContacts";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLESNSINFOINLISTVIEW = "CscFeature_Contact_DisableSnsInfoInListView";
    /**
     * The field name orders the words as AddToRejectListMenu while the literal is
     * DisableMenuAddToRejectList.
     */
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEADDTOREJECTLISTMENU = "CscFeature_Contact_DisableMenuAddToRejectList";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEEMERGENCYGROUP = "CscFeature_Contact_DisableEmergencyGroup";
    public static final String TAG_CSCFEATURE_CONTACT_DISABLEACCOUNTICONSINCONTACTLIST = "CscFeature_Contact_DisableAccountIconsInContactList";
    /**
     * The field name mentions a dialpad plus key; the key string itself is
     * DisablePlusAsInternationalNum, so a search for the literal will not turn up this name.
     */
    public static final String TAG_CSCFEATURE_CONTACT_DISABLE_DIALPADPLUSKEY = "CscFeature_Contact_DisablePlusAsInternationalNum";


    // CscFeature_Contact_Config*
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGFORYELLOWPAGE = "CscFeature_Contact_ConfigForYellowPage";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGOPSTYLEVARIATION = "CscFeature_Contact_ConfigOpStyleVariation";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGLOGSTIMEBASE = "CscFeature_Contact_ConfigLogsTimeBase";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGDIALERFONT = "CscFeature_Contact_ConfigDialerFont";
    /**
     * Holds the same literal as TAG_CSCFEATURE_CONTACT_CONFIG_DIAL_ONELONG further down. Both are
     * constant expressions, so they share one interned string and even == between them is true.
     * javac would reject both as case labels in one switch as a duplicate label.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGACTIONFORDIALONELONG = "CscFeature_Contact_ConfigActionForDialOneLong";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGADDCALLDURINGCALL = "CscFeature_Contact_ConfigAddCallDuringCall";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGADDRESSFIELD = "CscFeature_Contact_ConfigAddressField";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGDEFAULTCHARSETVCARD = "CscFeature_Contact_ConfigDefaultCharsetVCard";
    /**
     * A separate key from the LogsViewBy entry in the general group; the two literals differ after
     * the prefix.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGDEFAULTVIEWBY = "CscFeature_Contact_ConfigDefaultViewBy";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGDISPLAYROAMINGNETWORKINLOGS = "CscFeature_Contact_ConfigDisplayRoamingNetworkInLogs";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGDISPLAYSIMICON = "CscFeature_Contact_ConfigDisplaySimIcon";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGENTRYPHONEAPP = "CscFeature_Contact_ConfigEntryPhoneApp";
    /**
     * The field name and the literal spell the last word differently, GUESTURE against Gesture;
     * code using the field always gets the literal's spelling.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGHELPGUIDEFORGUESTURE = "CscFeature_Contact_ConfigHelpGuideForGesture";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGLOGSCALLTIMETYPE = "CscFeature_Contact_ConfigLogsCallTimeType";
    /**
     * The literal shortens Number to Num and adds ForNationPrefix, so this field name does not
     * match its own key text.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGTELNUMBERMATCH = "CscFeature_Contact_ConfigTelNumMatchingForNationPrefix";
    /**
     * Listed with the Config keys but its literal starts with DoNotSave; the grouping carries no
     * meaning at runtime.
     */
    public static final String TAG_CSCFEATURE_CONTACT_DONOTSAVEECC = "CscFeature_Contact_DoNotSaveEcc";

    // CscFeature_Contact_*

    public static final String TAG_CSCFEATURE_CONTACT_ADDPRELOADEDSPEEDDIALAS = "CscFeature_Contact_AddPreloadedSpeedDialAs";
    /**
     * The field name mentions VoLTE calls including a message; the key is ConfigVolteUserMsg, a
     * Config-prefixed literal placed in the general group.
     */
    public static final String TAG_CSCFEATURE_CONTACT_VOLTECALL_INCLUDEMESSAGE = "CscFeature_Contact_ConfigVolteUserMsg";
    public static final String TAG_CSCFEATURE_CONTACT_EXPORTTOSIMPHONEACCOUNTONLY = "CscFeature_Contact_ExportToSimPhoneAccountOnly";
    public static final String TAG_CSCFEATURE_CONTACT_VNEMERGENCYNUMBER = "CscFeature_Contact_VnEmergencyNumber";
    /**
     * Like the other keys ending in As, the literal stops at As with nothing after it.
     */
    public static final String TAG_CSCFEATURE_CONTACT_REPLACEPACKAGEAS = "CscFeature_Contact_ReplacePackageAs";
    public static final String TAG_CSCFEATURE_CONTACT_USEUNINAMEFIELD = "CscFeature_Contact_UseUniNameField";
    public static final String TAG_CSCFEATURE_CONTACT_LOGSVIEWBY = "CscFeature_Contact_LogsViewBy";
    public static final String TAG_CSCFEATURE_CONTACT_DISPLAYLINEFORCNAM = "CscFeature_Contact_DisplayLineForCnam";
    /**
     * Several entries in this general group begin with Enable in their literals, such as this one
     * and the two after it. Placement here does not change the key.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEHOVERINGFORLONGNAME = "CscFeature_Contact_EnableHoveringForLongName";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEKSC5601ENCODING = "CscFeature_Contact_EnableKsc5601Encoding";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGZIPCODEINPUTTYPE = "CscFeature_Contact_ConfigZipCodeInputType";
    public static final String TAG_CSCFEATURE_CONTACT_REMOVEACTIONBARTITLE = "CscFeature_Contact_RemoveActionBarTitle";
    public static final String TAG_CSCFEATURE_CONTACT_USESEPARATEADDRESSFIELD = "CscFeature_Contact_UseSeparateAddressField";
    /**
     * A key distinct from ConfigForYellowPage in the Config group; the two literals share only the
     * words YellowPage.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEYELLOWPAGEFOR = "CscFeature_Contact_EnableYellowPageFor";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEASSISTDIALING = "CscFeature_Contact_EnableAssistDialing";
    public static final String TAG_CSCFEATURE_CONTACT_BLOCKFORMATMYPROFILE = "CscFeature_Contact_BlockFormatMyProfile";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEPROMPTTOEXITANDSAVEINEDITING = "CscFeature_Contact_EnablePromptToExitAndSaveInEditing";
    /**
     * The literal ends at Depth; the field carries only the key.
     */
    public static final String TAG_CSCFEATURE_CONTACT_FASTSCROLLDEPTH = "CscFeature_Contact_FastScrollDepth";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEQUICKCONTACTBADGEINALLLOGS = "CscFeature_Contact_EnableQuickContactBadgeInAllLogs";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEICON4SYNCCONTACT = "CscFeature_Contact_EnableIcon4SyncContact";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEEXCEPTIONHANDLING4COREA = "CscFeature_Contact_EnableExceptionHandling4Corea";
    public static final String TAG_CSCFEATURE_CONTACT_EXPORTALLNUMBERTOSIM = "CscFeature_Contact_ExportAllNumberToSIM";
    public static final String TAG_CSCFEATURE_CONTACT_AUTOUPDATEMYPROFILE = "CscFeature_Contact_AutoUpdateMyProfile";
    public static final String TAG_CSCFEATURE_CONTACT_KEEPUSERPROPERTY = "CscFeature_Contact_KeepUserProperty";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEOPTIONTOSELECTEMAILMMS4EMAILADDRESS = "CscFeature_Contact_EnableOptionToSelectEmailMMS4EmailAddress";
    /**
     * The field name has an Enable prefix that the literal lacks: the key is
     * CscFeature_Contact_PromptToDeleteFieldDuringEdit.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEPROMPTTODELETEFIELDDURINGEDIT = "CscFeature_Contact_PromptToDeleteFieldDuringEdit";
    public static final String TAG_CSCFEATURE_CONTACT_CHECKSIMALPHALENGTH4UNICODENAME = "CscFeature_Contact_CheckSimAlphaLength4UnicodeName";
    public static final String TAG_CSCFEATURE_CONTACT_REMOVELOG4DELETEDMSG = "CscFeature_Contact_RemoveLog4DeletedMsg";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLETOASTPOPUP4STOPDELETINGOPERATIONBYCALL = "CscFeature_Contact_EnableToastPopup4StopDeletingOperationByCall";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLECALLERIDSEARCH4KOREA = "CscFeature_Contact_EnableCallerIdSearch4Korea";
    /**
     * Name and value share no words after the prefix; the literal is ConfigTelNumType, not
     * anything about radio types.
     */
    public static final String TAG_CSCFEATURE_CONTACT_ENABLERADIOTYPEINPHONENUMBERTYPE = "CscFeature_Contact_ConfigTelNumType";
    public static final String TAG_CSCFEATURE_CONTACT_USEMOBILETYPEASDEFAULTWHENADDINGNUMBER = "CscFeature_Contact_UseMobileTypeAsDefaultWhenAddingNumber";
    /**
     * Another key ending in As, like AddPreloadedSpeedDialAs and ReplacePackageAs.
     */
    public static final String TAG_CSCFEATURE_CONTACT_SETLINKCOUNTMAXAS = "CscFeature_Contact_SetLinkCountMaxAs";
    public static final String TAG_CSCFEATURE_CONTACT_LIMITNAMELENGTH = "CscFeature_Contact_LimitNameLength";
    public static final String TAG_CSCFEATURE_CONTACT_REPLACELABELDUALMODESIM = "CscFeature_Contact_ReplaceLabelDualModeSim";
    public static final String TAG_CSCFEATURE_CONTACT_REPLACELABELEMERGENCY4 = "CscFeature_Contact_ReplaceLabelEmergency4";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEDIALERSEARCHLIST4CHINA = "CscFeature_Contact_EnableDialerSearchList4China";
    /**
     * The key text ends at Attachment; any count belongs to whatever reads the key, not to this
     * field.
     */
    public static final String TAG_CSCFEATURE_CONTACT_MAXCOUNTVCARDATTACHMENT = "CscFeature_Contact_MaxCountVcardAttachment";
    public static final String TAG_CSCFEATURE_CONTACT_SHOWLOCALINFODURINGDIAL = "CscFeature_Contact_ShowLocalInfoDuringDial";
    public static final String TAG_CSCFEATURE_CONTACT_FULLCOUNTRYPREFIXSEARCHSUPPORT = "CscFeature_Contact_FullCountryPrefixSearchSupport";
    public static final String TAG_CSCFEATURE_CONTACT_SEARCHNAMEIGNORINGCOMMONPREFIX = "CscFeature_Contact_SearchNameIgnoringCommonPrefix";
    /**
     * Equal to the value of TAG_CSCFEATURE_CONTACT_CONFIGACTIONFORDIALONELONG, so either field
     * names the same key. Editing only one of them would split this into two distinct keys and
     * change what code using the other field reads.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIG_DIAL_ONELONG = "CscFeature_Contact_ConfigActionForDialOneLong";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGCALLDURATION = "CscFeature_Contact_ConfigCallDuration";
    public static final String TAG_CSCFEATURE_CONTACT_ANRCONFIG = "CscFeature_Contact_ANRConfig";
    public static final String TAG_CSCFEATURE_CONTACT_VCARDEXCEPTION4 = "CscFeature_Contact_VcardException4";
    /**
     * From here many field names drop the Config word that their literals carry; for example,
     * LOGDISPLAYTYPE maps to ConfigLogDisplayType and ROAMING_AUTODIAL to
     * ConfigAutoDialDuringRoaming.
     */
    public static final String TAG_CSCFEATURE_CONTACT_LOGDISPLAYTYPE = "CscFeature_Contact_ConfigLogDisplayType";
    public static final String TAG_CSCFEATURE_CONTACT_ROAMING_AUTODIAL = "CscFeature_Contact_ConfigAutoDialDuringRoaming";
    public static final String TAG_CSCFEATURE_CONTACT_UNLIMITEDSIMCONTACTNUMBER = "CscFeature_Contact_UnlimitedSimContactNumber";
    /**
     * Maps to ConfigDialActionChameleonOff; the NUM in the field name has no match in the key
     * text.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIG_CHAMELEON_OFF_NUM = "CscFeature_Contact_ConfigDialActionChameleonOff";
    /**
     * The field name speaks of a sharp action, while the literal reads ConfigDialShortNumSharp.
     */
    public static final String TAG_CSCFEATURE_CONTACT_NUMSHARP_ACTION = "CscFeature_Contact_ConfigDialShortNumSharp";
    /**
     * The literal adds Dtmf between Config and Pause, which the field name leaves out.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIG_PAUSE = "CscFeature_Contact_ConfigDtmfPause";
    /**
     * Distinct from ConfigOpStyleVariation in the Config group; this literal has Logs between
     * Config and OpStyleVariation.
     */
    public static final String TAG_CSCFEATURE_CONTACT_LOGSOPSTYLEVARIATION = "CscFeature_Contact_ConfigLogsOpStyleVariation";
    public static final String TAG_CSCFEATURE_CONTACT_SEARCH_INCLUDING_FDN = "CscFeature_Contact_SearchIncludingFdn";
    /**
     * The field name spells out a video button long action, but the key is the shorter
     * ConfigVTLongAction.
     */
    public static final String TAG_CSCFEATURE_CONTACT_VIDEOBUTTON_LONGACTION = "CscFeature_Contact_ConfigVTLongAction";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIG_IMS_OP_STYLE = "CscFeature_Contact_ConfigImsOpStyle";
    /**
     * The field name puts NOITEM before POPUP; the literal reverses them as ConfigPopupForNoItem.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIG_NOITEM_POPUP = "CscFeature_Contact_ConfigPopupForNoItem";
    /**
     * The field name says dialpad chooser, while the key says ConfigDialerChooser.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIG_DIALPADCHOOSER = "CscFeature_Contact_ConfigDialerChooser";
    public static final String TAG_CSCFEATURE_CONTACT_CONFIG_ADDITIONAL_GROUP = "CscFeature_Contact_ConfigAdditionalGroup";
    /**
     * The only literal here with an underscore after the prefix: the key ends in _As and keeps
     * Postion exactly as the field name spells it, so both must stay as written to match.
     */
    public static final String TAG_CSCFEATURE_CONTACT_IMPROVIDERFIRSTPOSTION_AS = "CscFeature_Contact_ImProviderFirstPostion_As";
    /**
     * This and the next keys match their field names apart from capitals, down to the last key.
     */
    public static final String TAG_CSCFEATURE_CONTACT_CONFIGDISPLAYSTORAGETYPE = "CscFeature_Contact_ConfigDisplayStorageType";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLECALLBUTTONINLIST = "CscFeature_Contact_EnableCallButtonInList";
    public static final String TAG_CSCFEATURE_CONTACT_ENABLEINFOGUIDEFOROTA = "CscFeature_Contact_EnableInfoGuideForOta";
    public static final String TAG_CSCFEATURE_CONTACT_DONOTSAVEOTASPNUMBER = "CscFeature_Contact_DoNotSaveOtaSpNumber";
    public static final String TAG_CSCFEATURE_CONTACT_FAVORITESWIDGETROWS = "CscFeature_Contact_FavoritesWidgetRows";
    public static final String TAG_CSCFEATURE_CONTACT_FIXMAINTABWHENAPPLAUNCHED = "CscFeature_Contact_FixMainTabWhenAppLaunched";
    /**
     * The last feature key. After it the class holds only the three typed constants, false, the
     * empty string and 0, which carry no CscFeature_Contact_ prefix.
     */
    public static final String TAG_CSCFEATURE_CONTACT_SETPROPERTYFORPRELOADEDCONTACT = "CscFeature_Contact_SetPropertyForPreloadedContact";


    /*
     * Boolean Tag
     */
    public static final boolean Bool_NoTag = false;

    /*
     * String Tag
     */
    public static final String Str_NoTag = "";

    /*
     * integer Tag
     */
    public static final int Int_NoTag = 0;

}
