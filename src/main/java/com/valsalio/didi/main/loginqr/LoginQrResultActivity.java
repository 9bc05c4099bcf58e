/*
 * Runs the phone side of a QR login to a PC in one of two modes, chosen by the "type" extra. With
 * type 0, it parses uuid, deviceName and pub_key from the scanned string and reports the scan
 * through the presenter. On confirm, it may encrypt this device's identity key pair for the PC
 * before confirming the login. With type 1 or higher, it shows only a logout button for an
 * existing PC session. Presenter callbacks store the server status in a shared field, and that
 * field decides what the confirm button does next.
 */
package com.valsalio.didi.main.loginqr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.home.BaseActivity;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.ListDataSave;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.showStringDialog;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECKeyPair;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.signalservice.internal.crypto.ProvisioningCipher;

public class LoginQrResultActivity extends BaseActivity<LoginQrResultPresenter> implements LoginQrResultContract.View {

    @BindView(R.id.tongbu_checkbox)
    CheckBox tongbuCheckbox;
    @BindView(R.id.login_shixiao)
    TextView loginShixiao;
    @BindView(R.id.login_confirm)
    TextView loginConfirm;
    @BindView(R.id.login_cancer)
    TextView loginCancer;
    @BindView(R.id.login_type)
    TextView loginType;
    @BindView(R.id.login_deatail)
    ImageView login_deatail;
    @BindView(R.id.login_out_confirm)
    TextView login_out_confirm;
    @BindView(R.id.tongbu_relative)
    RelativeLayout tongbu_relative;


    /**
     * This request code is used by StartThisAct(Activity, String). The caller gets
     * LOGIN_QR_RESULT_CODE back when confirm is tapped while status is not 1.
     */
    public static int LOGIN_QR_REQUEST_CODE = 1000;
    public static int LOGIN_QR_RESULT_CODE = 1001;

    private String qrDetail = "";
    /**
     * These fields stay empty strings when the scanned text lacks the matching key.
     */
    private String uuid = "";
    private String deviceName = "";
    private String pub_key = "";
    /**
     * Holds the status from the last scan or confirm response, and is 0 until the first response
     * arrives. A value of 1 makes confirm send the login; any other value makes confirm return a
     * result and close.
     */
    private int status = 0;
    /**
     * 0 means scan-confirm mode. 1 and other values of 1 or more mean session-management mode, and
     * each picks its own title and logout texts.
     */
    private int type = 0;


    @Override
    protected LoginQrResultPresenter createPresenter() {
        return new LoginQrResultPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_qr_result;
    }

    /**
     * 用于登录PC的界面
     */
    public static void StartThisAct(Activity context, String url) {
        Intent intent = new Intent(context, LoginQrResultActivity.class);
        // The extra key must match the "qrdeatail" string that initData reads back.
        intent.putExtra("qrdeatail", url);
        context.startActivityForResult(intent, LOGIN_QR_REQUEST_CODE);
    }

