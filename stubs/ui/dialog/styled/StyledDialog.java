/*
 * Replacement for the StyledDialog library (not served here): a small working dialog with a
 * coloured header, a message and up to three buttons.
 */
package ui.dialog.styled;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StyledDialog {
    public enum Orientation { HORIZONTAL, VERTICAL }

    private final Context context;
    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    public StyledDialog(Context context, Orientation orientation) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = addText(root);
        message = addText(root);
        buttons = new LinearLayout(context);
        buttons.setOrientation(orientation == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private TextView addText(LinearLayout root) {
        TextView text = new TextView(context);
        text.setPadding(32, 24, 32, 24);
        root.addView(text);
        return text;
    }

    /** The header's background, given as a colour resource. */
    public StyledDialog setHeaderColor(int colorRes) {
        title.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public StyledDialog setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public StyledDialog setMessageColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public StyledDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public StyledDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public StyledDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public StyledDialog setPositiveButton(String text, View.OnClickListener listener) {
        return addButton(text, listener);
    }

    public StyledDialog setNeutralButton(String text, View.OnClickListener listener) {
        return addButton(text, listener);
    }

    public StyledDialog setNegativeButton(String text, View.OnClickListener listener) {
        return addButton(text, listener);
    }

    public StyledDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return addButton(context.getString(textRes), listener);
    }

    /** A button that calls its listener, if any, and closes the dialog. */
    private StyledDialog addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
            dialog.dismiss();
        });
        buttons.addView(button);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
