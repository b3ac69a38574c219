/*
 * Implements the ViewBinding interface with one root-view accessor and declares no bound view
 * fields.
 */
package smb.z.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMeBinding  implements ViewBinding {

        @NonNull
    @Override
    public View getRoot() {
        return null;
    }
}
