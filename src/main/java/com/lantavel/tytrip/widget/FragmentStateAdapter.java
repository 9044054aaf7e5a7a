/*
 * Pages a ViewPager with fragments that are removed, not just detached, when scrolled away,
 * keeping each removed page's saved instance state so the page can be recreated later. Two
 * position-indexed lists are shared by all callbacks: fragments holds the live fragment for each
 * position, and savedStates holds the state captured when a position was destroyed. Both lists are
 * padded with nulls as positions grow. instantiateItem and destroyItem only queue adds and removes
 * on one shared transaction, which finishUpdate commits and executes, so each pager update cycle
 * must end with finishUpdate. saveState and restoreState carry both lists through a Bundle.
 */
package com.lantavel.tytrip.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.tytrip.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class FragmentStateAdapter extends PagerAdapter {
    private AppLogger logger = new AppLogger(FragmentStateAdapter.class);
    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by the first add or remove of an update cycle and cleared by finishUpdate.
     * Null means nothing is pending.
     */
    private FragmentTransaction curTransaction = null;

    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tracks the page last given the user-visible hint, so at most one page holds it at a time.
     */
    private Fragment currentPrimary = null;

    public FragmentStateAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Must return a new, not yet added fragment for the position. instantiateItem applies any
     * saved state to it before adding it.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do.

        if (fragments.size() > position) {
            // A non-null entry means a fragment is already added for this position, so it is
            // returned without touching the transaction.
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);

        logger.error("Adding item #" + position + ": f=" + fragment);

        // State saved when this position was last destroyed is restored into the new fragment.
        // setInitialSavedState only takes effect before the fragment is added, which is why it
        // precedes the add below.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }

        // Pads with nulls so set() can address the position. For position 3 and a list of size 1,
        // entries 1 through 3 are added.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        // Every new page starts hidden. setPrimaryItem later flags the page the user is actually
        // on.
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);

        // The add is only queued; the fragment is not attached until finishUpdate commits.
        curTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        logger.error("Removing item #" + position + ": f=" + object + " v=" + ((Fragment) object).getView());

        while (savedStates.size() <= position) {
            savedStates.add(null);
        }

        // State must be captured before the remove is queued, while the fragment is still added.
        // The null entry makes a later instantiateItem build a fresh fragment for this position.
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        fragments.set(position, null);

        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes. Passing null clears the current primary's hint
        // and leaves no primary page.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state. executePendingTransactions then runs it at once, so the fragments' views
            // exist before the pager lays them out.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment whose root view it is.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The result stays null when there are neither saved states nor added fragments, so the
        // pager stores nothing.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }

        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Each added fragment is stored by the FragmentManager under "f" plus its
                // position, for example "f2" for position 2. restoreState parses the digits back
                // into the index.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }

        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle, discarding anything the adapter held before.
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }

            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // The fragment keys start with "f", while the "states" entry does not and is
                // skipped. For "f2" the index is 2, and entries 0 and 1 are padded with null.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        fragments.set(index, f);
                    } else {
                        // When the manager returns no fragment for a key, that position stays
                        // null, so instantiateItem will build it again.
                        logger.warn("Bad fragment at key " + key);
                    }
                }
            }
        }
    }

}
