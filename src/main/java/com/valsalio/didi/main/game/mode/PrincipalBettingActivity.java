/*
 * initView reads the game code and link from the Intent and wires three inputs: the currency
 * picker, the amount field and confirm. initData loads the game's currencies, and the first one
 * becomes the default. Confirm runs a chain of requests: getGameOrderUniqueId fetches a request
 * id, postOrder creates the order and opens the pay password dialog, dealerOrder sends the
 * encrypted payment, and payNotify reports the result. A paid order opens the game in
 * MyWebViewActivity and closes this screen. currency, currencyList and passwordFragment are shared
 * by these steps, and each network step closes its loading dialog on every path it ends on.
 */
package com.valsalio.didi.main.game.mode;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.BaseActivity;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.ApiException;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.game.GameWebGetTokenBean;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.im.fragments.PayPwdHelper;
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1;
import com.valsalio.didi.model.AccountByVersionBean;
import com.valsalio.didi.utils.AndroidDes3Util;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.DialogUtil;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.HttpReqAddSignUtil;
import com.valsalio.didi.utils.JsonUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Posting a stake to defend as the top player of a 1-vs-1 game: pick one of the game's
 * currencies and an amount, then the order is made (game2/order, mode 1 without a topId) and paid
 * with the pay password. Once paid, the game opens to wait for challengers.
 */
public class PrincipalBettingActivity extends BaseActivity {

