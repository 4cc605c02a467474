/*
 * Swaps page fragments in one container of an activity and tracks which page is on screen, so back
 * navigation can restore it. Each transaction added to the back stack is recorded in a map from
 * its back stack entry id to the page showing before it. goBack and popBackTo read and remove
 * these records as they pop the fragment manager's stack. Fragments are tagged with their page's
 * enum name, which is how findFragment and getCurrentFragment locate them. The navigator registers
 * as a back stack listener on construction but takes no action on changes.
 */
package ch.ic21.kedo.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentNavigator implements FragmentManager.OnBackStackChangedListener {

    private static final Logger LOG = LoggerFactory.getLogger("FragmentNavigator");

    private final FragmentActivity activity;
    private final int containerId;
    /**
     * Maps a back stack entry id returned by commit to the page shown before that transaction;
     * popping that entry returns to this page. For example, if showing PROFILES from HOME commits
     * as id 4, the map holds 4 -> HOME. The first page shown with addToBackStack stores null,
     * because currentPage starts unset.
     */
    private final SparseArray<FragmentPageEnum> pageByBackStackId;
    /**
     * The page believed to be on screen. It is null until the first showPage and after a back step
     * whose entry could not be found.
     */
    private FragmentPageEnum currentPage;

    public FragmentNavigator(FragmentActivity activity, int containerId) {
        super();
        this.activity = activity;
        this.containerId = containerId;
        this.pageByBackStackId = new SparseArray<>();
        activity.getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Replaces the container content with the fragment, tagged with its page name, unless that
     * page is already current. A null currentPage never equals a target, so the first call always
     * shows its page. A record is stored only when addToBackStack is set, since only then does
     * commit return a back stack entry id.
     */
    public void showPage(BaseFragment fragment, boolean addToBackStack) {
        // show the target page (unless we are there already)
        final FragmentPageEnum target = fragment.getPage();
        if (!target.equals(currentPage)) {
            // create a fragment transaction
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (addToBackStack) {
                transaction.addToBackStack(target.name());
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // add or replace the page fragment
            transaction.replace(containerId, fragment, target.name());
            int id = transaction.commit();
            if (addToBackStack) {
                // The previous page is stored under the new id. currentPage must be updated after
                // this line, not before, or the record would point at the new page.
                pageByBackStackId.put(id, currentPage);
            }
            currentPage = target;
        }
    }

    /**
     * Unwinds the stack to the transaction that left backTo, then shows the fragment. Both steps
     * are skipped when the target page is already current.
     */
    public void navigateBackThenShow(BaseFragment fragment, FragmentPageEnum backTo, boolean addToBackStack) {
        // show the target page (unless we are there already)
        final FragmentPageEnum target = fragment.getPage();
        if (!target.equals(currentPage)) {
            popBackTo(backTo);
            showPage(fragment, addToBackStack);
        }
    }

    /**
     * When the back stack has entries, the current fragment may consume the press. Otherwise the
     * top entry's recorded page becomes current, its record is dropped and the stack is popped;
     * with an empty stack the user is sent to the home screen instead. Example: map {4: HOME, 5:
     * PROFILES} with USAGE_TABS current; top entry id 5 makes PROFILES current and leaves {4:
     * HOME}.
     */
    public void goBack() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // let the fragment override going back if it wants to
            BaseFragment currentPage = getCurrentFragment();
            boolean backPressHandled = false;
            if (currentPage != null) {
                backPressHandled = currentPage.onBackPressed();
            }
            if (!backPressHandled) {
                // get the current back stack entry from top
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                // Kept so the page can be restored if popping fails.
                final FragmentPageEnum leavingPage = this.currentPage;
                if (entry != null) {
                    this.currentPage = pageByBackStackId.get(entry.getId());
                } else {
                    this.currentPage = null;
                    LOG.warn("FragmentNavigator", "Could not determine new current page when going back in back stack");
                }
                int backIndex = entry != null ? pageByBackStackId.indexOfKey(entry.getId()) : indexOfPage(this.currentPage);
                // Without a record the stack is not popped, and currentPage stays at what was set
                // above.
                if (backIndex >= 0) {
                    // get the back stack entry id before we change it
                    int backStackEntryId = pageByBackStackId.keyAt(backIndex);
                    // clear the entry we are leaving
                    pageByBackStackId.remove(backStackEntryId);
                    try {
                        // backstack is handled by the fragment manager
                        fragmentManager.popBackStack();
                    } catch (IllegalStateException ex) {
                        // restore the mapping and current page so they match what is displayed
                        pageByBackStackId.put(backStackEntryId, this.currentPage);
                        this.currentPage = leavingPage;
                        LOG.warn("Could not pop back stack when going back", ex);
                    }
                } else {
                    LOG.error("Back stack position was not found for page: " + this.currentPage);
                }
            }
        } else {
            goToHome();
        }
    }

    /**
     * Pops every recorded transaction, from the top down to and including the one that left
     * backTo, so backTo becomes current. The loop treats mapping index i and back stack position i
     * as the same transaction. It counts down so that removing record i does not shift the indices
     * still to visit. The current fragment's onBackPressed is called, but the pop happens whatever
     * it returns.
     */
    public void popBackTo(FragmentPageEnum backTo) {
        // just pop off entries until
        // the back entry has reached the
        // found value of backTo
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Gets the first index whose record equals backTo. A result of -1 means backTo was
            // never left through the back stack.
            int backIndex = indexOfPage(backTo);
            if (backIndex >= 0) {
                int backStackEntryId = pageByBackStackId.keyAt(backIndex);
                // let the fragment override going back if it wants to
                BaseFragment currentPage = getCurrentFragment();
                if (currentPage != null) {
                    currentPage.onBackPressed();
                }
                // count down from the outside in
                for (int i = pageByBackStackId.size() - 1; i >= backIndex; i--) {
                    // Records at positions beyond the fragment manager's entry count are skipped
                    // and kept.
                    if (i < fragmentManager.getBackStackEntryCount()) {
                        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                        if (entry != null) {
                            this.currentPage = pageByBackStackId.get(entry.getId());
                        } else {
                            this.currentPage = null;
                            Log.w("FragmentNavigator", "Could not determine new current page when going back in back stack");
                        }
                        int entryId2 = pageByBackStackId.keyAt(i);
                        pageByBackStackId.remove(entryId2);
                    }
                }
                // backstack is handled by the fragment manager
                fragmentManager.popBackStackImmediate(backStackEntryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                LOG.error("Tried to go back, but specific page not on back stack: " + backTo);
            }
        } else {
            LOG.error("Nothing on the back stack, but tried to go back to: " + backTo);
        }
    }

    @Override
    public void onBackStackChanged() {
        // no special action needed
    }

    public FragmentPageEnum getCurrentPage() {
        return currentPage;
    }

    /**
     * Null when there is no current page or the fragment under its tag is not a BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        return findFragment(currentPage);
    }

    public BaseFragment findFragment(FragmentPageEnum page) {
        if (page != null) {
            Fragment frag = activity.getSupportFragmentManager().findFragmentByTag(page.name());
            if (frag instanceof BaseFragment) {
                return (BaseFragment)frag;
            }
        }
        return null;
    }

    /**
     * A linear scan comparing by identity. A null page matches the record stored for the first
     * page shown.
     */
    private int indexOfPage(FragmentPageEnum page) {
        int result = -1;
        for (int i = 0; i < pageByBackStackId.size(); i++) {
            int id = pageByBackStackId.keyAt(i);
            FragmentPageEnum onPage = pageByBackStackId.get(id);
            if (onPage == page) {
                return i;
            }
        }
        return result;
    }

    /**
     * Launches the device home screen with a main/home intent; the activity is not finished here.
     */
    private void goToHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
    }

}
