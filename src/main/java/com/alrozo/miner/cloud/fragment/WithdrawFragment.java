/*
 * Lets the user request a withdrawal of 0.01 BTC to a typed wallet address. A runnable mirrors the
 * stored "balance" into the screen every second. Submit first requires a balance of at least 0.01,
 * withDraw requires a non-blank address, and callWithDrawApi sends the stored user id and the
 * address with a spinner showing. A reply with status "1" deducts 0.01 from the stored balance,
 * and the server's msg is shown as a toast in both cases.
 */
package com.alrozo.miner.cloud.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawFragment extends Fragment {

    private ImageView imageView_withdraw_back;
    private EditText editText_withdraw_wallet_address;
    private Button button_withdraw_submit;
    private TextView textView_redeem_balance;
    private SpotsDialog dialog;
    /**
     * Shows at most eleven fraction digits with trailing zeros dropped.
     */
    private DecimalFormat format = new DecimalFormat("#.###########");
    private Handler handler = new Handler();
    LinearLayout layout;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops once the fragment is detached, because nothing is posted again.
            if (getActivity() != null) {
                textView_redeem_balance.setText(format.format(StoreUserData.getDouble(getActivity(), "balance")));
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_withdraw_in, container, false);
        dialog = new SpotsDialog(getActivity());
        initView(v);
        return v;
    }

    private void initView(View v) {
        imageView_withdraw_back = v.findViewById(R.id.imageView_withdraw_back);
        imageView_withdraw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the back stack returns to the screen that added this fragment with
                // addToBackStack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        textView_redeem_balance = v.findViewById(R.id.textView_redeem_balance);
        layout=v.findViewById(R.id.adView);
        editText_withdraw_wallet_address = v.findViewById(R.id.editText_withdraw_wallet_address);
        button_withdraw_submit = v.findViewById(R.id.button_withdraw_submit);
        // The balance is set once here so the text is filled before the first runnable tick.
        textView_redeem_balance.setText(format.format(StoreUserData.getDouble(getActivity(), "balance")));
        handler.post(runnable);


        // A single-line text field using the email-address variation of the keyboard.
        editText_withdraw_wallet_address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText_withdraw_wallet_address.setText("");
        editText_withdraw_wallet_address.setHint("Enter Bitcoin wallet address");


        button_withdraw_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0.01 is the same amount that a successful reply later deducts, so the stored
                // balance does not drop below zero at that point.
                if (StoreUserData.getDouble(getActivity(), "balance") >= 0.01) {
                    withDraw();
                } else {
                    Toast.makeText(getActivity(), "You Don't have enough BTC balance to withdraw required 0.01 BTC.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void withDraw() {
        // A blank or whitespace-only address is rejected, but the untrimmed text is what gets
        // sent.
        if (editText_withdraw_wallet_address.getText().toString().trim().isEmpty()) {
            editText_withdraw_wallet_address.setError("Please enter your payment detail.");
            editText_withdraw_wallet_address.requestFocus();
        } else {

            callWithDrawApi(editText_withdraw_wallet_address.getText().toString());

        }
    }

    private void callWithDrawApi(String walletAddress) {

        // Guards against showing the spinner twice if submit is tapped again while a request is
        // pending.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        try {
            // The endpoint name, the stored "userid" and the typed address are passed to
            // withdrawBitcoin.
            ServiceGenerator.createService(API.class, false)
                    .withdrawBitcoin
                            ("bt_makerequest.php",
                                    StoreUserData.getString(getActivity(), "userid"), walletAddress)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            try {
                                // A missing body or a reply that is not JSON with status and msg
                                // throws here and is caught below, so only the spinner closes.
                                String resp = response.body().string();
                                Log.d("withdrawBitcoin", "res" + resp);
                                JSONObject object = new JSONObject(resp);
                                // Status is compared as the string "1"; with a balance of 0.015 a
                                // success stores 0.005.
                                if (object.getString("status").equals("1")) {
                                    Double oldValue = StoreUserData.getDouble(getActivity(), "balance");
                                    StoreUserData.setDouble(getActivity(), "balance", (oldValue - 0.01));
                                    try {
                                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();

                        }
                    });
        } catch (Exception e) {
            // Failures while building or queuing the request are logged and the spinner stays as
            // it is.
            e.printStackTrace();
        }
    }
}
