package com.dranenex.barcode.generation.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;

/**
 * Each row is an editable QR content field whose edits are written back into the data list.
 */
public class BatchQRAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public BatchQRAdapter() {
        super(R.layout.batch_qr_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final EditText editText = helper.getView(R.id.et_qr_content);
        TextWatcher textWatcher =  new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the layout position at edit time, not bind time, so the edit lands on the
                // row the view shows now. The list is written without a change notice, which would
                // rebind the row mid-edit.
                getData().set(helper.getLayoutPosition(),s.toString());
            }
        };
        // The watcher from the previous binding of this recycled view is taken off before setText.
        // Otherwise the programmatic text would be written to the data, and watchers would pile up.
        if (editText.getTag() instanceof TextWatcher)
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        editText.setText(item);
        editText.addTextChangedListener(textWatcher);
        // The tag remembers this binding's watcher so the next bind can remove it.
        editText.setTag(textWatcher);
        // Puts the cursor at the end of the text.
        editText.setSelection(editText.getText().length());
    }
}
