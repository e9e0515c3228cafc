/*
 * Connects ChooseTimeToHideSongDialog to its views in ButterKnife's binding style. The constructor
 * looks up each required view in the inflated source, assigns the annotated fields and attaches
 * debounced click listeners that call the dialog's handlers. The five preset buttons are looked up
 * twice: once for their click listeners and again to build listRadioButton in layout order, which
 * showSelectedTime relies on for its indexes. unbind reverses this by nulling the fields and
 * detaching every listener, and it may run only once.
 */
package com.media.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the dialog's fields; setting it to null there marks the bindings
   * as cleared.
   */
  private ChooseTimeToHideSongDialog target;

  /**
   * Each clickable view is kept in its own field so that unbind can detach its listener.
   */
  private View rdOtherView;

  private View etOtherView;

  private View rdOption1View;

  private View rdOption2View;

  private View rdOption3View;

  private View rdOption4View;

  private View rdOption5View;

  private View okView;

  private View cancelView;

  /**
   * findRequiredView throws if an id is missing from source, so the inflated layout must contain
   * every id referenced here.
   */
  public ChooseTimeToHideSongDialog_ViewBinding(final ChooseTimeToHideSongDialog target, View source) {
    this.target = target;

    View view;
    target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroupOption'", RadioGroup.class);
    // The description string only names the field and method in the error message raised when the
    // view is absent.
    view = Utils.findRequiredView(source, R.id.rd_other, "field 'rd_other' and method 'onOptionOther'");
    target.rd_other = Utils.castView(view, R.id.rd_other, "field 'rd_other'", RadioButton.class);
    rdOtherView = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been processed, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionOther();
      }
    });
    // The layout id is et_orther while the field is et_other; both refer to the same EditText.
    view = Utils.findRequiredView(source, R.id.et_orther, "field 'et_other' and method 'onClickEdit'");
    target.et_other = Utils.castView(view, R.id.et_orther, "field 'et_other'", EditText.class);
    etOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    // Preset buttons have no single field, so only the listener's view is kept; onOptionChoose
    // receives the clicked view and tells the presets apart by its id.
    view = Utils.findRequiredView(source, R.id.rd_option_1, "method 'onOptionChoose'");
    rdOption1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_2, "method 'onOptionChoose'");
    rdOption2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_3, "method 'onOptionChoose'");
    rdOption3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_4, "method 'onOptionChoose'");
    rdOption4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_5, "method 'onOptionChoose'");
    rdOption5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    // OK and cancel share onClickFinish, which switches on the id of the view passed in.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickFinish'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickFinish'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    // The order of ids fixes list indexes 0 to 4 to match option_1 to option_5.
    target.listRadioButton = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.rd_option_1, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_2, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_3, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_4, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_5, "field 'listRadioButton'", RadioButton.class));
  }

  @Override
  public void unbind() {
    ChooseTimeToHideSongDialog target = this.target;
    // A second call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the dialog's references to its views.
    target.radioGroupOption = null;
    target.rd_other = null;
    target.et_other = null;
    target.listRadioButton = null;

    // Removing the listeners stops the views from calling back into the dialog after unbinding.
    rdOtherView.setOnClickListener(null);
    rdOtherView = null;
    etOtherView.setOnClickListener(null);
    etOtherView = null;
    rdOption1View.setOnClickListener(null);
    rdOption1View = null;
    rdOption2View.setOnClickListener(null);
    rdOption2View = null;
    rdOption3View.setOnClickListener(null);
    rdOption3View = null;
    rdOption4View.setOnClickListener(null);
    rdOption4View = null;
    rdOption5View.setOnClickListener(null);
    rdOption5View = null;
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
