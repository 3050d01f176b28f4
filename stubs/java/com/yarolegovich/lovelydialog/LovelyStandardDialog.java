// Small working replacement for the LovelyDialog library's LovelyStandardDialog (not served by
// any registry reachable here), written from the app's calls: an AlertDialog with a coloured
// title bar, a message and a negative button.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LovelyStandardDialog {

    private final Context context;
    private int topColorRes;
    private String topTitle;
    private Integer topTitleColor;
    private int buttonsColorRes;
    private String message;
    private String negativeText;
    private View.OnClickListener negativeListener;

    public LovelyStandardDialog(Context context) {
        this.context = context;
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        this.topColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setTopTitle(String title) {
        this.topTitle = title;
        return this;
    }

    public LovelyStandardDialog setTopTitleColor(int color) {
        this.topTitleColor = color;
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        this.buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public Dialog show() {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(context);
        titleView.setText(topTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(padding, padding, padding, padding);
        if (topColorRes != 0) {
            titleView.setBackgroundColor(context.getResources().getColor(topColorRes, null));
        }
        if (topTitleColor != null) {
            titleView.setTextColor(topTitleColor);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleView);
        builder.setMessage(message);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                        negativeListener.onClick(button);
                    }
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonsColorRes != 0 && negative != null) {
            negative.setTextColor(context.getResources().getColor(buttonsColorRes, null));
        }
        return dialog;
    }
}
