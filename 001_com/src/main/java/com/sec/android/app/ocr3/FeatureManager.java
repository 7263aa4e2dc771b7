/*
 * Decides once per process whether the device passes the vendor check and which hardware profile
 * applies, then writes the outcome into FeatureSettings' static fields. init is the entry point.
 * On a device that fails the check, it finishes the calling Activity. Otherwise it prepares
 * storage and, on the first call only, applies the country override, the profile chosen by device
 * codename prefix, the sales code override and the hovering flag. The order matters because each
 * later write wins over earlier ones. All state lives in two static flags and in FeatureSettings,
 * so every caller shares it and nothing here resets it.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Log;

/**
 * Class responsible for setting features depending on platform.
 */
public class FeatureManager
{
   /**
    * Set only after every setting for a passing device has been written. Later init calls use it
    * to skip detection.
    */
   public static boolean initialized = false;
   /**
    * Latched to true on the first failed vendor check. From then on, init finishes the caller at
    * once without reading properties or preparing storage again.
    */
   public static boolean unsupportedModel = false;

   // ===============================================================================================
   private static void finishOnUnknownModel(final Context _context)
   {
      Log.e("FeatureManager", "Unknown model => finish");
      // Only an Activity can be finished. Given any other Context, such as the application
      // context, the call only logs.
      if (_context instanceof Activity)
      {
         ((Activity) _context).finish();
      }
   } // finishOnUnknownModel

   // ===============================================================================================
   private static boolean hasHoveringUi(final Context _context)
   {
      boolean hasFeature = false;
      PackageManager pm = _context.getPackageManager();
      // Without a PackageManager the feature counts as absent and the result is false.
      if (pm != null)
      {
         // True only when the platform reports this feature string. init stores the answer in
         // useOfflineMode.
         hasFeature = pm.hasSystemFeature("com.sec.feature.hovering_ui");
      }
      return hasFeature;
   } // hasHoveringUi

   // ===============================================================================================
   /**
    * Initialize hardware specific settings.
    * Finishes the activity when the device is not a Samsung device.
    * @param _context application context
    */
   public static void init(final Context _context)
   {
      // Checked first, so a device that failed once skips storage setup on every later call too.
      if (unsupportedModel)
      {
         finishOnUnknownModel(_context);
      }
      else
      {
         // Runs on every call from a passing device, not only the first, because it sits outside
         // the initialized check.
         StorageUtils.initStorage(_context);

         // detect only once
         if (!initialized)
         {
            // Both properties default to unknown, which fails the prefix test, so a device missing
            // both counts as unsupported.
            String brand = android.os.SystemProperties.get("ro.product.brand", "unknown");
            String manufacturer = android.os.SystemProperties.get("ro.product.manufacturer", "unknown");

            // The device passes if either the brand or the manufacturer starts with the vendor
            // name after lower-casing. For example, a matching brand with a different manufacturer
            // still passes.
            if (!brand.toLowerCase().startsWith("samsung") &&
                !manufacturer.toLowerCase().startsWith("samsung")) {
               // not samsung device
               unsupportedModel = true;
               finishOnUnknownModel(_context);
            }
            else
            {
               // Country runs before the profile, so a profile could still change useBackup. The
               // sales code runs after it, so its useTapToCapture wins over any profile.
               // useOfflineMode is written last and cannot be changed by a profile.
               prepareContext(_context);
               applyUsaCountry();
               detectDeviceModel();
               applySalesCodeOverrides();
               FeatureSettings.useOfflineMode = hasHoveringUi(_context);
               // If any earlier step throws, this flag stays false and the next init call repeats
               // the whole detection.
               initialized = true;
               Log.v("FeatureManager", "OCR Feature Name : " + FeatureSettings.featureName);
            }
         }
      }
   } // init

