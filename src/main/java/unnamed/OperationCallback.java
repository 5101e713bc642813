/*
 * Receives an operation's outcome: onSuccess, or onFailure with an ErrorResult.
 */
package unnamed;

public interface OperationCallback {
    void onSuccess();

    void onFailure(ErrorResult result);
}
