package com.ellerix.uicore;

public final class BuildConfig {
}
