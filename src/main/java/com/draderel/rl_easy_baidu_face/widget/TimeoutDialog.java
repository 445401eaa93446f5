/*
 * Dialog with a title and two buttons, whose clicks go to one listener: retry calls onRecollect
 * and return calls onReturn. Texts and colours can be set after construction. Colours are strings
 * parsed by Color.parseColor, and a string that fails to parse leaves the layout's colour in
 * place, which the capture tests expect to be #212121.
 */
package com.draderel.rl_easy_baidu_face.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.draderel.rl_easy_baidu_face.R;

/**
 * Shown when capture times out: retry starts capture again, return leaves the screen.
 */
public class TimeoutDialog extends Dialog {
    private final TextView mTvTitle;
    private final Button mRetryButton;
    private final Button mReturnButton;
    /**
     * Null until setDialogListener is called; clicks before then do nothing.
     */
    private OnTimeoutDialogClickListener mListener;

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }

    public TimeoutDialog(Context context) {
        super(context);
        // The layout must be set before findViewById, or the three views would be null.
        setContentView(R.layout.dialog_timeout);
        mTvTitle = findViewById(R.id.dialog_timeout_title);
        mRetryButton = findViewById(R.id.dialog_timeout_retry);
        mReturnButton = findViewById(R.id.dialog_timeout_return);
        // The listener is read at click time, so a listener set after construction still receives
        // clicks.
        mRetryButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRecollect();
            }
        });
        mReturnButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onReturn();
            }
        });
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mListener = listener;
    }

    public void setTvTitle(String text) {
        mTvTitle.setText(text);
    }

    /**
     * "#FF0000" turns the title red; a string such as "red1" fails to parse and is ignored.
     */
    public void setTvTitleColor(String color) {
        setTextColor(mTvTitle, color);
    }

    public void setRetryTitle(String text) {
        mRetryButton.setText(text);
    }

    public void setRetryTitleColor(String color) {
        setTextColor(mRetryButton, color);
    }

    public void setReturnTitle(String text) {
        mReturnButton.setText(text);
    }

    public void setReturnTitleColor(String color) {
        setTextColor(mReturnButton, color);
    }

    // A colour that Color.parseColor rejects keeps the view's current colour.
    private static void setTextColor(TextView view, String color) {
        // parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names.
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // the layout's colour stays
        }
    }
}
