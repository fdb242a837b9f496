/*
 * Builds and shows feedback on an Activity: a loading dialog with an indeterminate spinner beside
 * a text label, and a short toast. Both first check that the Activity is neither finishing nor
 * destroyed, since a window cannot be shown for an Activity that is going away. On API levels
 * below 17, where Activity.isDestroyed() is not available, only isFinishing() is checked.
 */
package ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.tracking.AppUtils;

import crypto.StringDecoder;

public class DialogUtils {


    /**
     * 自定义等待对话框
     */
    @SuppressLint("")
    public static Dialog createLoadingDialog(Activity context) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(layoutParams);

        // Padding, corner radius and the label margin are raw pixel values, so their on-screen
        // size changes with screen density, unlike the dialog width converted from dp below.
        layout.setPadding(16, 20, 16, 20);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        layout.setBackground(drawable);

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressParams);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = 24;
        textView.setLayoutParams(textParams);
        textView.setText(StringDecoder.decode(new byte[]{}, ""));

        layout.addView(progressBar);
        layout.addView(textView);

        dialog.setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixes the window width at 280 dp converted to pixels for this device.
        lp.width = AppUtils.dpToPx(context, 280);
        dialogWindow.setAttributes(lp);
        // A transparent window background leaves the rounded layout background as the dialog's
        // visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The empty branch skips showing when the Activity is finishing or destroyed.
            if (context.isFinishing() || context.isDestroyed()) {
            } else {
                dialog.show();
            }
        } else {
            if (!context.isFinishing()) {
                dialog.show();
            }
        }

        // The dialog is returned whether or not it was shown, so the caller holds it and is the
        // one to dismiss it.
        return dialog;
    }

    /**
     * 显示Toast
     */
    public static void showToast(Activity context,String str) {
        // Uses the same Activity-state check as the loading dialog, so no toast appears for an
        // Activity that is finishing or destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isFinishing() || context.isDestroyed()) {
            } else {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!context.isFinishing()) {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
