package com.ellerix.track;

public final class BuildConfig {
}
