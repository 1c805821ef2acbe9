package androidx.databinding;

/**
 * The app's data binding mapper, as the data binding compiler generates it for this app: it joins the
 * account module's mapper (and, through its dependencies, the base adapters library's).
 * DataBindingUtil finds it by this class name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.caltanix.sdk.account.DataBinderMapperImpl());
    }
}
