package com.galmeto.kkpush.push;

/**
 * Progress of the request for the room's push address.
 */
public interface IPushRequestListener {

    void onRequestStarted();

    void onRequestAccepted(String url);

    void onRequestError(long resultCode);

    void onRequestTimeout(long resultCode);

    void onRequestCancelled();
}
