package androidx.databinding;

/**
 * The app-level mapper that the data-binding compiler generates for each build and that
 * DataBindingUtil loads by this name: it merges the app's own mapper
 * (com.valsalio.didi.DataBinderMapperImpl) with those of its libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valsalio.didi.DataBinderMapperImpl());
    }
}
