/*
 * Adds the app package's binding mapper to the merged mapper used for lookups.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new gg.cyvavio.app.DataBinderMapperImpl());
  }
}
