/*
 * Base for fragments that inflate their layout once and cache it in mView. onCreateView inflates
 * only while mView is null, scales the tree by the screen factor, then runs initView and initData,
 * so later calls, such as a return from the back stack, reuse the same view without binding it
 * again. startActivity mirrors the activity helper's slide-in transition.
 */
package com.elvoria.shuju.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;

public abstract class BaseFragment extends Fragment {
    protected View mView;
    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initData();
    protected float factor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(getLayoutResId(), container, false);
            factor = ScreenUtils.getRealScale(getActivity());
            ScaleUtils.scaleViewAndChildren(mView, factor, 0);
            initView();
            initData();
        }
        return mView;
    }
    protected void startActivity(Class cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_form_right, R.anim.slide_out_to_left);
    }
}
