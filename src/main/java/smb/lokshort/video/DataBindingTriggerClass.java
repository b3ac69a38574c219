/*
 * Empty class carrying the BindingBuildInfo annotation, with no members.
 */
package smb.lokshort.video;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
