/*
 * Binds Building items into list rows for a HeaderFooterAdapter and sends the three click targets
 * to the BuildingActionListener given at construction. bindItem sets every visibility on each bind
 * because holders are reused. An ad row hides the user, date, buttons and both images. A local
 * building shows its asset image in the drawee view, and any other building loads its image by id
 * through ImageLoader. setUserClickDisabled only affects rows bound after it is called, since
 * bindItem is where the flag is read.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;

import app.buildings.source.BuildingStorage;
import app.support.ImageLoader;
import buildings.ui.HeaderFooterAdapter;
import buildings.ui.ItemViewHolder;

/**
 * Rows of buildings: name, image, author, date, Review and Place. An ad row shows only the native
 * ad's headline.
 */
public class BuildingsAdapter extends HeaderFooterAdapter<Building, BuildingsAdapter.Holder> {

    /**
     * Receives the row's Building for each tap, so the caller decides what a user, Review or Place
     * tap does.
     */
    public interface BuildingActionListener {
        void onUserClick(Building building);

        void onReviewClick(Building building);

        void onPlaceClick(Building building);
    }

    private final BuildingActionListener listener;
    /**
     * Read only in bindItem, so rows already on screen keep their old author listener until they
     * are bound again.
     */
    private boolean userClickDisabled;

    public BuildingsAdapter(Context context, BuildingActionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * On one user's own list, the author link leads nowhere new.
     */
    public void setUserClickDisabled(boolean disabled) {
        this.userClickDisabled = disabled;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_building;
    }

    @Override
    protected Holder createViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void bindItem(Holder holder, final Building building, int position) {
        // Set before the ad check so that a reused row which last showed a building hides its
        // user, date and buttons when it now holds an ad.
        int buildingVisibility = building.isAd() ? View.GONE : View.VISIBLE;
        holder.user.setVisibility(buildingVisibility);
        holder.date.setVisibility(buildingVisibility);
        holder.buttons.setVisibility(buildingVisibility);
        // At most one image view is visible: an ad shows neither, a local building shows
        // localImage, and any other building shows image.
        holder.image.setVisibility(building.isAd() || building.isLocal() ? View.GONE : View.VISIBLE);
        holder.localImage.setVisibility(!building.isAd() && building.isLocal() ? View.VISIBLE : View.GONE);
        if (building.isAd()) {
            holder.name.setText(building.getNativeAd().getHeadline());
            // Returns early because an ad row has no user, date or image to fill.
            return;
        }
        holder.name.setText(building.getName());
        holder.user.setText(building.getUserName());
        holder.date.setText(building.getDate());
        if (building.isLocal()) {
            // Local buildings take their image from app assets through BuildingStorage rather than
            // loading it by id.
            holder.localImage.setImageURI(BuildingStorage.getImageAssetUri(building.getImage()));
        } else {
            ImageLoader.loadImage(building.getId(), holder.image);
        }
        // With the flag set, null replaces any author listener a reused row still carried from an
        // earlier bind.
        holder.user.setOnClickListener(userClickDisabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(building);
            }
        });
        holder.review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReviewClick(building);
            }
        });
        holder.place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlaceClick(building);
            }
        });
    }

    /**
     * Looks up the row's views once when the holder is made, so bindItem does no view searches.
     */
    static class Holder extends ItemViewHolder {
        final TextView name, user, date;
        final ImageView image;
        final SimpleDraweeView localImage;
        final View buttons, review, place;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            user = view.findViewById(R.id.user);
            date = view.findViewById(R.id.date);
            image = view.findViewById(R.id.image);
            localImage = view.findViewById(R.id.local_image);
            buttons = view.findViewById(R.id.buttons);
            review = view.findViewById(R.id.review_btn);
            place = view.findViewById(R.id.place_btn);
        }
    }
}
