/*
 * Shows a real-name verification prompt whose text and buttons depend on the identity state stored
 * through GameStateUtils. showTip adds the fragment in a transaction posted to the UI thread, and
 * the static isShowing flag stops a second copy from being added while one is up. onCreateView
 * styles the window, takes the host activity and inflates the layout. initViews then looks up the
 * views and calls updateState, and bindListeners wires the buttons. onCancel, onDismiss and
 * onDestroy all clear the flag so the prompt can be shown again.
 */
package com.zenrotra.cjmgamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenrotra.cjmgamesdk.R;
import com.zenrotra.cjmgamesdk.entity.IdentifityEntity;
import com.zenrotra.cjmgamesdk.utils.GameStateUtils;

public class IdentifiTipDialog extends DialogFragment {
    private View rootView;
    private TextView tvTip, tvIdentifi, tvEnterGame, tvExitGame;

    /**
     * The four views must be found before updateState runs, because it sets their text and
     * visibility.
     */
    private void initViews() {
        tvTip = rootView.findViewById(R.id.cjm_identifi_tip_tvTip);
        tvIdentifi = rootView.findViewById(R.id.cjm_identifi_tip_tvIdentifi);
        tvEnterGame = rootView.findViewById(R.id.cjm_identifi_tip_tvEnterGame);
        tvExitGame = rootView.findViewById(R.id.cjm_identifi_tip_tvExitGame);
        updateState();
    }

    private void bindListeners() {
        tvIdentifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID form opens before this prompt closes, so the user moves straight from one
                // dialog to the other.
                IdentityIdDialog dialog = new IdentityIdDialog();
                dialog.showDialog(activity);
                dismissTip();
            }
        });
        tvEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTip();
            }
        });
        tvExitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is checked for null because onDestroy clears it. System.exit then
                // ends the whole process either way.
                if (activity != null) {
                    activity.finish();
                }
                System.exit(0);
            }
        });
    }

    /**
     * Reads myState and nameUpState. State 0 lowers the stored tip count by one and shows the
     * prompt. State 1 shows the verified text. State 2 resets the count to 0 and shows the minors'
     * play-time rules with only the enter button. Any other state returns at once and leaves the
     * layout's default visibility.
     */
    private void updateState() {
        IdentifityEntity entity = GameStateUtils.getActivateEntity(activity).getIdentifityEntity();
        if (entity.getMyState() == 0) {
            int tipCount = GameStateUtils.getIdentifyTipCount(activity) - 1;
            GameStateUtils.setIdentifyTipCount(activity, tipCount);
            tvTip.setText("您还未进行实名认证，登记实名信息后可深度体验!");
            // With nameUpState 1 the enter button is hidden, so the user can only verify or quit
            // the game.
            if (entity.getNameUpState() == 1) {
                tvIdentifi.setVisibility(View.VISIBLE);
                tvEnterGame.setVisibility(View.GONE);
                tvExitGame.setVisibility(View.VISIBLE);
                return;
            }
            tvIdentifi.setVisibility(View.VISIBLE);
        } else if (entity.getMyState() == 1) {
            tvTip.setText("您已实名认证");
            tvIdentifi.setVisibility(View.GONE);
        } else if (entity.getMyState() == 2) {
            GameStateUtils.setIdentifyTipCount(activity, 0);
            tvTip.setText("根据国家新闻出版署要求，严格控制未成年人使用网络游戏时段、时长。每日22时至次日8时，网络游戏企业不得以任何形式为未成年人提供游戏服务。网络游戏企业向未成年人提供游戏服务的时长，法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时，请合理安排游戏时间！");
            tvIdentifi.setVisibility(View.GONE);
            tvEnterGame.setVisibility(View.VISIBLE);
            tvExitGame.setVisibility(View.GONE);
            return;
        } else {
            return;
        }
        // Reached only from state 0 with nameUpState other than 1, or from state 1. Both leave the
        // enter button and hide exit.
        tvEnterGame.setVisibility(View.VISIBLE);
        tvExitGame.setVisibility(View.GONE);
    }

    /**
     * Clears the flag directly as well as through onDismiss, so a new showTip works at once.
     */
    public void dismissTip() {
        dismiss();
        isShowing = false;

    }

    /**
     * Static, so the host activity and the showing flag are shared by every instance of this
     * dialog.
     */
    private static Activity activity;
    private static boolean isShowing = false;

    public void showTip(Activity activity) {
        if (isShowing) {
            return;
        }
        // The static activity is assigned through an instance reference. It is cleared in
        // onDestroy and taken from the host again when the view is built.
        this.activity = activity;
        isShowing = true;
        // Posting to the UI thread lets showTip be called from any thread. commitAllowingStateLoss
        // avoids an exception if the activity has already saved its state.
        activity.runOnUiThread(() -> {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(IdentifiTipDialog.this, "IdentifiTipDialog");
            ft.commitAllowingStateLoss();
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        isShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
        activity = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With the dialog not cancelable, back and outside taps do nothing, so only the buttons
        // close it.
        setCancelable(false);
        // A dialog that the system rebuilds has not been through showTip.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.cjm_identifi_tip, container, false);
        initViews();
        bindListeners();
        return rootView;
    }
}
