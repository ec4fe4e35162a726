/*
 * Builds the whole layout in code in the constructor: a vertical column with the message on top
 * and then one tappable row for each entry of items, in array order. Because of that order, a
 * row's index is the position the listener receives. A tap does not dismiss the dialog by itself;
 * closing it is left to the listener.
 */
package com.calbedor.main.article.video.smallvideo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a message and a list of choices; the listener hears which one was picked (by
 * position and text).
 */
public class CustomPermissionDialog extends Dialog {

    public interface OnButtonMenuClickListener {
        void onClickMenuItem(int position, String text);
    }

    public CustomPermissionDialog(Context context, String message, final String[] items,
                                  final OnButtonMenuClickListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Sixteen density-independent pixels turned into pixels: on a density of 2.0 this is 32
        // px. It pads the column's edges and is also the gap above each choice.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(15);
        content.addView(messageView);
        for (int i = 0; i < items.length; i++) {
            // A final copy of the loop index that the click listener captures, so each row reports
            // its own position and text.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(15);
            item.setPadding(0, padding, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps on the choices do nothing.
                    if (listener != null) {
                        listener.onClickMenuItem(position, items[position]);
                    }
                }
            });
            content.addView(item);
        }
        // The column fills the dialog's width, and its height wraps the message and the choices.
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
