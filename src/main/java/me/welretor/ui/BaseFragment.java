/*
 * Shared fragment helpers: one sets the host activity's action bar title, and the other swaps the
 * fragment shown in root_container, optionally recording the swap on the back stack.
 */
package me.welretor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import me.welretor.R;

public class BaseFragment extends Fragment {

    protected void setFlockActionBarTitle(int titleId) {
        setFlockActionBarTitle(getString(titleId));
    }

    protected void setFlockActionBarTitle(String title) {
        // Uses the platform action bar of the host activity, so the host must have one.
        getActivity().getActionBar().setTitle(title);
    }

    protected void nextFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.root_container, fragment);
        // With the back stack, pressing back restores the replaced fragment; without it, the
        // replacement cannot be undone by popping.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
