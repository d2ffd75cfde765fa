/*
 * Stands in for the data binding runtime's DataBinderMapper (3.x API): the abstract mapper from
 * layout ids and root tags to binding classes that the app's DataBinderMapperImpl extends.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
