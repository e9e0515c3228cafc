/*
 * A dialog fragment that asks for a numeric share key and gives the trimmed key to a listener when
 * the positive button is pressed. The caller must set the listener before the user confirms.
 * Cancel does not call it.
 */
package com.media.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;

/**
 * Asks for the key under which files were shared; OK hands it to the listener.
 */
public class SmartShareDialog extends DialogFragment {

    /**
     * Receives the entered key, already trimmed.
     */
    public interface OnReceiveListener {
        void onReceive(String key);
    }

    /**
     * Can be null. In that case confirming the dialog does nothing.
     */
    private OnReceiveListener onReceiveListener;

    public static SmartShareDialog newInstance() {
        return new SmartShareDialog();
    }

    public void setOnReceiveListener(OnReceiveListener onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.smartshare_title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getString(R.string.smartshare_key_hint), "", false, (dialog, input) -> {
                    // The listener is read when the button is pressed, not when the dialog is
                    // built, so setting it after creation still works.
                    if (onReceiveListener != null) {
                        onReceiveListener.onReceive(input.toString().trim());
                    }
                })
                .positiveText(R.string.smartshare_receive)
                .negativeText(android.R.string.cancel)
                .build();
    }
}
