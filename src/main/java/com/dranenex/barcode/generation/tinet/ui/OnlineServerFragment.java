/*
 * Builds its whole view in code as one centred TextView instead of inflating a layout.
 */
package com.dranenex.barcode.generation.tinet.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranenex.barcode.generation.account.ServiceConfig;

/**
 * The online customer-service page. No chat service is linked in, so it names the service QQ.
 */
public class OnlineServerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        text.setGravity(Gravity.CENTER);
        // ServiceConfig.serviceQq is read each time the view is created, so a changed value shows
        // on the next creation.
        text.setText("如需帮助，请联系客服QQ：" + ServiceConfig.serviceQq);
        return text;
    }
}
