package androidx.databinding;

/**
 * What the data binding compiler generates in the app: DataBindingUtil instantiates this class by
 * name and asks the app's mapper, and through it every module's mapper, for its layouts' bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Layouts of this module are found only through the module mapper added here.
        addMapper(new smb.lokshort.video.DataBinderMapperImpl());
    }
}
