/*
 * Builds one swatch per theme from ThemeManager's list into the themes row, each painted with that
 * theme's gradient. A tap, and the screen's opening, both go through selectTheme, which saves the
 * index, moves the check mark and passes the container view to setupContainer.
 */
package com.media.music.ui.theme;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.ToastUtils;

import java.util.List;

/**
 * Lists the themes as swatches; a tap makes that theme current, and this screen and every screen
 * shown after it take its background.
 */
public class ChangeThemeActivity extends BaseActivity {
    /**
     * Holds only the swatches, in list order, so child i stands for theme i; selectTheme depends
     * on this.
     */
    private ViewGroup llThemes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_themes);
        llThemes = findViewById(R.id.ll_themes);
        List<ThemeColors> themes = ThemeManager.getInstance().getThemes();
        for (int i = 0; i < themes.size(); i++) {
            View swatch = LayoutInflater.from(this).inflate(R.layout.item_theme, llThemes, false);
            swatch.setBackground(ToastUtils.createBackground(this, themes.get(i).startColor, themes.get(i).endColor));
            final int index = i;
            // The final copy of i gives each listener its own position, since a lambda cannot
            // capture the changing loop variable.
            swatch.setOnClickListener(v -> selectTheme(index));
            llThemes.addView(swatch);
        }
        // Marks the saved theme on open; this also writes the same index back and sets up the
        // container.
        selectTheme(ThemeManager.getInstance().getCurrentThemeIndex());
    }

    private void selectTheme(int index) {
        ThemeManager.getInstance().setCurrentTheme(index);
        for (int i = 0; i < llThemes.getChildCount(); i++) {
            // Only the chosen swatch shows its check, e.g. index 2 of 4 hides it on 0, 1 and 3;
            // INVISIBLE keeps their layout space.
            llThemes.getChildAt(i).findViewById(R.id.iv_theme_checked).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        setupContainer(findViewById(R.id.container));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