   // ===============================================================================================
   private static void applySalesCodeOverrides()
   {
      // Only the exact, case-sensitive code CHM turns tap to capture off. Any other value,
      // including the default unknown, leaves the setting as it was.
      String salesCode = android.os.SystemProperties.get("ro.csc.sales_code", "unknown");
      if ("CHM".equals(salesCode))
      {
         FeatureSettings.useTapToCapture = false;
      }
   }

   // ===============================================================================================
   private static void applyUsaCountry()
   {
      String countryCode = android.os.SystemProperties.get("ro.csc.country_code", "unknown");
      // Compared ignoring case, so USA, usa and Usa all turn backup on. Nothing here ever sets it
      // back to false.
      if (countryCode.equalsIgnoreCase("usa"))
      {
         FeatureSettings.useBackup = true;
      }
   } // applyUsaCountry

   // ===============================================================================================
   private static void prepareContext(final Context _context)
   {

   }

   // ===============================================================================================
   public static boolean isChinaRegion()
   {
      String code = SystemProperties.get("ro.csc.country_code");
      // Only the exact spellings China, china and CHINA count. A form such as cHINA returns false,
      // unlike the case-insensitive USA check.
      return "China".equals(code) || "china".equals(code) || "CHINA".equals(code);
   } // isChinaRegion

