package com.ellerix.uicore.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding with no data variables.
 */
public final class UicoreRootTitleBarLayoutLinearBinding implements ViewBinding {
}
