package app.measurement.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.j9_2;
import com.google.android.gms.internal.measurement.m9_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppMeasurementFlags extends core.Component {

   public String cachedValue;
   public Boolean cachedEnabled;

   public Boolean liteMode;
   public RemoteConfig remoteConfig;

   /**
    * Returns the default long value of the MeasurementFlags.DEFAULT_LONG flag.
    */
   public static long getDefaultLong() {
      return (Long) MeasurementFlags.DEFAULT_LONG.get(null);
   }

   /**
    * Retrieves the metadata bundle from the application info.
    * Returns null if PackageManager or ApplicationInfo cannot be accessed.
    */
   public final Bundle getMetadataBundle() {
      try {
         if (getContext().getPackageManager() == null) {
            getLog().error.log("Failed to load metadata: PackageManager is null");
            return null;
         }

         ApplicationInfo appInfo = packages.PackageManagerAccess
            .of(getContext())
            .getApplicationInfo(getContext().getPackageName(), 128);

         if (appInfo == null) {
            getLog().error.log("Failed to load metadata: ApplicationInfo is null");
            return null;
         }

         return appInfo.metaData;
      } catch (PackageManager.NameNotFoundException e) {
         getLog().error.logWith("Failed to load metadata: Package name not found", e);
         return null;
      }
   }

   /**
    * Retrieves a double flag value for the given package and configuration key.
    * Falls back to the default value if parsing fails or package is null.
    */
   public final double getDoubleFlag(String pkg, ConfigKey key) {
      if (pkg == null) {
         return (Double) key.get(null);
      }
      String overrideValue = remoteConfig.getValue(pkg, key.name);
      // An empty or missing override falls back to the key default, and an unparsable one does
      // too.
      if (TextUtils.isEmpty(overrideValue)) {
         return (Double) key.get(null);
      }
      try {
         return (Double) key.get(Double.parseDouble(overrideValue));
      } catch (NumberFormatException ex) {
         return (Double) key.get(null);
      }
   }

   /**
    * Returns a limit between 100 and 500.
    * If MeasurementFlags.SAMPLING_LIMIT_ENABLED is off, returns 100. Otherwise returns
    * the per-package MeasurementFlags.SAMPLING_LIMIT value clamped to [100, 500]
    * when isHighPrecision is set, or 500 when it is not.
    *
    * @param pkg Package name to use for flag lookup.
    * @param isHighPrecision Whether to use the per-package value.
    */
   public final int getSamplingLimit(String pkg, boolean isHighPrecision) {
      m9_2 msWrapper = (m9_2) j9_2.B.get();
      if (getFlags().parseBooleanFlag(null, MeasurementFlags.SAMPLING_LIMIT_ENABLED)) {
         if (isHighPrecision) {
            // For example, a flag value of 750 yields 500 and a value of 20 yields 100.
            int rate = getIntFlag(pkg, MeasurementFlags.SAMPLING_LIMIT);
            return Math.max(Math.min(rate, 500), 100); // Clamp [100, 500]
         } else {
            return 500;
         }
      } else {
         return 100;
      }
   }

   /**
    * Calls android.os.SystemProperties.get(name, "") through reflection.
    *
    * @param name the system property key
    * @return the property value, or an empty string on failure
    */
   public final String getSystemProperty(String name) {
      try {
         Class<?> systemProps = Class.forName("android.os.SystemProperties");
         Method getMethod = systemProps.getMethod("get", String.class, String.class);
         // The empty default means a missing property and a failed call both return the empty
         // string.
         String result = (String) getMethod.invoke(null, name, "");

         util.Checks.requireNonNull(result);
         return result;

      } catch (ClassNotFoundException e) {
         getLog().error.logWith("Could not find SystemProperties class", e);
      } catch (NoSuchMethodException e) {
         getLog().error.logWith("Could not find SystemProperties.get() method", e);
      } catch (IllegalAccessException e) {
         getLog().error.logWith("Could not access SystemProperties.get()", e);
      } catch (InvocationTargetException e) {
         getLog().error.logWith("SystemProperties.get() threw an exception", e);
      }
      return "";
   }
   /**
    * Public accessor to parse and return a flag's default value.
    */
   public final boolean getBooleanDefault(ConfigKey key) {
      return parseBooleanFlag(null, key);
   }

   /**
    * Retrieves an integer flag override for a given package and config key.
    * Falls back to default value from the key if not overridden or parsing fails.
    */
   public final int getIntFlag(String pkg, ConfigKey key) {
      if (pkg == null) {
         return (Integer) key.get(null);
      }
      String rawValue = remoteConfig.getValue(pkg, key.name);
      if (TextUtils.isEmpty(rawValue)) {
         return (Integer) key.get(null);
      }
      try {
         return (Integer) key.get(Integer.parseInt(rawValue));
      } catch (NumberFormatException e) {
         return (Integer) key.get(null);
      }
   }


   public final int getIntValue(String pkg) {
      return getIntFlag(pkg, MeasurementFlags.INT_VALUE);
   }

   public final long getLongFlag(String pkg, ConfigKey key) {
      if (pkg == null) {
         return (Long) key.get(null);
      }
      String overrideValue = remoteConfig.getValue(pkg, key.name);
      if (TextUtils.isEmpty(overrideValue)) {
         return (Long) key.get(null);
      }
      try {
         return (Long) key.get(Long.parseLong(overrideValue));
      } catch (NumberFormatException e) {
         return (Long) key.get(null);
      }
   }

   public final String getStringFlag(String pkg, ConfigKey key) {
      if (pkg == null) {
         return (String) key.get(null);
      }
      String overrideValue = remoteConfig.getValue(pkg, key.name);
      // Unlike the numeric variants, an empty override is passed on to key.get here rather than
      // replaced by the default.
      return (String) key.get(overrideValue);
   }

   public final ConsentStatus getConsentMetadata(String key) {
      util.Checks.requireNotEmpty(key);
      Bundle bundle = getMetadataBundle();
      Object value;

      if (bundle == null) {
         getLog().error.log("Failed to load metadata: Metadata bundle is null");
         value = null;
      } else {
         value = bundle.get(key);
      }

      // A missing key and an unreadable bundle both map to UNINITIALIZED.
      if (value == null) {
         return ConsentStatus.UNINITIALIZED;
      }
      if (Boolean.TRUE.equals(value)) {
         return ConsentStatus.GRANTED;
      }
      if (Boolean.FALSE.equals(value)) {
         return ConsentStatus.DENIED;
      }
      // Only booleans and the exact string "default" are recognized; other values, such as the
      // string "true", are logged and treated as uninitialized.
      if ("default".equals(value)) {
         return ConsentStatus.DEFAULT;
      }

      getLog().warn.logWith("Invalid manifest metadata for", key);
      return ConsentStatus.UNINITIALIZED;
   }

   public final boolean getBooleanFlag(String pkg, ConfigKey key) {
      return parseBooleanFlag(pkg, key);
   }

   public final Boolean getMetadataBoolean(String key) {
      util.Checks.requireNotEmpty(key);
      Bundle bundle = getMetadataBundle();
      if (bundle == null) {
         getLog().error.log("Failed to load metadata: Metadata bundle is null");
         return null;
      }
      if (!bundle.containsKey(key)) {
         return null;
      }
      // The containsKey check is required because getBoolean returns false for a missing key,
      // which would hide the difference between absent and false.
      return bundle.getBoolean(key);
   }

   public final boolean parseBooleanFlag(String pkg, ConfigKey key) {
      if (pkg == null) {
         return (Boolean) key.get(null);
      }

      String raw = remoteConfig.getValue(pkg, key.name);
      if (TextUtils.isEmpty(raw)) {
         return (Boolean) key.get(null);
      }

      // Only the exact string "1" counts as true, so "true", "yes" and "0" all become false.
      return (Boolean) key.get("1".equals(raw));
   }

   public final boolean isEventSamplingEnabled(String pkg) {
      // This reads the raw remote value without going through a ConfigKey, so only the string "1"
      // enables sampling and there is no default.
      return "1".equals(remoteConfig.getValue(pkg, "measurement.event_sampling_enabled"));
   }

   public final boolean isScreenReportingEnabled() {
      Boolean screenReporting = getMetadataBoolean("google_analytics_automatic_screen_reporting_enabled");
      // An absent key or unreadable metadata means enabled; only an explicit false turns reporting
      // off.
      return screenReporting == null || screenReporting;
   }

   public final boolean isLiteMeasurement() {
      // The manifest lookup runs once and is cached; a missing key is stored as FALSE so it is not
      // retried. fullMode is read again on every call.
      if (liteMode == null) {
         liteMode = getMetadataBoolean("app_measurement_lite");
         if (liteMode == null) {
            liteMode = Boolean.FALSE;
         }
      }
      return liteMode || !((MeasurementContext) owner).fullMode;
   }

}
