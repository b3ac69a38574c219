/*
 * Declares no members of its own beyond LoadSir's reload callback.
 */
package com.ellerix.uicore.base.statuslayout;

import com.kingja.loadsir.callback.Callback;

public interface OnMyReloadListener extends Callback.OnReloadListener {
}
