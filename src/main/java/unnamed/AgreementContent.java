package unnamed;

import com.autonavi.minimap.common.R;

/**
 * The text of the user agreement the splash asks for.
 */
public class AgreementContent {
    public final int titleRes;
    public final int messageRes;

    /**
     * Both are string resource ids, not text; they must be resolved with a Context.
     */
    public AgreementContent(int titleRes, int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    public static AgreementContent get() {
        return new AgreementContent(R.string.agreement_title, R.string.agreement_message);
    }
}
