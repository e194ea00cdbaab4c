/*
 * Data-binding base for the list popup layout; it keeps only the root LinearLayout as a field,
 * while the ConstraintLayout and RecyclerView passed to the constructor are accepted but not
 * stored.
 */
package com.dranenex.barcode.generation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LayoutListPopupWindowBinding extends ViewDataBinding {

        @NonNull
        public final LinearLayout rootLayout;

        /**
         * Subclasses pass the views found in the inflated layout; linearLayout becomes rootLayout.
         */
        protected LayoutListPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount
                                               ,ConstraintLayout constraintLayout, RecyclerView recyclerView, LinearLayout linearLayout) {
                super(_bindingComponent, _root, _localFieldCount);
                rootLayout = linearLayout;
        }
}
