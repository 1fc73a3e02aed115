/*
 * Builds one page of the first-run guide, picked by the integer argument stored under
 * INSTALL_ITEM. Positions 0 and 1 show a full-screen image, and position 2 shows the last layout,
 * whose button records that the guide is done and moves to MainActivity.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvanex.R;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.manager.MyActivityManager;
import com.cyvanex.utils.SharedPreferUtil;

public class InstallFragment extends Fragment {
    /**
     * The caller must supply an arguments Bundle that holds this key. Positions 0 to 2 are the
     * ones handled.
     */
    public static String INSTALL_ITEM = "install_item";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        int position = bundle.getInt(INSTALL_ITEM);
        View view;
        if (position == 2) {
            // Inflating against a temporary RelativeLayout with attachToRoot false resolves the
            // root's layout parameters without attaching the view to a parent.
            view = inflater.inflate(R.layout.fragment_install_last, new RelativeLayout(getActivity()), false);
            view.findViewById(R.id.bt_enter_install).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records completion first, then starts MainActivity, finishes the host
                    // activity and asks MyActivityManager to close the rest except home.
                    SharedPreferUtil.getInstance().setInstall();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    InstallFragment.this.startActivity(intent);
                    InstallFragment.this.getActivity().finish();
                    MyActivityManager.getInstance().finishAllExceptHome();

                }
            });
        } else {
            int[] DRAWABLE_ITEMS = {R.drawable.icon_install_page1, R.drawable.icon_install_page2};
            ImageView iv = new ImageView(getActivity());
            // The position indexes this array directly, so only 0 and 1 are valid here, and
            // position 1 shows icon_install_page2.
            iv.setImageResource(DRAWABLE_ITEMS[position]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            view = iv;
        }
        return view;
    }
}
