package com.galmeto.compservice.im;

/**
 * IM login service of the IM component, registered with the Router under its simple name.
 */
public interface IMService {

    void login(long uid);

    void logout();

    /**
     * Clears the IM state of the previous account when the user switches accounts.
     */
    void clearByChangeAccount();
}
