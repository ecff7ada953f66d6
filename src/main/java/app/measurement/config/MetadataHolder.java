/*
 * Plain mutable holder pairing an app id with a raw map of values.
 */
package app.measurement.config;

import java.util.Map;

public final class MetadataHolder {
   public String    appId;
   /**
    * Neither constructor sets this map, so it starts null.
    */
   public Map values;

   public MetadataHolder(String appId) {
      this.appId = appId;
   }

   public MetadataHolder() {}
}
