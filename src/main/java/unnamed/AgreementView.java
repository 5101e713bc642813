package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * The agreement panel inside its parent: it stays until one of its two buttons is pressed, then
 * hides and tells its listener.
 */
public class AgreementView {
    private final ViewGroup parent;
    private final View view;

    public interface Listener {
        void onAccepted();

        void onDeclined();
    }

    AgreementView(ViewGroup parent, View view, View accept, View decline, Listener listener) {
        this.parent = parent;
        this.view = view;
        accept.setOnClickListener(v -> {
            // The panel is dismissed before the listener runs, so isShowing() is already false
            // inside the listener.
            dismiss();
            listener.onAccepted();
        });
        decline.setOnClickListener(v -> {
            dismiss();
            listener.onDeclined();
        });
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    public void show() {
        // This guard is needed because addView throws IllegalStateException when the view already
        // has a parent.
        if (!isShowing()) {
            parent.addView(view);
        }
    }

    private void dismiss() {
        parent.removeView(view);
    }
}
