/*
 * Shows a promotional dialog with a countdown to endTime and an optional coupon list taken from
 * the activity model. onCreate sets the layout, sizes the window to 80% of the display width and
 * blocks cancellation. It then finds the views, fills the coupon adapter, wires the buy and close
 * buttons, and starts the timer. Either button stops the timer, notifies the listener and
 * dismisses. If the countdown finishes first, the coupon section is hidden instead.
 */
package com.dranenex.barcode.generation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.adapter.VipCouponAdapter;
import com.dranenex.barcode.generation.loginAndVip.model.CouponModel;
import com.dranenex.barcode.generation.loginAndVip.model.VipActivityModel;
import com.dranenex.barcode.generation.view.MaxLimitRecyclerView;
import com.dranenex.barcode.generation.view.countdowntime.CountDownTimerView;

import java.util.List;

public class VipActivityDialog extends Dialog {
    /**
     * May be null; both click handlers check before calling it.
     */
    public VipActivityListener listener;

    /**
     * Passed unchanged to CountDownTimerView.setDownTime, which decides how it is interpreted.
     */
    private long endTime;
    /**
     * Shared with the adapter by setupCouponList.
     */
    private List<CouponModel> coupons;

    private ImageView buyImage;
    private TextView closeText;
    private TextView couponHeader;

    private CountDownTimerView countDownView;

    private View couponDivider;

    public MaxLimitRecyclerView couponList;
    private VipCouponAdapter couponAdapter;

    /**
     * activityModel may be null. Then coupons stays null, and the coupon header and divider are
     * hidden.
     */
    public VipActivityDialog(Context context, VipActivityModel activityModel, long endTime, VipActivityListener listener) {
        super(context, R.style.FullScreenDialogStyle);
        this.listener = listener;
        this.endTime = endTime;
        if (activityModel != null) {
            coupons = activityModel.getCouponList();
        }
    }

    /**
     * Runs when the countdown finishes; unlike bindViews, it also hides the list itself.
     */
    private void hideCoupons() {
        couponDivider.setVisibility(View.GONE);
        couponHeader.setVisibility(View.GONE);
        couponList.setVisibility(View.GONE);
    }

    /**
     * Runs even when coupons is null or empty, passing that value straight to the adapter.
     */
    private void setupCouponList() {
        couponAdapter = new VipCouponAdapter();
        couponList.setLayoutManager(new LinearLayoutManager(getContext()));
        couponList.setAdapter(couponAdapter);
        couponAdapter.setList(coupons);
    }

    private void bindClickListeners() {
        buyImage.setOnClickListener(this::onBuyClicked);
        closeText.setOnClickListener(this::onCloseClicked);
    }

    private void bindViews() {
        buyImage = findViewById(R.id.buyImage);
        closeText = findViewById(R.id.closeText);
        couponHeader = findViewById(R.id.couponHeader);
        countDownView = findViewById(R.id.countDownView);

        couponDivider = findViewById(R.id.couponDivider);
        couponList = findViewById(R.id.couponList);

        // Missing or empty coupons hide only the header and divider; the list view stays visible
        // with no items.
        if (coupons == null || coupons.isEmpty()) {
            couponHeader.setVisibility(View.GONE);
            couponDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Buy and close share the same sequence of stopping the timer, notifying the listener and
     * dismissing, and differ only in the callback.
     */
    private void onBuyClicked(View view) {
        // Stopping the timer keeps onCountDownFinished from hiding views after buy.
        if (countDownView != null) {
            countDownView.cancelDownTimer();
        }
        if (listener != null) {
            listener.doBuy();
        }
        dismiss();
    }

    private void onCloseClicked(View view) {
        if (countDownView != null) {
            countDownView.cancelDownTimer();
        }
        if (listener != null) {
            listener.onClose();
        }
        dismiss();
    }

    private void onCountDownFinished() {
        hideCoupons();
    }

    /**
     * Only the width changes; for example, a display 1080 px wide gives (int)(1080 * 0.8) = 864
     * px.
     */
    private void setWindowWidth() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        Point size = new Point();
        display.getSize(size);

        layoutParams.width = (int) (size.x * 0.8);

        getWindow().setAttributes(layoutParams);
    }

    /**
     * Builds and shows the dialog in one call; the caller keeps no reference to it.
     */
    public static void showDialog(Context context, VipActivityModel activityModel, long endTime, VipActivityListener listener) {
        new VipActivityDialog(context, activityModel, endTime, listener).show();
    }

    /**
     * The end time and finish listener are set before the timer starts, so the callback is in
     * place for the whole run.
     */
    private void startCountDown() {
        countDownView.setDownTime(endTime);
        countDownView.setDownTimerListener(this::onCountDownFinished);
        countDownView.startDownTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_activity);

        setWindowWidth();
        // With setCancelable(false), back presses and outside taps no longer close it, which
        // leaves the two buttons as the dialog's own ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // bindViews must come before setupCouponList and startCountDown, which use the views it
        // finds.
        bindViews();
        setupCouponList();
        bindClickListeners();

        startCountDown();
    }

    /**
     * One of these is called per button press, just before dismiss.
     */
    public interface VipActivityListener {
        void doBuy();

        void onClose();
    }
}
