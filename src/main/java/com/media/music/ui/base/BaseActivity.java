package com.media.music.ui.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.media.music.ui.settings.LanguageUtils;
import com.media.music.ui.theme.ThemeColors;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.ToastUtils;

/**
 * Base of the app's activities: the saved language and the theme background.
 */
public class BaseActivity extends AppCompatActivity {
    private View container;
    private ThemeColors containerTheme;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.localize(newBase));
    }

    /**
     * Paints root with the current theme's gradient; repainted on resume after a theme change.
     */
    protected void setupContainer(View root) {
        container = root;
        containerTheme = ThemeManager.getInstance().getCurrentTheme();
        root.setBackground(ToastUtils.createBackground(this, containerTheme.startColor, containerTheme.endColor));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (container != null && !ThemeManager.getInstance().getCurrentTheme().equals(containerTheme)) {
            setupContainer(container);
        }
    }
}