   // ===============================================================================================
   private static void detectDeviceModel()
   {
      // The codename defaults to unknown, which matches no prefix and ends in applyUnknownProfile.
      String device = android.os.SystemProperties.get("ro.product.device", "unknown");

      // check if JP
      String countryCode = android.os.SystemProperties.get("ro.csc.country_code", "unknown");
      // For the jp country code in any case, the build description replaces the codename as the
      // text tested below. The profile is then chosen by the prefix that description begins with.
      if (countryCode.toLowerCase().equals("jp"))
      {
         // check description for device
         device = android.os.SystemProperties.get("ro.build.description", "unknown");
      }

      // Prefixes are tested top to bottom and the first match wins. A branch whose prefix is a
      // longer form of a later prefix must therefore stay above it. Most tests lower-case the text
      // first, so upper-case codenames still match.
      if (device.toLowerCase().startsWith("jflte") ||
          device.toLowerCase().startsWith("jfwifi") ||
          device.toLowerCase().startsWith("jftdd"))
      {
         applyJfxxProfile();
      }
      else if (device.toLowerCase().startsWith("ks01lte"))
      {
         applyKs01Profile();
      }
      else if (device.toLowerCase().startsWith("ja3g") ||
         device.toLowerCase().startsWith("jalte"))
      {
         applyJaxxProfile();
      }
      else if (device.toLowerCase().startsWith("jactivelte"))
      {
         applyJactiveProfile();
      }
      else if (device.toLowerCase().startsWith("meliuslte") ||
         device.toLowerCase().startsWith("melius3g") ||
         device.toLowerCase().startsWith("melius3gduos"))
      {
         applyMeliusProfile();
      }
      else if (device.toLowerCase().startsWith("ha3g") ||
         device.toLowerCase().startsWith("hlte") ||
         device.toLowerCase().startsWith("flte"))
      {
         applyHProfile();
      }
      else if (device.toLowerCase().startsWith("klteaio") || device.toLowerCase().startsWith("klteattactive"))
      {
         // This branch is tested before the K branch because its prefixes begin with one of the K
         // prefixes. If it were moved below, those devices would get applyKProfile and keep the
         // shutter sound off.
         applyKaioProfile();
      }
      else if (device.toLowerCase().startsWith("k3g") ||
               device.toLowerCase().startsWith("klte") ||
               device.toLowerCase().startsWith("kalte") ||
               device.toLowerCase().startsWith("kwifi"))
      {
         // Reached by any remaining text that begins with one of the four K prefixes.
         applyKProfile();
      }
      else if (device.toLowerCase().startsWith("kqlte"))
      {
         applyKqProfile();
      }
      else if (device.toLowerCase().startsWith("lentis"))
      {
         applyKlentisProfile();
      }
      else if (device.toLowerCase().startsWith("cane3g"))
      {
         applyCaneProfile();
      }
      else if (device.toLowerCase().startsWith("m2alte") || device.toLowerCase().startsWith("m2a3g"))
      {
         applyKzoomProfile();
      }
      else if (device.toLowerCase().startsWith("kmini"))
      {
         applyKminiProfile();
      }
      else if (device.toLowerCase().startsWith("slte") || device.toLowerCase().startsWith("s3g"))
      {
         applyBelutiProfile();
      }
      else if (device.startsWith("tblte") || device.startsWith("tbqlte") ||  device.startsWith("tr3g") ||
               device.startsWith("trelte") || device.startsWith("trhlte") ||  device.startsWith("trlte") ||
               device.startsWith("trqlte") || device.startsWith("trwifi"))
      {
         // This test compares without lower-casing, unlike its neighbours, so only text already in
         // lower case matches here.
         applyTbTrProfile();
      }
      else if (device.toLowerCase().startsWith("tb") || device.startsWith("tr"))
      {
         // Catches text starting with tb in any case or with tr in lower case. It applies the same
         // profile as the branch above.
         applyTbTrProfile();
      }
      else if (device.toLowerCase().startsWith("a5"))
      {
         applyGalaxyA5Profile();
      }
      else if (device.toLowerCase().startsWith("a7"))
      {
         applyGalaxyA7Profile();
      }
      else if (device.toLowerCase().startsWith("e5"))
      {
         applyGalaxyE5Profile();
      }
      else if (device.toLowerCase().startsWith("e7"))
      {
         applyGalaxyE7Profile();
      }
      else if (device.toLowerCase().startsWith("zero") || device.toLowerCase().startsWith("marinelteatt"))
      {
         applyZeroProfile();
      }
      else if (device.toLowerCase().startsWith("sc-04g") ||
               device.toLowerCase().startsWith("sc-05g") ||
               device.toLowerCase().startsWith("scv31") ||
               device.toLowerCase().startsWith("404sc"))
      {
         // A second, separate set of prefixes that also leads to applyZeroProfile.
         applyZeroProfile();
      }
      else if (device.toLowerCase().startsWith("j5"))
      {
         applyGalaxyJ5Profile();
      }
      else if (device.toLowerCase().startsWith("j7"))
      {
         applyGalaxyJ7Profile();
      }
      else if (device.toLowerCase().startsWith("a8"))
      {
         applyA8Profile();
      }
      else if (device.toLowerCase().startsWith("noble"))
      {
         applyNobleProfile();
      }
      else if (device.toLowerCase().startsWith("zen"))
      {
         applyZenProfile();
      }
      else
      {
         // Text matching no prefix only gets the Unknown feature name. Every other setting keeps
         // the value it already had.
         Log.v("FeatureManager", "Unknown product : " + device);
         applyUnknownProfile();
      }
   } // detectDeviceModel

   // ===============================================================================================
   private static void applyJfxxProfile()
   {
      // Each profile writes only the fields it names, and any field it leaves out keeps its
      // previous value. Here the preview is 1920x1080, scene mode is on and the shutter sound is
      // off.
      FeatureSettings.defaultPreviewSize = "1920x1080";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = false;
      FeatureSettings.featureName = "JFXX";
   }

   // ===============================================================================================
   private static void applyJaxxProfile()
   {
      // Same settings as applyJfxxProfile under a different feature name.
      FeatureSettings.defaultPreviewSize = "1920x1080";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = false;
      FeatureSettings.featureName = "JAXX";
   }

   // ===============================================================================================
   private static void applyKs01Profile()
   {
      // Sets no scene mode value at all, so that setting stays as it was, and turns the shutter
      // sound on.
      FeatureSettings.defaultPreviewSize = "1920x1080";
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.featureName = "KS01LTE";
   }

