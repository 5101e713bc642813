package unnamed;

/**
 * The signed-in driver's account facts.
 */
public class AccessibilityHelper {

    /**
     * @return the tenant the driver belongs to, kept in the app's settings; "" when unknown
     */
    public static String getTenantId() {
        return new PrefStore(PrefStore.Namespace.SharedPreferences).getString("tenantId", "");
    }
}
