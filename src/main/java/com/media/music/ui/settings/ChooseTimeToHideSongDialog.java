/*
 * Lets the user choose the stored hide-short-song duration, either from five preset radio buttons
 * or as a custom number of seconds typed into a text field, and saves it in milliseconds through
 * AppPrefs. onCreateDialog inflates the layout, binds the views, reads the stored value and checks
 * the matching control through showSelectedTime. The click handlers then keep hideTime and the
 * radio state in step: the presets live inside radioGroupOption, while rd_other is checked and
 * unchecked by hand, so each handler clears the other side. Pressing OK validates the input,
 * stores hideTime, passes it to any listener as the button's tag and dismisses the dialog.
 */
package com.media.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {

    @BindView(R.id.radio_group)
    RadioGroup radioGroupOption;
    @BindView(R.id.rd_other)
    RadioButton rd_other;
    @BindView(R.id.et_orther)
    EditText et_other;
    @BindViews({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    List<RadioButton> listRadioButton;

    /**
     * Optional; when it is null, OK and cancel still save or dismiss but notify no one.
     */
    private OnFinishListener onFinishListener;
    // Time to hide a song, in milliseconds
    private long hideTime = 0;

    /**
     * Gets the OK or cancel button; OK carries the chosen time (ms) as its Long tag.
     */
    public interface OnFinishListener {
        void onFinish(View view);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_time_hide_song, null);
        ButterKnife.bind(this, customView);
        // hideTime starts from the stored value, so pressing OK on an untouched preset writes the
        // same value back; a stored 0 is turned into 3000 by showSelectedTime.
        hideTime = AppPrefs.getHideShortSongDuration(getActivity());
        showSelectedTime(hideTime);
        // Hide the keyboard on any IME action
        et_other.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
                UtilsLib.showOrHideKeyboard(getActivity(), false);
            }
            // Returning false lets the editor still perform its default action after the keyboard
            // is hidden.
            return false;
        });
        // Passing false to customView means the dialog does not wrap the layout in its own scroll
        // view.
        return new MaterialDialog.Builder(getActivity()).customView(customView, false).build();
    }

    @OnClick({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    public void onOptionChoose(View view) {
        // rd_other sits outside the radio group, so choosing a preset must uncheck it by hand and
        // clear the custom text.
        if (rd_other.isChecked()) {
            rd_other.setChecked(false);
        }
        et_other.setText("");

        UtilsLib.showOrHideKeyboard(getActivity(), false);
        // Each preset maps to a fixed millisecond value; for example, option 3 gives 10 * 1000 =
        // 10000 ms.
        switch (view.getId()) {
            case R.id.rd_option_1:
                hideTime = 3000;
                break;
            case R.id.rd_option_2:
                hideTime = 5000;
                break;
            case R.id.rd_option_3:
                hideTime = 10 * 1000;
                break;
            case R.id.rd_option_4:
                hideTime = 15 * 1000;
                break;
            case R.id.rd_option_5:
                hideTime = 30 * 1000;
                break;
        }
    }

    @OnClick(R.id.rd_other)
    public void onOptionOther() {
        // Checks Other and clears the preset group so that only one choice shows; hideTime keeps
        // its old value until OK reads the typed seconds.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick(R.id.et_orther)
    public void onClickEdit() {
        // Tapping the text field selects Other in the same way, so typing always implies the
        // custom option.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onClickFinish(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // With Other checked, empty text or a value of 0 or less shows an error toast and
                // keeps the dialog open.
                if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString())
                        || Long.valueOf(et_other.getText().toString()) <= 0)) {
                    ToastUtils.showToast(getActivity(), R.string.msg_error_input);
                    return;
                }
                if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString())) {
                    // The typed value is in seconds, so "20" becomes 20000 ms; with a preset
                    // checked, hideTime already holds that preset's value.
                    hideTime = Long.valueOf(et_other.getText().toString()) * 1000;
                }
                AppPrefs.setHideShortSongDuration(getActivity(), hideTime);
                if (onFinishListener != null) {
                    // The chosen milliseconds travel on the OK view's tag, so the listener can
                    // read the value and tell OK apart from cancel by the view.
                    view.setTag(hideTime);
                    onFinishListener.onFinish(view);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (onFinishListener != null) {
                    // Cancel saves nothing and sets no tag here before notifying.
                    onFinishListener.onFinish(view);
                }
                dismiss();
                break;
        }
    }

    /**
     * Maps a stored millisecond value back to a control: 0 checks the first preset and sets
     * hideTime to 3000, each of the five preset values checks its button, and any other value
     * checks Other and shows the value in whole seconds.
     */
    private void showSelectedTime(long timeToHide) {
        if (timeToHide == 0) {
            et_other.setText("");
            listRadioButton.get(0).setChecked(true);
            hideTime = 3000;
        } else if (timeToHide == 3000) {
            listRadioButton.get(0).setChecked(true);
        } else if (timeToHide == 5000) {
            listRadioButton.get(1).setChecked(true);

        } else if (timeToHide == 10 * 1000) {
            listRadioButton.get(2).setChecked(true);
        } else if (timeToHide == 15 * 1000) {
            listRadioButton.get(3).setChecked(true);
        } else if (timeToHide == 30 * 1000) {
            listRadioButton.get(4).setChecked(true);
        } else {
            // Integer division drops leftover milliseconds, so 7500 shows as "7"; the cursor is
            // then placed after the text.
            String timeToHideStr = String.valueOf(timeToHide / 1000);
            rd_other.setChecked(true);
            et_other.setText(timeToHideStr);
            et_other.setSelection(timeToHideStr.length());
        }
    }

}
