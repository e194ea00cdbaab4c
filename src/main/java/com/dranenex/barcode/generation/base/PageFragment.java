package com.dranenex.barcode.generation.base;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/**
 * A page of the login pager. LoginActivity adds, shows and hides these fragments itself.
 */
public class PageFragment extends Fragment {

    public PageFragment() {
        super();
    }

    public PageFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }
}
