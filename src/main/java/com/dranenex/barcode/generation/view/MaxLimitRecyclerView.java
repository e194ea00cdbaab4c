/*
 * A RecyclerView whose measured height and width can be capped by the layout attributes
 * mlv_maxHeight and mlv_maxWidth. All constructors chain to the three-argument one, which reads
 * the caps once. onMeasure lets RecyclerView measure normally, then shrinks only the dimensions
 * that exceed a positive cap.
 */
package com.dranenex.barcode.generation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranenex.barcode.generation.R;

/**
 * Description：限定最大值的 Recyclerview
 */
public class MaxLimitRecyclerView extends RecyclerView {

    /**
     * A cap applies only when it is greater than 0. The default 0 means no limit.
     */
    private int mMaxHeight;
    private int mMaxWidth;

    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A view created in code with null attrs keeps both caps at 0, so it measures like a plain
        // RecyclerView.
        if (getContext() == null || attrs == null) {
            return;
        }
        TypedArray ta = null;
        try {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (ta.hasValue(R.styleable.MaxLimitRecyclerView_mlv_maxHeight)) {
                // The -1 fallback is only used if the value can't be resolved. Because it is not
                // positive, it also leaves the dimension uncapped.
                mMaxHeight = ta.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_mlv_maxHeight, -1);

            }
            if (ta.hasValue(R.styleable.MaxLimitRecyclerView_mlv_maxWidth)) {
                mMaxWidth = ta.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_mlv_maxWidth, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                // Recycled in finally so the TypedArray is returned even when reading an attribute
                // throws.
                ta.recycle();
            }
        }
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        boolean maxLimited = mMaxHeight > 0 || mMaxWidth > 0;
        if (maxLimited) {
            int finalHeight = getMeasuredHeight();
            int finalWidth = getMeasuredWidth();
            // With a cap of 300 px, a measured height of 800 px becomes 300 px, while 200 px is
            // left as is. Width follows the same rule independently.
            if (mMaxHeight > 0 && getMeasuredHeight() > mMaxHeight) {
                finalHeight = mMaxHeight;
            }
            if (mMaxWidth > 0 && getMeasuredWidth() > mMaxWidth) {
                finalWidth = mMaxWidth;
            }
            setMeasuredDimension(finalWidth, finalHeight);
        }
    }
}
