/*
 * Builds its layout in code: a centred question above two buttons of equal width. Cancel dismisses
 * the dialog. Confirm only forwards the click to the listener given through setOnConfirmListener
 * and leaves closing to that listener, so with no listener set confirm does nothing.
 */
package com.lorvidor.calendar.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to leave the app: confirm runs the listener that is set, cancel closes the dialog.
 */
public class UpdateDialog extends Dialog {
    private View.OnClickListener onConfirmListener;

    public UpdateDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 24);
        TextView message = new TextView(context);
        message.setText("确定要退出吗？");
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        Button confirmButton = new Button(context);
        confirmButton.setText("退出");
        // A width of 0 with weight 1 on both buttons splits the row evenly.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction or
                // changed between showings.
                if (onConfirmListener != null) {
                    // The dialog is not dismissed here; the listener receives the confirm button
                    // as its view.
                    onConfirmListener.onClick(v);
                }
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirmListener = listener;
    }
}
