package com.galmeto.complib.applike;

/**
 * Life cycle of a component: onCreate registers its UI routers and services, onStop removes them.
 */
public interface IAppLike {

    void onCreate();

    void onStop();
}
