/*
 * Wraps the NetEase quick-login SDK in a lazily created singleton whose constructor starts the SDK
 * with the application context. prefetchMobileNumber asks the SDK for the device's number. Either
 * answer builds a fresh MobileLoginModel, stores it as the latest outcome and posts it to the
 * LiveData, so observers and getMobileLoginModel see the same object. reset swaps in an empty
 * model and posts null. startOnePassLogin and quitLoginPage pass straight through to the SDK.
 */
package com.dranenex.barcode.generation.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.loginAndVip.model.MobileLoginModel;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * One-click phone login through the NetEase quick-login SDK. prefetchMobileNumber asks the SDK
 * for the device's number; the outcome is published through mobileLoginLiveData.
 */
public class PhoneAuthManager {

    private static final String BUSINESS_ID = "YOUR_BUSINESS_ID";

    private static PhoneAuthManager instance;

    private final MutableLiveData<MobileLoginModel> mobileLoginLiveData = new MutableLiveData<>();
    private MobileLoginModel mobileLoginModel = new MobileLoginModel();

    /**
     * Runs once per process, because getInstance constructs only while instance is null, so the
     * SDK is set up before any prefetch or one-pass call can reach it.
     */
    private PhoneAuthManager() {
        QuickLogin.getInstance().init(App.getContext(), BUSINESS_ID);
    }

    public static synchronized PhoneAuthManager getInstance() {
        if (instance == null) {
            instance = new PhoneAuthManager();
        }
        return instance;
    }

    public LiveData<MobileLoginModel> getMobileLoginLiveData() {
        return mobileLoginLiveData;
    }

    /** The latest prefetch outcome; empty until a prefetch has answered. */
    public MobileLoginModel getMobileLoginModel() {
        return mobileLoginModel;
    }

    /** Forgets the previous prefetch outcome. */
    public void reset() {
        mobileLoginModel = new MobileLoginModel();
        // Observers get null here, while getMobileLoginModel returns an empty model, so LiveData
        // observers must handle null; postValue also works off the main thread.
        mobileLoginLiveData.postValue(null);
    }

    public void prefetchMobileNumber() {
        QuickLogin.getInstance().prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String ydToken, String mobileNumber) {
                // A new model for each answer, not a change to the shared one, so a model already
                // handed to observers never changes under them; SDK nulls become "" so readers
                // need no null checks.
                MobileLoginModel model = new MobileLoginModel();
                model.setPrefetchResult(true);
                model.setToken(ydToken == null ? "" : ydToken);
                model.setMobile(mobileNumber == null ? "" : mobileNumber);
                mobileLoginModel = model;
                mobileLoginLiveData.postValue(model);
            }

            @Override
            public void onGetMobileNumberError(String ydToken, String msg) {
                MobileLoginModel model = new MobileLoginModel();
                model.setPrefetchResult(false);
                model.setToken(ydToken == null ? "" : ydToken);
                model.setMsg(msg == null ? "" : msg);
                mobileLoginModel = model;
                mobileLoginLiveData.postValue(model);
            }
        });
    }

    /** Opens the SDK's one-click page; the token comes back to the listener. */
    public void startOnePassLogin(QuickLoginTokenListener listener) {
        QuickLogin.getInstance().onePass(listener);
    }

    public void quitLoginPage() {
        QuickLogin.getInstance().quitActivity();
    }
}
