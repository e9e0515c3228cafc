package com.media.music.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.media.mp3player.audioplayer.musicplayer.R;

/**
 * Offered after a ringtone is saved: make it the default or close. Answers with arg1 = the id of
 * the button clicked.
 */
public class AfterSaveActionDialog extends Dialog {
    public AfterSaveActionDialog(Context context, Message response) {
        super(context);
        setContentView(R.layout.after_save_action);
        setTitle(R.string.alert_title_success);
        setCancelable(false);
        View.OnClickListener listener = view -> {
            response.arg1 = view.getId();
            response.sendToTarget();
            dismiss();
        };
        findViewById(R.id.button_make_default).setOnClickListener(listener);
        findViewById(R.id.button_do_nothing).setOnClickListener(listener);
    }
}
