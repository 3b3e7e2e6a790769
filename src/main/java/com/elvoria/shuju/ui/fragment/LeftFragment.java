/*
 * Side menu fragment whose two rows open the about screen or show an exit dialog.
 * LeftFragment_ViewBinding routes clicks on rl_about and rl_exit to onClick.
 */
package com.elvoria.shuju.ui.fragment;

import android.view.View;

import butterknife.OnClick;

import com.elvoria.shuju.R;
import com.elvoria.shuju.base.BaseFragment;
import com.elvoria.shuju.ui.activity.AboutUsActivity;
import com.elvoria.shuju.view.dialog.ExitDialog;

public class LeftFragment extends BaseFragment {
    private ExitDialog exitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The annotation lists no ids. The ids handled are the ones LeftFragment_ViewBinding
     * registers, and any other id falls through the switch with no action.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_about:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.rl_exit:
                // The dialog is built with getActivity() on the first click and reused on every later click.
                if (exitDialog == null) {
                    exitDialog = new ExitDialog(getActivity(), R.style.dialog);
                }
                    exitDialog.show();

                break;
        }
    }
}
