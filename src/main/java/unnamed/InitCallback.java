/*
 * Reports the outcome of an initialisation: success, code and message.
 */
package unnamed;

public interface InitCallback {

    void onInit(boolean success, int code, String msg);
}