   // ===============================================================================================
   private static void applyJactiveProfile()
   {
      FeatureSettings.defaultPreviewSize = "1920x1080";
      // The only profile that sets a background color, and one of the few that turn autoCrop off.
      FeatureSettings.autoCrop = false;
      FeatureSettings.backgroundColor = "#FFFFFF";
      FeatureSettings.enableShutterSound = false;
      FeatureSettings.featureName = "JACTIVELTE";
   }

   // ===============================================================================================
   private static void applyMeliusProfile()
   {
      // 1280x720 preview with autoCrop off, shutter sound on and beauty on.
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.autoCrop = false;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.enableBeauty = true;
      FeatureSettings.featureName = "MELIUS";
   }

   // ===============================================================================================
   private static void applyCaneProfile()
   {
      // Smallest preview size of all profiles. It is also the only profile that sets startupPage
      // and turns off the exposure lock.
      FeatureSettings.defaultPreviewSize = "800x480";
      FeatureSettings.startupPage = 300;
      FeatureSettings.useExposureLock = false;
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.enableBeauty = true;
      FeatureSettings.featureName = "CANE";
   }

   // ===============================================================================================
   private static void applyHProfile()
   {
      FeatureSettings.defaultPreviewSize = "1920x1080";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = false;
      // The only profile that sets thumbnailSize and iconSize, both to 100.
      FeatureSettings.thumbnailSize = 100;
      FeatureSettings.iconSize = 100;
      FeatureSettings.featureName = "H";
   }

   // ===============================================================================================
   private static void applyKProfile()
   {
      FeatureSettings.defaultPreviewSize = "1920x1080";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = false;
      FeatureSettings.featureName = "K";
   }

   // ===============================================================================================
   private static void applyKqProfile()
   {
      // Builds on the K profile and only renames it, so this device gets exactly the K camera
      // settings.
      applyKProfile();
      FeatureSettings.featureName = "KQ";
   }

   // ===============================================================================================
   private static void applyKaioProfile()
   {
      // Starts from the K profile. Setting scene mode to true again changes nothing, so the net
      // difference from K is that the shutter sound is on.
      applyKProfile();
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.featureName = "KAIO";
   }

   // ===============================================================================================
   private static void applyKlentisProfile()
   {
      // Starts from the K profile, then raises the preview to 2560x1440 and turns the shutter
      // sound on. It also adds a 1920x1080 picture size with useCustomSize. Setting scene mode
      // again has no effect.
      applyKProfile();
      FeatureSettings.defaultPreviewSize = "2560x1440";
      FeatureSettings.defaultPictureSize = "1920x1080";
      FeatureSettings.useCustomSize = true;
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.featureName = "KLENTIS";
   }

   // ===============================================================================================
   private static void applyKzoomProfile()
   {
      FeatureSettings.defaultPreviewSize = "1280x720";
      // The only profile that turns scene mode and the guide off and that sets storeName.
      FeatureSettings.enableSceneMode = false;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.showGuide = false;
      FeatureSettings.storeName = "KZOOM";
      FeatureSettings.autoCrop = false;
      FeatureSettings.featureName = "KZOOM";
   }

   // ===============================================================================================
   private static void applyKminiProfile()
   {
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = false;
      FeatureSettings.featureName = "KMINI";
   }

   // ===============================================================================================
   private static void applyBelutiProfile()
   {
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = false;
      FeatureSettings.featureName = "BelutiMAX";
   }

   // ===============================================================================================
   private static void applyTbTrProfile()
   {
      // Besides the large preview and custom picture size, this profile sets maxCount to 1000,
      // turns hints on and turns heap check and auto light off.
      FeatureSettings.defaultPreviewSize = "2560x1440";
      FeatureSettings.defaultPictureSize = "1920x1080";
      FeatureSettings.useCustomSize = true;
      FeatureSettings.useHeapCheck = false;
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.maxCount = 1000;
      FeatureSettings.showHints = true;
      FeatureSettings.useAutoLight = false;
      FeatureSettings.featureName = "TB&TR";
   }

