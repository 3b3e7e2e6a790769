/*
 * Builds a fragment's view on the first onCreateView call: it inflates the subclass layout, scales
 * the whole tree by the screen factor, then runs initViews and initData, so both hooks can read
 * rootView and scale. Later calls return the same rootView without rerunning the hooks.
 * openActivity applies the same slide animation as the activity helper, through the host activity.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected float scale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the view is inflated once and reused afterwards
        if (rootView == null) {
            // Passing false leaves the view unattached, so the fragment manager can add it to
            // container.
            rootView = inflater.inflate(getLayoutId(), container, false);
            scale = ScreenUtils.getRealScale(getActivity());
            ScaleUtils.scaleViewAndChildren(rootView, scale, 0);
            initViews();
            initData();
        }
        return rootView;
    }

    /**
     * 打开新的页面
     */
    protected void openActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_form_right,
                R.anim.slide_out_to_left);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();
}
