/*
 * Builds an alert in two steps. The nested Builder only stores texts, listeners and the cancel
 * flag. show() then creates the dialog and shows it, which triggers onCreate. onCreate reads those
 * stored values back from the kept builder to fill the layout. Each button is either removed, when
 * its text was never set, or wired to call its listener with this dialog and the matching
 * DialogInterface constant.
 */
package ir.norrotor.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.norrotor.app.R;

/**
 * iOS-style alert with a title, a message and up to two buttons. The button listeners get this
 * dialog and dismiss it themselves; back or a touch outside cancels it unless it is not cancelable.
 */
public class IosMessageDialog extends Dialog {

    private Builder builder;

    private IosMessageDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ios_message);
        // One flag drives both back-key cancelling and outside-touch cancelling, so the two always
        // agree.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);

        ((TextView) findViewById(R.id.txt_dialog_title)).setText(builder.title);
        ((TextView) findViewById(R.id.txt_dialog_message)).setText(builder.message);
        // Both buttons go through one helper and differ only by view, text, listener and the which
        // value passed back.
        setupButton((Button) findViewById(R.id.btn_dialog_positive), builder.positiveText,
                builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        setupButton((Button) findViewById(R.id.btn_dialog_negative), builder.negativeText,
                builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void setupButton(Button button, CharSequence text, final OnClickListener listener, final int which) {
        // Without text the button becomes GONE rather than INVISIBLE, so it leaves no empty space,
        // and its listener is never attached.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking does not dismiss the dialog here. Closing is left to the listener,
                // which receives this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
                listener.onClick(IosMessageDialog.this, which);
            }
        });
    }

    public static class Builder {

        private Context context;
        private CharSequence title, message, positiveText, negativeText;
        private OnClickListener positiveListener, negativeListener;
        /**
         * Defaults to true, so the dialog is cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resource-id overloads resolve the string at once through the builder's context and then
         * delegate to the String form.
         */
        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            message = context.getString(messageId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * The negative text is accepted only as a resource id and is resolved immediately.
         */
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        /**
         * The dialog reads the builder in onCreate, which this show() call triggers, so every
         * setter should be called before show().
         */
        public IosMessageDialog show() {
            IosMessageDialog dialog = new IosMessageDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
