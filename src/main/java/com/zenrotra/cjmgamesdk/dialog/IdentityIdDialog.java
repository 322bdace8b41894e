/*
 * Collects a name, ID card number and phone number, checks them locally and sends them with
 * IdCardBindRequest. Both validation errors and network replies go through sendResult or the
 * handler as Message codes, so toasts and dismissal run on the thread that created the handler.
 * That is the UI thread, because initViews runs from onCreateView. On success the dialog closes.
 * If the ID is not an adult's, state 2 is saved and IdentifiTipDialog is shown. A static isShowing
 * flag lets only one form be added at a time, and the static activity and idCard fields are shared
 * with the handler.
 */
package com.zenrotra.cjmgamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotra.cjmgamesdk.R;
import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.entity.ActivateEntity;
import com.zenrotra.cjmgamesdk.entity.IdentifityEntity;
import com.zenrotra.cjmgamesdk.network.IdCardBindRequest;
import com.zenrotra.cjmgamesdk.utils.CommonUtils;
import com.zenrotra.cjmgamesdk.utils.GameStateUtils;
import com.zenrotra.cjmgamesdk.utils.IdCardUtils;

public class IdentityIdDialog extends DialogFragment {
    private View rootView;
    private EditText etIdCard, etPhone, etName;
    private TextView tvSubmit;
    private ImageView ivClose;

    private IdentifityEntity entity;

    private IdentityHandler handler;

    private void initViews() {
        // The handler is created here on the UI thread. sendResult depends on it, so it cannot be
        // called before onCreateView.
        entity = GameStateUtils.getActivateEntity(activity).getIdentifityEntity();
        handler = new IdentityHandler();
        etName = rootView.findViewById(R.id.cjm_identifi_editName);
        etIdCard = rootView.findViewById(R.id.cjm_identifi_editIdCard);
        etPhone = rootView.findViewById(R.id.cjm_identifi_editPhoneNum);
        tvSubmit = rootView.findViewById(R.id.cjm_identifi_tvSubmit);
        ivClose = rootView.findViewById(R.id.cjm_identifi_ivClose);

        // With nameUpState 1 the close button is hidden but keeps its place in the layout. Since
        // the dialog is also not cancelable, a successful submission is the only path in this
        // class that dismisses it.
        if (entity.getNameUpState() == 1) {
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Checks run in order: name, then ID, then phone. The first failure is sent as code 1004 with
     * its message. Only input that passes all three is submitted. idCard is kept in the static
     * field so the handler can check the holder's age after the reply.
     */
    private void validateAndSubmit() {
        idCard = etIdCard.getText().toString();
        String phone = etPhone.getText().toString();
        String name = etName.getText().toString();
        String msg;
        if (!CommonUtils.isValidString(name)) {
            msg = "请填写真实姓名";
        } else if (!IdCardUtils.isValidIdCard(idCard)) {
            msg = "身份证格式有误";
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            msg = "手机号格式有误";
        } else {
            submitIdentity(name, phone, idCard);
            return;
        }
        sendResult(1004, msg);
    }

    /**
     * Written by validateAndSubmit and read in the success branch of the handler.
     */
    private static String idCard;

    /**
     * The form is sent with the keys idCard, name and tel. onFail posts code 1003 with the
     * server's message. onSuccess posts an empty 1002 whose obj stays null. Either way the handler
     * moves the work onto its own thread, whatever thread calls back.
     */
    private void submitIdentity(String name, String phone, String idCard) {
        RequestParams params = RequestParams.create();
        params.put("idCard", idCard);
        params.put("name", name);
        params.put("tel", phone);

        IdCardBindRequest request = new IdCardBindRequest(activity);
        request.sendRequest(params, new OnBaseResponseListener() {
            @Override
            public void onFail(String errMessage) {
                sendResult(1003, errMessage);
            }

            @Override
            public void onSuccess(Object result) {
                handler.sendEmptyMessage(1002);
            }
        });

    }

    public void dismissDialog() {
        dismiss();
        isShowing = false;
    }

    private static Activity activity;
    private static boolean isShowing = false;

    /**
     * Unlike showTip, the activity is stored before the isShowing check, so a repeated call
     * updates it even while the form is already up.
     */
    public void showDialog(Activity activity) {
        this.activity = activity;
        if (isShowing) {
            return;
        }
        isShowing = true;
        activity.runOnUiThread(() -> {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(IdentityIdDialog.this, "IdentityIDDialog");
            ft.commitAllowingStateLoss();
        });
    }

    /**
     * onCancel, onDismiss and onDestroy all clear the flag, so a closed form can be shown again.
     */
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
        setCancelable(false);
        // A dialog that the system rebuilds has not been through showDialog.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.cjm_identification, container, false);
        initViews();
        bindListeners();
        CommonUtils.playSlideAnimation(rootView);
        return rootView;
    }

    // 1002: request succeeded, 1003: request failed, 1004: invalid input
    private class IdentityHandler extends Handler {
        // Kept here, because onDestroy clears the static activity when the form is closed before
        // the reply arrives.
        private final Activity activity = IdentityIdDialog.activity;

        /**
         * Codes 1004 and 1003 only show a toast, and 1003 adds a failure prefix to the server
         * text. Any other code is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message;
            switch (msg.what) {
                case 1004:
                    message = (String) msg.obj;
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    break;
                case 1003:
                    message = (String) msg.obj;
                    Toast.makeText(activity, "认证失败：" + message, Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    // On success the dialog is dismissed first. The following Toasts use the
                    // handler's activity.
                    dismissDialog();
                    Toast.makeText(activity, "认证成功", Toast.LENGTH_SHORT).show();
                    // A minor's ID is saved as state 2, and the tip dialog opened here reads that
                    // state from GameStateUtils.
                    if (!IdCardUtils.isAdult(idCard)) {
                        ActivateEntity activateEntity = GameStateUtils.getActivateEntity(activity);
                        activateEntity.getIdentifityEntity().setMyState(2);
                        GameStateUtils.saveActivateEntity(activity, activateEntity);
                        // Because state 2 was just saved, the new tip dialog clears the tip count
                        // and shows the minors' rules with only the enter button.
                        IdentifiTipDialog dialog = new IdentifiTipDialog();
                        dialog.showTip(activity);
                    }
                    break;
            }
        }
    }

    /**
     * obtainMessage takes a pooled Message tied to this handler. what and obj must be set before
     * sendMessage, since handleMessage switches on what and casts obj to String.
     */
    private void sendResult(int type, String msg) {
        Message message = handler.obtainMessage();
        message.obj = msg;
        message.what = type;
        handler.sendMessage(message);
    }
}
