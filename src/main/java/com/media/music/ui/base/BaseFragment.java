package com.media.music.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments: host activity, back handling, the ad hook, Rx disposables and the
 * scan progress dialog.
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeDisposable disposable = new CompositeDisposable();
    private MaterialDialog scanDialog;

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Called by the host for the current page. Pops a panel this fragment added to its child
     * back stack; false when there is none, so the host handles the key.
     */
    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Hook for placing the shared ad view; runs when the page becomes visible.
     */
    public void loadAds() {
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible && isResumed()) {
            loadAds();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadAds();
        }
    }

    protected void notifyListChanged(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(adapter::notifyDataSetChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    public void showScanMessage(String message) {
        if (scanDialog == null) {
            scanDialog = new MaterialDialog.Builder(getContext()).content(message)
                    .progress(true, 0).cancelable(false).show();
        } else {
            scanDialog.setContent(message);
        }
    }

    public void hideScanning() {
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        hideScanning();
        disposable.dispose();
        super.onDestroy();
    }
}
