/*
 * Makes the ShareHandler that serves a given share callback screen.
 */
package unnamed;

import android.app.Activity;

public interface ShareHandlerFactory {

    ShareHandler createHandler(Activity activity);
}
