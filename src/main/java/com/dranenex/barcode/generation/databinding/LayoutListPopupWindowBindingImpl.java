/*
 * Binds the list popup layout, which has no variables or observable fields. The constructor maps
 * the tagged views into a three-slot array and hands them to the base class. It then marks
 * everything dirty so one rebind is scheduled, and that rebind only resets the dirty flags.
 */
package com.dranenex.barcode.generation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranenex.barcode.generation.R;

public class LayoutListPopupWindowBindingImpl extends LayoutListPopupWindowBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots in the bindings array; slot 0 holds the root view (cast to
     * LinearLayout below), so mapBindings is asked for 3 slots.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.layRoot, 1);
        viewIdMap.put(R.id.recyclerView, 2);
    }

    /**
     * -1 sets every bit, so hasPendingBindings reports true until the first executeBindings clears
     * it.
     */
    private long dirtyFlags = -1;

    @SuppressWarnings("this-escape")
    public LayoutListPopupWindowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so a rebind only clears the flags.
            this.dirtyFlags = 0;
        }
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private LayoutListPopupWindowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );

        // Drops the binding tag on the root view once mapBindings has read it.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as accepted without storing anything, since this binding has
        // no variables to set.
        return true;
    }
}
