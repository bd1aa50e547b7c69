/*
 * Replaces the contents of a container view with a fragment, using a fade transition. When
 * addToBackStack is true, the transaction is recorded under the fragment's simple class name so
 * Back returns to the previous fragment; otherwise the whole back stack is popped first, which
 * leaves the new fragment as the root.
 */
package com.taltevo.profiler.Utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class UiUtils {

    public static void startFragment(final AppCompatActivity activity, final int container, final Fragment fragment, final boolean addToBackStack) {
        final FragmentManager fManager = activity.getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.setCustomAnimations( android.R.anim.fade_in, android.R.anim.fade_out);
        fTransaction.replace(container, fragment);
        if (addToBackStack)
            fTransaction.addToBackStack(fragment.getClass().getSimpleName());
        else
            fManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fTransaction.commit();
    }

}
