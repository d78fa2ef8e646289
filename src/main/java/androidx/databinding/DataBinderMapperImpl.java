package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads by this name; it hands each layout to the app's
 * own mapper (which adds the library mappers it depends on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jalnozo.app.gosivoca.DataBinderMapperImpl());
  }
}
