/*
 * Immutable value holder for one cross-promoted app: a short lookup code, a display name, the
 * package name used to launch it or open its store page, and four Android resource ids for its
 * icon, name text, description text and small banner. equals and hashCode both cover all seven
 * fields, so two instances built from the same arguments are interchangeable as map values or set
 * members.
 */
package app.ads;

import java.util.Objects;

public final class AdAppInfo {
    /**
     * Short code used as the lookup key in AdHelper's code map, such as "ac" or "cal".
     */
    public final String adCode;
    public final String adName;
    public final String adPackageName;
    /**
     * appIcon and appSmallBanner hold drawable ids and appName and appDescription hold string ids,
     * so all four are compared and hashed as plain ints.
     */
    public final int appIcon;
    public final int appName;
    public final int appDescription;
    public final int appSmallBanner;

    public AdAppInfo(String adCode, String adName, String adPackageName, int appIcon, int appName, int appDescription, int appSmallBanner) {
        this.adCode = adCode;
        this.adName = adName;
        this.adPackageName = adPackageName;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appDescription = appDescription;
        this.appSmallBanner = appSmallBanner;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AdAppInfo)) {
            return false;
        }
        AdAppInfo ladd = (AdAppInfo) obj;
        // Objects.equals lets a null adName or adPackageName on both sides count as equal instead
        // of throwing.
        if (!Objects.equals(this.adCode, ladd.adCode)) {
            return false;
        }
        if (!Objects.equals(this.adName, ladd.adName)) {
            return false;
        }
        if (!Objects.equals(this.adPackageName, ladd.adPackageName)) {
            return false;
        }
        if (this.appIcon != ladd.appIcon) {
            return false;
        }
        if (this.appName != ladd.appName) {
            return false;
        }
        // The last two int checks are folded into one return: equal only when appDescription and
        // appSmallBanner both match.
        if (this.appDescription == ladd.appDescription) {
            return this.appSmallBanner == ladd.appSmallBanner;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // hashCode requires a non-null adCode. The other two strings may be null.
        int hash = this.adCode.hashCode() * 31;
        // A 31-multiplier chain over the same seven fields that equals compares, in the same
        // order, so equal objects always hash alike.
        int nameHash = (hash + Objects.hashCode(this.adName)) * 31;
        return ((((nameHash + Objects.hashCode(this.adPackageName)) * 31 + this.appIcon) * 31 + this.appName) * 31 + this.appDescription) * 31 + this.appSmallBanner;
    }


    @Override
    public String toString() {
        // Builds a readable dump of every field in declaration order, for logging.
        StringBuilder sb = new StringBuilder("LocalAppData(adCode=");
        sb.append(this.adCode);
        sb.append(", adName=");
        sb.append(this.adName);
        sb.append(", adPackageName=");
        sb.append(this.adPackageName);
        sb.append(", appIcon=");
        sb.append(this.appIcon);
        sb.append(", appName=");
        sb.append(this.appName);
        sb.append(", appDescription=");
        sb.append(this.appDescription);
        sb.append(", appSmallBanner=");
        sb.append(this.appSmallBanner);
        sb.append(")");
        return sb.toString();
    }

}