    /**
     * 用于设置在PC登录后的界面，用于管理PC
     */
    public static void StartThisAct(Context context, int type) {
        Intent intent = new Intent(context, LoginQrResultActivity.class);
        intent.putExtra("type", type);
        // Started without a result, since management mode never calls setResult.
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).statusBarView(findViewById(com.didi.message.R.id.status_bar_view)).statusBarDarkFont(false).init();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            qrDetail = b.getString("qrdeatail");
        }
        // Without the extra, type defaults to 0, which selects scan-confirm mode.
        type = getIntent().getIntExtra("type", 0);
        // Management mode hides confirm, cancel and detail and shows only the logout button. The
        // sync row becomes INVISIBLE, so it keeps its space in the layout.
        login_out_confirm.setVisibility(type >= 1 ? View.VISIBLE : View.GONE);
        loginConfirm.setVisibility(type >= 1 ? View.GONE : View.VISIBLE);
        login_deatail.setVisibility(type >= 1 ? View.GONE : View.VISIBLE);
        loginCancer.setVisibility(type >= 1 ? View.GONE : View.VISIBLE);
        tongbu_relative.setVisibility(type >= 1 ? View.INVISIBLE : View.VISIBLE);
        if (type >= 1) {
            // Both theme branches pick the same drawable.
            login_out_confirm.setBackgroundResource(SpUtil.getTheme() ? R.drawable.login_out_button_bg : R.drawable.login_out_button_bg);
            if (type == 1) {
                loginType.setText(getString(R.string.login_pc_0007));
                login_out_confirm.setText(getString(R.string.login_pc_0009));
            } else {
                loginType.setText(getString(R.string.login_pc_0008));
                login_out_confirm.setText(getString(R.string.login_pc_0010));
            }

        } else {
            // Example: "x?uuid=42&deviceName=win&pub_key=AbC" splits into three segments, giving
            // uuid "42", deviceName "win" and pub_key "AbC". Each segment is matched by the first
            // contains test it passes. split("=")[1] keeps only the text between the first and
            // second '='.
            String[] array = qrDetail.split("&");
            for (int i = 0; i < array.length; i++) {
                if (array[i].contains("uuid=")) {
                    uuid = array[i].split("=")[1];
                } else if (array[i].contains("deviceName=")) {
                    deviceName = array[i].split("=")[1];
                } else if (array[i].contains("pub_key=")) {
                    pub_key = array[i].split("=")[1];
                }
            }
            // Any deviceName other than "darwin" or "win" leaves the title text from the layout.
            if (deviceName.equals("darwin")) {
                loginType.setText(getString(R.string.login_pc_0013));
            } else if (deviceName.equals("win")) {
                loginType.setText(getString(R.string.login_pc_0014));
            }
            // Reports the scan to the server. The answer comes back in sendQrDataResult.
            mPresenter.sendQrData(uuid);
        }
    }


    @Override
    public void sendQrDataResult(BaseResponse<ScanBean> data) {
        // Status 1 shows the sync checkbox and the cancel button and hides the notice text. Any
        // other status shows the notice and swaps the confirm label.
        status = data.getData().getStatus();
        loginShixiao.setText(getString(R.string.login_pc_0003));
        tongbuCheckbox.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        loginShixiao.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
        loginCancer.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        loginConfirm.setText(getString(status == 1 ? R.string.Universal_0054 : R.string.login_pc_0006));
    }

    @Override
    public void confirmDataResult(BaseResponse<ScanBean> data) {
        status = data.getData().getStatus();
        loginShixiao.setText(getString(R.string.login_pc_0004));
        tongbuCheckbox.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        loginShixiao.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
        loginCancer.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        loginConfirm.setText(getString(status == 1 ? R.string.Universal_0054 : R.string.login_pc_0006));
        // A successful confirmation (status 1) closes the screen. Other statuses stay open, with
        // the notice shown.
        if (status == 1) finish();
    }

    @Override
    public void pcLoginOutResult() {
        // Clears the shared PC login flag, saves "0" under "pc_status" and posts event 131 with
        // "0" so subscribers can update before the screen closes.
        MainActivity.pc_Login_Type = 0;
        ListDataSave.setValue(mContext, "pc_status", "0");
        EventBus.getDefault().post(new EventBusBean(131, "0"));
        finish();
    }

    @OnClick({R.id.login_close, R.id.login_confirm, R.id.login_cancer, R.id.login_deatail, R.id.login_out_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_close:
            case R.id.login_cancer:
                finish();
                break;
            // The confirm button does two jobs. With status 1 it confirms the login. Otherwise it
            // hands LOGIN_QR_RESULT_CODE to the caller and closes.
            case R.id.login_confirm:
                if (status == 1) {
                    // 获取存放的公私钥
                    ResultModel resultModel = null;
                    // Key sync is only considered once the signal keys have been uploaded and the
                    // signed prekey is registered. Otherwise the plain login is sent with no body.
                    if (SpUtil.getIsUploadSignalKeys() && TextSecurePreferences.isSignedPreKeyRegistered(MainAppBase.getContext())) {
                        // Sync needs the checkbox ticked and a non-empty PC key. Without either,
                        // resultModel stays null and the plain login endpoint is used.
                        if (tongbuCheckbox.isChecked() && !StringUtil.isEmptyOrNull(pub_key)) {
                            try {
                                // 解码PC端的公钥
                                ECPublicKey pubKey = Curve.decodePoint(Base64.decode(pub_key), 0);
                                // A new key pair is made on each confirm. Its private half goes to
                                // encrypt_didi together with the PC key, and its public half is
                                // sent next to the ciphertext.
                                ECKeyPair WZ = Curve.generateKeyPair();
                                IdentityKeyPair ourIdentity = IdentityKeyUtil.getIdentityKeyPair(LoginQrResultActivity.this);
                                ProvisioningCipher cipher = new ProvisioningCipher(pubKey);
                                KeyModel keyModel = new KeyModel();
                                // The identity private and public keys are each serialized and
                                // Base64-encoded into KeyModel, which is turned into JSON bytes
                                // and encrypted.
                                keyModel.setMyPrivateKey(Base64.encodeBytes(ourIdentity.getPrivateKey().serialize()));
                                keyModel.setMyPublicKey(Base64.encodeBytes(ourIdentity.getPublicKey().serialize()));
                                byte[] cipherText = cipher.encrypt_didi(new Gson().toJson(keyModel).getBytes(), WZ.getPrivateKey());
                                resultModel = new ResultModel();
                                resultModel.setPub_key(Base64.encodeBytes(WZ.getPublicKey().serialize()));
                                resultModel.setResult(Base64.encodeBytes(cipherText));
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        byte[] body = null;
                        // The JSON bytes of ResultModel are Base64-encoded again by the presenter
                        // into the "body" field.
                        if (resultModel != null) body = new Gson().toJson(resultModel).getBytes();
                        mPresenter.confirmData(uuid, body);
                    } else {
                        mPresenter.confirmData(uuid, null);
                    }
                } else {
                    setResult(LOGIN_QR_RESULT_CODE);
                    finish();
                }
                break;
            case R.id.login_deatail:
                LoginQrDetailActivity.StartThisAct(this);
                break;
            case R.id.login_out_confirm: // 弹窗提示是否要退出PC登录
                // Logs out only if the dialog returns true. The empty argument is not read by
                // pcLoginOut, which takes the device name from MainActivity.pc_Login_Type.
                showStringDialog.showStringDialog(this, "", getString(R.string.personal_0045), getString(type == 1 ? R.string.login_pc_0011 : R.string.login_pc_0012), true, false, result -> {
                    if (result) mPresenter.pcLoginOut("");
                });
                break;
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        closeLoadingDialog();
    }
}
