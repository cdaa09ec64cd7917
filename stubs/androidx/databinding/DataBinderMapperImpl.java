// Stand-in for the root mapper that the data-binding build step generates for the app, written from
// the project's calls: it merges the app module's mapper (which lists its library modules' mappers as
// dependencies). The app's mapper is looked up by name, so that the stand-ins build on their own.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName("com.galmeto.meshow.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // the app's mapper is not in the build: no layout has a data binding
        }
    }
}
