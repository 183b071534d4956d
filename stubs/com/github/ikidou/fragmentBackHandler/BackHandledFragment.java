package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;

/**
 * Stand-in for ikidou FragmentBackHandler's BackHandledFragment: a fragment whose back press goes
 * to interceptBackPressed(), which by default offers it to its visible child fragments.
 */
public abstract class BackHandledFragment extends Fragment implements FragmentBackHandler {

    @Override
    public boolean onBackPressed() {
        return interceptBackPressed();
    }

    public boolean interceptBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }
}
