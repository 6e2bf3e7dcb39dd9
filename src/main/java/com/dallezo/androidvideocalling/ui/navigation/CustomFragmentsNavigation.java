/*
 * Keeps its own back stack as a list of fragment class names, which also serve as each fragment's
 * FragmentManager tag, with the last entry being the visible fragment. put pushes: it hides or
 * detaches the current top and adds the new fragment. back pops: it removes the top and shows,
 * attaches or recreates the one beneath. Most operations first execute pending transactions, so
 * tag lookups see the result of earlier asynchronous commits. The tag list survives activity
 * recreation only if the activity calls save and passes the saved Bundle to the constructor.
 */
package com.dallezo.androidvideocalling.ui.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Manages application back stack logic. This is used only if the default (Android's built-in back stack) logic does not fit.
 */
public class CustomFragmentsNavigation {
    public static final String BACK_STACK_TAGS = "back_stack_tags";

    /**
     * Tags in push order, root at index 0 and the visible fragment last; each tag is the pushed
     * fragment's class name.
     */
    public ArrayList<String> backStackTags = new ArrayList<>();

    public final AppCompatActivity activity;
    public final int containerViewId;

    public CustomFragmentsNavigation(AppCompatActivity activity, int containerViewId, Bundle savedInstanceState) {

        this.activity = activity;
        this.containerViewId = containerViewId;

        // A null bundle means a fresh start with an empty stack.
        if (savedInstanceState != null) {
            restore(savedInstanceState);
        }
    }

    /**
     * Fragments back stack should be saved by calling this method from your activity.
     */
    public void save(Bundle bundle) {
        bundle.putStringArrayList(BACK_STACK_TAGS, backStackTags);
    }

    /**
     * Restores the fragments back stack from the given bundle.
     */
    public void restore(Bundle bundle) {
        ArrayList<String> restored = bundle.getStringArrayList(BACK_STACK_TAGS);

        // If the bundle holds no list under BACK_STACK_TAGS, the current list is kept.
        if (restored != null) {
            backStackTags = restored;
        }
    }

    /**
     * Switches to view, described in carrying fragment. Current active view (if any)
     * is added to back stack. Each example of target fragment should have public default constructor and wrong usage will lead to an exception.
     */
    public void put(Class<? extends Fragment> fragmentClazz, Bundle args) {

        Fragment fragment;
        try {
            // Reflection needs an accessible no-argument constructor; any reflective failure
            // becomes an IllegalStateException.
            fragment = fragmentClazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("All fragments should have public argument-less constructor");
        }
        put(fragment, args);
    }

    /**
     * Switches to view, described in carrying fragment. Current active view (if any)
     * is added to back stack
     */
    public void put(Fragment carryingFragment, Bundle args) {

        carryingFragment.setArguments(args);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Flushes earlier commits so findFragmentByTag below can see a fragment added by a
        // previous put whose transaction has not run yet.
        fragmentManager.executePendingTransactions();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (!backStackTags.isEmpty()) {
            String currentFragmentBackStackTag = backStackTags.get(backStackTags.size() - 1);
            Fragment fragmentToDetach = fragmentManager.findFragmentByTag(currentFragmentBackStackTag);

            // A BackStackFragment chooses its fate: if it does not detach, it stays attached, is
            // hidden and is told it became invisible; otherwise it is detached, which destroys its
            // view until reattached. Any other fragment is always detached.
            if (fragmentToDetach instanceof CustomFragmentsNavigation.BackStackFragment) {
                BackStackFragment backStackFragment = (BackStackFragment)fragmentToDetach;

                if (!backStackFragment.shouldDetachOnHide()) {
                    ft.hide(fragmentToDetach);
                    backStackFragment.onVisibilityChnaged(false);
                }
                else {
                    ft.detach(fragmentToDetach);
                }
            }
            else if (fragmentToDetach != null) {
                ft.detach(fragmentToDetach);
            }
        }

        // The class name is the tag, which lets back rebuild the fragment through Class.forName if
        // the FragmentManager loses it.
        String currentFragmentBackStackTag = carryingFragment.getClass().getName();
        ft.add(containerViewId, carryingFragment, currentFragmentBackStackTag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

        backStackTags.add(currentFragmentBackStackTag);
    }

    public boolean back() {
        return back(false);
    }

    /**
     * Switches to previous available fragment and returns true. If there is no previous one, returns false.
     */
    public boolean back(boolean shouldExit) {

        // Example: with tags [A] and shouldExit false, back returns false and leaves A; with
        // shouldExit true, A is removed, the stack ends empty and true is returned. An empty stack
        // always returns false.
        if (backStackTags.size() < 2) {
            if (!shouldExit) return false;
            if (backStackTags.isEmpty()) return false;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment fragmentToDispose = fragmentManager.findFragmentByTag(backStackTags.get(backStackTags.size() - 1));

        if (fragmentToDispose != null) {
            ft.remove(fragmentToDispose);
        }

        backStackTags.remove(backStackTags.size() - 1);

        if (!backStackTags.isEmpty()) {
            String restoredFragmentTag = backStackTags.get(backStackTags.size() - 1);

            Fragment restoredFragment = fragmentManager.findFragmentByTag(restoredFragmentTag);

            if (restoredFragment != null) {
                if (restoredFragment instanceof CustomFragmentsNavigation.BackStackFragment) {
                    BackStackFragment backStackFragment = (BackStackFragment)restoredFragment;
                    if (!backStackFragment.shouldDetachOnHide()) {
                        ft.show(restoredFragment);
                        backStackFragment.onVisibilityChnaged(true);
                    }
                    else {
                        ft.attach(restoredFragment);
                    }
                }
                else {
                    ft.attach(restoredFragment);
                }
            }
            else {
                // The FragmentManager no longer holds this fragment, so a new instance is built
                // from its class-name tag; it gets no arguments, so the Bundle given to the
                // original put is not restored.
                try {
                    Fragment fragment = (Fragment)Class.forName(restoredFragmentTag).newInstance();
                    ft.add(containerViewId, fragment, restoredFragmentTag);
                } catch (Exception e) {
                    throw new IllegalStateException("All fragments should have public argument-less constructor");
                }
            }
        }

        // One transaction both removes the top and reveals the previous fragment, so the two
        // changes commit together.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();

        return true;
    }

    public void replaceCurrentWith(Fragment carryingFragment, Bundle args) {

        // Nothing to replace on an empty stack, and a finishing activity gets no new transaction.
        if (backStackTags.isEmpty() || activity.isFinishing()) {
            return;
        }

        carryingFragment.setArguments(args);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        String backStackTag = backStackTags.get(backStackTags.size() - 1);
        Fragment fragmentToReplace = fragmentManager.findFragmentByTag(backStackTag);

        String currentFragmentBackStackTag = carryingFragment.getClass().getName();

        if (fragmentToReplace != null) {
            ft.remove(fragmentToReplace);
        }

        ft.add(containerViewId, carryingFragment, currentFragmentBackStackTag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

        // The stack size stays the same: [A, B] replaced with C becomes [A, C], and back then
        // returns to A.
        backStackTags.set(backStackTags.size() - 1, currentFragmentBackStackTag);
    }

    /**
     * Only detached counts as closed here, so a hidden BackStackFragment still reports opened;
     * pending transactions are not flushed first.
     */
    public boolean isOpened(Class<? extends Fragment> fragmentClazz) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClazz.getName());
        return (fragment != null && !fragment.isDetached());
    }

    public boolean isBackStackEmpty() {
        return backStackTags.isEmpty();
    }

    public int getBackStackSize() {
        return backStackTags.size();
    }

    public void removeAll(boolean leaveRoot) {

        if (backStackTags.isEmpty()) return;
        if (leaveRoot && backStackTags.size() == 1) return;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        // Example: tags [A, B, C] with leaveRoot true give limit 1, so C and then B are removed,
        // each in its own transaction, and A is revealed below.
        int limit = leaveRoot ? 1 : 0;

        for (int i = backStackTags.size() - 1; i >= limit; --i) {

            Fragment fragmentToDispose = fragmentManager.findFragmentByTag(backStackTags.get(i));
            if (fragmentToDispose != null) {
                fragmentManager.beginTransaction().remove(fragmentToDispose).commit();
            }
            backStackTags.remove(i);
        }

        // The root is revealed as back would do it: shown if it is a hidden BackStackFragment that
        // does not detach, otherwise attached if it is detached.
        if (leaveRoot && !backStackTags.isEmpty()) {
            Fragment fragmentToShow = fragmentManager.findFragmentByTag(backStackTags.get(0));

            if (fragmentToShow instanceof CustomFragmentsNavigation.BackStackFragment) {
                BackStackFragment restoredFragment = (BackStackFragment)fragmentToShow;
                if (!restoredFragment.shouldDetachOnHide()) {
                    if (fragmentToShow.isHidden()) {
                        fragmentManager.beginTransaction().show(fragmentToShow).commit();
                        restoredFragment.onVisibilityChnaged(true);
                    }
                    return;
                }
            }

            if (fragmentToShow != null && fragmentToShow.isDetached()) {
                fragmentManager.beginTransaction().attach(fragmentToShow).commit();
            }
        }
    }

    public <T extends Fragment> T findFragment(Class<T> fragmentClazz, boolean allowhidden) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClazz.getName());
        if (fragment == null) return null;

        // allowhidden only lets detached fragments through; a hidden but attached fragment is
        // returned either way. The unchecked cast relies on tags always being the fragment's own
        // class name.
        if (fragment.isDetached() && !allowhidden) return null;

        return (T)fragment;
    }

    /**
     * Implemented by fragments that decide whether they are hidden and shown, or detached and
     * attached, when another fragment covers them.
     */
    public interface BackStackFragment {
        boolean shouldDetachOnHide();
        void onVisibilityChnaged(boolean isVisible);
    }
}
