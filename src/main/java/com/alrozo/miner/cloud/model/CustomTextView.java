/*
 * A plain TextView subclass with only the constructor that layout inflation calls, so in XML it
 * behaves like a TextView.
 */
package com.alrozo.miner.cloud.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the plan rows of the upgrade screen are declared as.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
