package com.galmeto.kkfriend;

public final class BuildConfig {
}
