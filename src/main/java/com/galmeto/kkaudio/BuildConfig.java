package com.galmeto.kkaudio;

public final class BuildConfig {


}
