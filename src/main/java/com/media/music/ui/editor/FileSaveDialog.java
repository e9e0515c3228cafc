package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.media.mp3player.audioplayer.musicplayer.R;

/**
 * Asks for the name and the type of the file to save. Save answers with arg1 = type (0 music,
 * 1 alarm, 2 notification, 3 ringtone, the order of the radio buttons) and obj = the name.
 */
public class FileSaveDialog extends AlertDialog {
    public FileSaveDialog(Context context, String defaultName, Message response) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.file_save, null);
        EditText name = view.findViewById(R.id.filename);
        RadioGroup type = view.findViewById(R.id.save_type);
        name.setText(defaultName);
        setTitle(R.string.file_save_title);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.file_save_button_save), (dialog, which) -> {
            response.arg1 = type.indexOfChild(type.findViewById(type.getCheckedRadioButtonId()));
            response.obj = name.getText().toString();
            response.sendToTarget();
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.file_save_button_cancel), (OnClickListener) null);
    }
}
