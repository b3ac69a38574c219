package com.ellerix.feedback;

public final class BuildConfig {
}