   // ===============================================================================================
   private static void applyGalaxyA5Profile()
   {
      // Both the preview and picture sizes are 1280x720, and scene mode and shutter sound are on.
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.defaultPictureSize = "1280x720";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.featureName = "GalaxyA5";
   }

   // ===============================================================================================
   private static void applyGalaxyA7Profile()
   {
      // Same as the A5 profile except that both sizes are 1920x1080.
      FeatureSettings.defaultPreviewSize = "1920x1080";
      FeatureSettings.defaultPictureSize = "1920x1080";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.featureName = "GalaxyA7";
   }

   // ===============================================================================================
   private static void applyGalaxyE5Profile()
   {
      // Same settings as the A5 profile under its own name.
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.defaultPictureSize = "1280x720";
      FeatureSettings.enableSceneMode = true;
      FeatureSettings.enableShutterSound = true;
      FeatureSettings.featureName = "GalaxyE5";
   }

   // ===============================================================================================
   private static void applyGalaxyE7Profile()
   {
      // Sets only the sizes and the name. Unlike the A5, A7 and E5 profiles, scene mode and
      // shutter sound keep their previous values.
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.defaultPictureSize = "1280x720";
      FeatureSettings.featureName = "GalaxyE7";
   }

   // ===============================================================================================
   private static void applyGalaxyJ5Profile()
   {
      // Identical to applyGalaxyJ7Profile apart from the feature name.
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.defaultPictureSize = "1280x720";
      FeatureSettings.featureName = "GalaxyJ5";
   }

   // ===============================================================================================
   private static void applyGalaxyJ7Profile()
   {
      FeatureSettings.defaultPreviewSize = "1280x720";
      FeatureSettings.defaultPictureSize = "1280x720";
      FeatureSettings.featureName = "GalaxyJ7";
   }

   // ===============================================================================================
   private static void applyZeroProfile()
   {
      // Zero, Noble and Zen profiles write the same values and differ only in featureName.
      FeatureSettings.defaultPreviewSize = "2560x1440";
      FeatureSettings.defaultPictureSize = "1920x1080";
      FeatureSettings.useCustomSize = true;
      FeatureSettings.useStrictMode = true;
      FeatureSettings.featureName = "ZERO";
   }

   // ===============================================================================================
   private static void applyA8Profile()
   {
      // Unlike the Zero, Noble and Zen profiles, this uses a 1920x1080 preview and leaves
      // useStrictMode untouched.
      FeatureSettings.defaultPreviewSize = "1920x1080";
      FeatureSettings.defaultPictureSize = "1920x1080";
      FeatureSettings.useCustomSize = true;
      FeatureSettings.featureName = "A8";
   }

   // ===============================================================================================
   private static void applyNobleProfile()
   {
      FeatureSettings.defaultPreviewSize = "2560x1440";
      FeatureSettings.defaultPictureSize = "1920x1080";
      FeatureSettings.useCustomSize = true;
      FeatureSettings.useStrictMode = true;
      FeatureSettings.featureName = "NOBLE";
   }

   // ===============================================================================================
   private static void applyZenProfile()
   {
      FeatureSettings.defaultPreviewSize = "2560x1440";
      FeatureSettings.defaultPictureSize = "1920x1080";
      FeatureSettings.useCustomSize = true;
      FeatureSettings.useStrictMode = true;
      FeatureSettings.featureName = "ZEN";
   }

   // ===============================================================================================
   private static void applyUnknownProfile()
   {
      // Only the name changes, so an unrecognised device runs with whatever values FeatureSettings
      // already held.
      FeatureSettings.featureName = "Unknown";
   }

   // ===============================================================================================
}
