/*
 * Builds the pager's fragments and tab titles from Cat's parallel id and name arrays, using the
 * page position to index both. Only the visible fragment is resumed.
 */
package app.ui.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galsano.buildingsforminecraftpe.data.Cat;

import app.ui.buildings.BuildingListFragment;
import app.ui.buildings.MyBuildingFragment;

/**
 * One tab per category; the last one lists the signed-in user's own buildings.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        return Cat.ids().length;
    }

    @Override
    public Fragment getItem(int position) {
        // The last position gets the user's own list instead of a category. For example, with 5
        // ids, positions 0 to 3 are categories and 4 is "mine", and its title still comes from
        // Cat.ids()[4].
        if (position == getCount() - 1) {
            return MyBuildingFragment.newInstance();
        }
        return BuildingListFragment.newInstance(Cat.names()[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(Cat.ids()[position]);
    }
}
