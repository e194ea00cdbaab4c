/*
 * Stand-in for the Data Binding runtime: androidx.databinding.ViewDataBinding, with the members the
 * generated databinding/LayoutListPopupWindowBinding*.java use. mapBindings puts the root in slot 0
 * and each descendant whose id is in the map in its slot; requestRebind runs the pending bindings on
 * the root's next frame.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    protected static class IncludedLayouts {
    }

    public View getRoot() {
        return mRoot;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapChildren(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapChildren(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int index = viewsWithIds == null ? -1 : viewsWithIds.get(child.getId(), -1);
            if (index > 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = child;
            }
            mapChildren(child, bindings, viewsWithIds);
        }
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);

    protected void requestRebind() {
        mRoot.post(() -> {
            if (hasPendingBindings()) {
                executeBindings();
            }
        });
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }
}
