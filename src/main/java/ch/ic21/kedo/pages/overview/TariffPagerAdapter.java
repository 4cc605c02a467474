/*
 * Supplies a view pager with one page fragment per tariff suggestion in the list given at
 * construction. getItem builds a fresh page from the suggestion at that position, passing the
 * position and the suggestion's comparison and tariff ids. getCount treats a null list as empty.
 * The adapter also acts as an image-loader callback that uses the request tag to look up a page in
 * fragmentsById.
 */
package ch.ic21.kedo.pages.overview;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TariffPagerAdapter extends FragmentStatePagerAdapter implements ImageLoader.ImageCallback {

    private List<TariffSuggestion> suggestions = new ArrayList<TariffSuggestion>();
    private final FragmentManager fragmentManager;
    private final Map<Long, TariffPageFragment> fragmentsById = new HashMap<Long, TariffPageFragment>();

    public TariffPagerAdapter(FragmentManager fm, List<TariffSuggestion> suggestions) {
        super(fm);
        this.fragmentManager = fm;
        this.suggestions = suggestions;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageKey, Object tag, boolean isCached) {
        DeviceInfo deviceInfo = (DeviceInfo) tag;
        // The tag handed to the image loader must be a DeviceInfo, or the cast fails; its deviceId
        // is the key into fragmentsById.
        TariffPageFragment foundFragment = fragmentsById.get(deviceInfo.deviceId);
        if (foundFragment != null) {
        }
    }


    @Override
    public Fragment getItem(int position) {
        // The position indexes straight into the suggestion list, so it must be below getCount().
        TariffSuggestion suggestion = suggestions.get(position);
        return TariffPageFragment.newInstance(position, suggestion.comparisonId, suggestion.tariffId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list yields 0 pages instead of failing. For example, 3 suggestions give 3 pages.
        return suggestions == null ? 0 : suggestions.size();
    }


}
