// Stand-in for LoadSir's SuccessCallback (com.kingja.loadsir): the target view itself, no page.
package com.kingja.loadsir.callback;

public final class SuccessCallback extends Callback {
    @Override
    public int onCreateView() {
        return 0;
    }
}
