package unnamed;

/**
 * IM login status as the app reports it.
 */
public enum ImStatus {
    IM_STATUS_NON_LOGIN,
    IM_STATUS_LOGIN_ING,
    IM_STATUS_LOGIN_ED
}
