package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.content.Context;

import com.media.mp3player.audioplayer.musicplayer.R;

/**
 * Explains the editor. Opened by itself (fromMenu false) it counts the showing and offers to stop
 * opening by itself.
 */
public class GuideDialog extends AlertDialog {
    public GuideDialog(Context context, boolean fromMenu) {
        super(context);
        setTitle(R.string.editor_guide_title);
        setMessage(context.getString(R.string.editor_guide_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.alert_ok_button), (OnClickListener) null);
        if (!fromMenu) {
            GuidePrefs.countGuideShown(context);
            setButton(BUTTON_NEGATIVE, context.getString(R.string.editor_guide_hide),
                    (dialog, which) -> GuidePrefs.setGuideDisabled(context));
        }
    }
}
