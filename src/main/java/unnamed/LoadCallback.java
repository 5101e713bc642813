/*
 * Callback for a load with two outcomes: success carries no data, failure carries an ErrorResult.
 */
package unnamed;

public interface LoadCallback {
    void onFailure(ErrorResult error);

    void onSuccess();
}
