package androidx.databinding;

/**
 * What the data binding compiler generates in the app: DataBindingUtil instantiates this class by
 * name and asks each module's mapper added here for its layouts' bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ellerix.uicore.DataBinderMapperImpl());
        addMapper(new com.ellerix.feedback.DataBinderMapperImpl());
    }
}
