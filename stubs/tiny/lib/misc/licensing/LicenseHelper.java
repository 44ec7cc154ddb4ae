// Stand-in for the licence check: there is no licence server here, so it always refuses.
package tiny.lib.misc.licensing;

public final class LicenseHelper {

    private LicenseHelper() {}

    public static boolean isLicensed() {
        return false;
    }
}
