/*
 * Inflates the agreement layout, fills its title and message from the content's string resources,
 * and wires its accept and decline buttons into a new AgreementView.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.minimap.common.R;

public class AgreementViewFactory {

    public static AgreementView create(Activity activity, ViewGroup parent, AgreementContent content,
                                       AgreementView.Listener listener) {
        // attachToRoot is false, so the panel is not visible yet; it appears only when
        // AgreementView.show adds it to parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_agreement, parent, false);
        ((TextView) view.findViewById(R.id.tv_agreement_title)).setText(content.titleRes);
        ((TextView) view.findViewById(R.id.tv_agreement_message)).setText(content.messageRes);
        return new AgreementView(parent, view, view.findViewById(R.id.btn_agreement_accept),
                view.findViewById(R.id.btn_agreement_decline), listener);
    }
}
