/*
 * Holds back work that needs a host activity until the fragment is attached. runWhenAttached runs
 * the listener at once or stores it, and each onAttach overload runs the stored listener and then
 * clears it.
 */
package buildings.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class AttachAwareFragment extends Fragment {
    protected interface AttachListener {
        public void onAttached(Activity activity);
    }
    protected AttachListener pendingAttachListener;

    /**
     * Runs the listener now when an activity is attached, and otherwise on the next attach.
     */
    void runWhenAttached(AttachListener listener) {
        if (getActivity() == null) {
            // Only one listener is kept, so another call while still detached replaces this one.
            pendingAttachListener = listener;
        } else {
            listener.onAttached(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (pendingAttachListener != null) {
            pendingAttachListener.onAttached(activity);
            // Cleared after running so the listener fires once, even if both overloads are reached
            // for one attach.
            pendingAttachListener = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (pendingAttachListener != null) {
            pendingAttachListener.onAttached((Activity) context);
            pendingAttachListener = null;
        }
    }

}
