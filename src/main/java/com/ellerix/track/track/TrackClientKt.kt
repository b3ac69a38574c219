package com.ellerix.track.track

const val TAG = "ElleRix_Track"
