package com.galmeto.pushengine;

public final class R {
    private R() {
    }
}