    /**
     * A missing extra is reset to "" in initView. gameLink is not reset, so it can stay null and
     * is passed on as the "url" extra.
     */
    private String gameCode = "";
    private String gameLink = "";
    /**
     * Filled only by getCurrency. The picker refuses to open while this list is empty.
     */
    private final ArrayList<String> currencyList = new ArrayList<>();
    /**
     * "" means no currency has been picked yet, and confirm stays disabled while it is "".
     */
    private String currency = "";
    private TextView tvCurrency;
    private EditText etAmount;
    private Button btnConfirm;
    /**
     * Created on the first order that succeeds and reused after that. dealerOrder can only be
     * reached from this dialog, so its callbacks always find the fragment set.
     */
    private PayPasswordFragment passwordFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_principal_betting;
    }

    @Override
    public void initView() {
        gameCode = getIntent().getStringExtra(PkModeActivity.GAME_CODE_KEY);
        gameLink = getIntent().getStringExtra(PkModeActivity.GAME_LINK_KEY);
        if (gameCode == null) gameCode = "";
        tvCurrency = findViewById(R.id.tv_currency);
        etAmount = findViewById(R.id.et_amount);
        btnConfirm = findViewById(R.id.btn_confirm);
        // Clicks are ignored inside the fastDoubleClick window and until the currency list has
        // loaded.
        tvCurrency.setOnClickListener(v -> {
            if (ViewUtil.INSTANCE.fastDoubleClick() || currencyList.isEmpty()) return;
            Intent intent = new Intent(mContext, SelectGameCurrencyActivity.class);
            intent.putExtra("title", getString(R.string.game_currency));
            intent.putStringArrayListExtra(PkModeActivity.GAME_CURRENCY_KEY, currencyList);
            startActivityForResult(intent, PkModeActivity.GAME_CURRENCY_REQUEST_CODE_KEY);
        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirm();
            }
        });
        // The amount is not validated again here; the enabled state set by updateConfirm is the
        // only gate.
        btnConfirm.setOnClickListener(v -> {
            if (ViewUtil.INSTANCE.fastDoubleClick()) return;
            getGameOrderUniqueId(etAmount.getText().toString().trim());
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The currency load starts here, once the views from initView exist, so setCurrency can
        // write to tvCurrency.
        getCurrency();
    }

    /** Confirm is enabled once a currency is chosen and the amount is above zero. */
    private void updateConfirm() {
        boolean valid = false;
        try {
            // An empty currency short-circuits before any parsing. Otherwise "" and "abc" throw
            // NumberFormatException, which leaves the result false. "0.00" and "-1" have a signum
            // that is not above 0, while "0.5" passes.
            valid = !TextUtils.isEmpty(currency) && new BigDecimal(etAmount.getText().toString().trim()).signum() > 0;
        } catch (NumberFormatException ignored) {
        }
        btnConfirm.setEnabled(valid);
    }

    private void setCurrency(String value) {
        // A null picker result becomes "", which also disables confirm.
        currency = value == null ? "" : value;
        tvCurrency.setText(currency);
        updateConfirm();
    }

    /** The game's currencies: each key of each object of the config's data array. */
    private void getCurrency() {
        // onError is empty, so a failed load leaves currencyList empty and the picker click does
        // nothing.
        RetrofitClient.get().getRetrofit().create(ApiService.class).getGameCurrenyConfig("1", gameCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onNext(Object data) {
                        // The untyped response is turned back into JSON text. Only text that
                        // JsonUtil.isSuccessString accepts is read further.
                        String json = GsonUtils.buildGson().toJson(data);
                        if (!JsonUtil.isSuccessString(json)) return;
                        currencyList.clear();
                        try {
                            JSONArray array = new JSONObject(json).getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // For data [{"A":..,"B":..},{"C":..}], the list becomes A, B, C in
                                // the order keys() returns them; the values are ignored.
                                Iterator<String> keys = array.getJSONObject(i).keys();
                                while (keys.hasNext()) currencyList.add(keys.next());
                            }
                        } catch (JSONException e) {
                            // A malformed entry ends the loop, but the keys already collected are
                            // kept.
                            e.printStackTrace();
                        }
                        // The first currency is preselected only when none has been chosen, so an
                        // earlier pick is not overwritten.
                        if (!currencyList.isEmpty() && TextUtils.isEmpty(currency)) setCurrency(currencyList.get(0));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getGameOrderUniqueId(final String amount) {
        // The dialog stays open into postOrder on success, and it is closed here on every failure
        // path.
        showLoadingDialog();
        RetrofitClient.get().getRetrofit().create(ApiService.class).getGameOrderUniqueId()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        // Only code "200" with a String payload continues; that string becomes the
                        // order's requestId. Anything else just closes the dialog.
                        if ("200".equals(response.getCode()) && response.getData() instanceof String) {
                            postOrder(amount, (String) response.getData());
                        } else {
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void postOrder(final String amount, String requestId) {
        // The currency is captured now, so a later pick cannot change what this order's dialog,
        // payment and balance prompt use.
        final String payCurrency = currency;
        JsonObject object = new JsonObject();
        object.addProperty("mode", 1);
        object.addProperty("code", gameCode);
        object.addProperty("amount", amount);
        object.addProperty("currency", payCurrency);
        object.addProperty("requestId", requestId);
        RetrofitClient.get().getRetrofit().create(ApiService.class).gameOrder(DataUtil.creatRequestBody(object))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.valsalio.didi.http.BaseObserver<GameOrderBean>() {
                    @Override
                    public void onSuccess(GameOrderBean data) {
                        dismissLoadingDialog();
                        // With no order data, the dialog closes and no pay dialog appears.
                        if (data == null) return;
                        if (passwordFragment == null) passwordFragment = new PayPasswordFragment();
                        // amount passed updateConfirm's BigDecimal check, so it parses as a
                        // double. The first callback pays with the password and the amount the
                        // dialog returns. The second clears the password and reports status "1",
                        // which payNotify maps to payStatus "2", so no game opens.
                        passwordFragment.showGame(getSupportFragmentManager(), "", Double.parseDouble(amount), payCurrency, 8,
                                (fragment, pwd, mount, c) -> dealerOrder(payCurrency, mount, pwd, data),
                                (code, fragment) -> {
                                    fragment.clearPassword();
                                    payNotify(data.getOrderId(), "1");
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        super.onError(e);
                    }
                });
    }

    /** Pays the stake: signed, 3DES-encrypted body to account/payAccountByEncryp. */
    private void dealerOrder(final String payCurrency, double amount, String pwd, GameOrderBean bean) {
        final String orderId = bean.getOrderId();
        // Without an order id, the method returns before anything is signed or sent.
        if (orderId == null) return;
        GamePkOrderPayBodyBean payBody = new GamePkOrderPayBodyBean();
        payBody.setAmount(amount);
        payBody.setCurrency(payCurrency);
        payBody.setSourceId(orderId);
        payBody.setUserId(SpUtil.getUserId());

        HashMap<String, Object> map = new HashMap<>();
        map.put("businessCode", "GAME");
        map.put("bizType", "GAME0001");
        map.put("accountPassword", pwd);
        map.put("orderExpireTime", bean.getOrderExpireTime());
        map.put("orderExpireTimeId", bean.getOrderExpireTimeId());
        map.put("payBody", new Gson().toJson(payBody));
        // Signed over the JSON string of payBody; the object itself is nested afterwards.
        map.put("sign", HttpReqAddSignUtil.getPaySign(map));
        map.put("payBody", payBody);
        String des = "";
        try {
            // The whole map, including sign and the nested payBody, is serialised to JSON and then
            // encoded with AndroidDes3Util.
            des = AndroidDes3Util.encode(new Gson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encoding fails, des stays "", and the method returns without a request while the pay
        // dialog stays open.
        if (des.isEmpty()) return;
        AccountByVersionBean encryptBean = new AccountByVersionBean();
        encryptBean.encryptedData = des;

        showLoadingDialog();
        RetrofitClient.get().getRetrofit().create(ApiService.class).gameDealerOrder(DataUtil.creatRequestBody(encryptBean))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new com.valsalio.didi.http.BaseObserver<GameDealerOrderResultBean>() {
                    @Override
                    public void onSuccess(GameDealerOrderResultBean result) {
                        dismissLoadingDialog();
                        // The password dialog is closed before the status is checked, so a result
                        // with no status still closes it and then stops.
                        passwordFragment.clearPassword();
                        passwordFragment.dismissAllowingStateLoss();
                        passwordFragment.hideKeyboard();
                        if (result == null || TextUtils.isEmpty(result.getStatus())) return;
                        // payNotify treats status "0" as paid and every other status as not paid.
                        payNotify(orderId, result.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        // The password is cleared on every error, so the user can type it again in
                        // the same dialog.
                        passwordFragment.clearPassword();
                        if (e instanceof ApiException) {
                            ApiException ex = (ApiException) e;
                            // For this code the pay dialog closes, and a prompt formatted with the
                            // currency offers to open AssetsCollectionActivity1 for that currency.
                            if ("isv.no_available_balance".equals(ex.getErrCode())) {
                                passwordFragment.dismissAllowingStateLoss();
                                passwordFragment.hideKeyboard();
                                DialogUtil.showDialog(mContext, getString(R.string.Universal_0279), String.format(getString(R.string.wallet_send_0035), payCurrency),
                                        true, getString(R.string.Universal_0063), getString(R.string.wallet_search_0011), false, new DialogUtil.OnBtnListener() {
                                            @Override
                                            public void onBtnConfirm(Object param) {
                                                Intent intent = new Intent(mContext, AssetsCollectionActivity1.class);
                                                intent.putExtra("currency", payCurrency);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onBtnCancel(Object param) {
                                            }
                                        });
                                return;
                            } else if (PayPwdHelper.Companion.showErrorPwdDialog(PrincipalBettingActivity.this, passwordFragment, ex.getErrCode(), ex.getErrMsg())) {
                                return;
                            }
                        }
                        // Any other error gets BaseObserver's default handling.
                        super.onError(e);
                    }
                });
    }

    /** Reports the payment; a paid stake ("0") opens the game to wait for challengers. */
    private void payNotify(String orderId, String status) {
        // "0" maps to "1" and any other value, including null, maps to "2". For example, a dealer
        // status of "0" reports payStatus "1".
        final String payStatus = TextUtils.equals(status, "0") ? "1" : "2";
        JsonObject object = new JsonObject();
        object.addProperty("orderId", orderId);
        object.addProperty("payStatus", payStatus);
        RetrofitClient.get().getRetrofit().create(ApiService.class).gamePaySuccessNotify(DataUtil.creatRequestBody(object))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PaySuccessNotifyBean>>() {
                    @Override
                    public void onNext(BaseResponse<PaySuccessNotifyBean> response) {
                        // Only a paid stake with code "200" and data opens the game; every other
                        // response ends silently.
                        if (!"1".equals(payStatus) || !"200".equals(response.getCode()) || response.getData() == null) return;
                        PaySuccessNotifyBean data = response.getData();
                        Intent intent = new Intent(mContext, MyWebViewActivity.class);
                        // The token bean is built from gameCode, the orderId from the notify
                        // response, "1", and that response's startExpireTime.
                        intent.putExtra("newGameToken", new GameWebGetTokenBean(gameCode, data.getOrderId(), "1", data.getStartExpireTime()));
                        intent.putExtra("url", gameLink);
                        intent.putExtra("web_game", true);
                        startActivity(intent);
                        // This screen is finished, so going back from the game does not return to
                        // the stake form.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();
                        // Shows the exception's message, or its toString when the message is
                        // empty.
                        Toast.makeText(mContext, TextUtils.isEmpty(msg) ? e.toString() : msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass: the picker's request code, its result code, and non-null
        // data.
        if (requestCode == PkModeActivity.GAME_CURRENCY_REQUEST_CODE_KEY && resultCode == PkModeActivity.GAME_CURRENCY_RESULT_CODE_KEY && data != null) {
            setCurrency(data.getStringExtra(PkModeActivity.GAME_CURRENCY_RESULT_KEY));
        }
    }
}
