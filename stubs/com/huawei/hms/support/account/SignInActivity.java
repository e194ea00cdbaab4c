/*
 * Stand-in for the Huawei HMS Account kit's sign-in screen (the activity that the sign-in intent
 * opens). No HMS Core here, so nobody can sign in: it closes at once with a result whose status
 * code says the sign-in was cancelled (2012), which parseAuthResultFromIntent reads.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    static final String EXTRA_STATUS = "statusCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, 2012));
        finish();
    }
}
