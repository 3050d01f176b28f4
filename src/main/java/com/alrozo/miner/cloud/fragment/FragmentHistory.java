/*
 * Shows the user's withdrawal history in a RecyclerView with a banner ad. initView wires the
 * views, creates the adapter over listItem and then calls getHistory, which enqueues
 * withdrawHistory with the stored user id. When the response status is "1", the data is appended
 * to listItem and the adapter is notified; a progress dialog covers the request and is dismissed
 * on success or failure. The back icon calls the activity's back handling, which pops the
 * transaction that added this fragment.
 */
package com.alrozo.miner.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.adapter.HistoryAdapter;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.model.HistoryResp;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHistory extends Fragment implements View.OnClickListener {
    View view;
    RecyclerView rvHistory;
    /**
     * The adapter holds this same list object, so appending here and calling notifyDataSetChanged
     * is enough to update the rows.
     */
    List<HistoryResp.DataBean> listItem = new ArrayList<>();
    HistoryAdapter historyAdapter;
    ImageView ivBack;
    LinearLayout layout;
    SpotsDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, container, false);
        initView(view);

        return view;
    }

    void initView(View view) {
        rvHistory = view.findViewById(R.id.rvHistory);
        rvHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        ivBack = view.findViewById(R.id.ivBack);
        layout = view.findViewById(R.id.adView);
        ivBack.setOnClickListener(this);
        fbbanner();
        // Must exist before getHistory runs, since the request shows it straight away.
        dialog = new SpotsDialog(getActivity());
        // The adapter is set before the request starts so the callback always has an adapter to
        // notify.
        historyAdapter = new HistoryAdapter(getActivity(), listItem);
        rvHistory.setAdapter(historyAdapter);
        getHistory();
        showFullAd();

    }

    public void fbbanner() {
        com.facebook.ads.AdView adView =
                new com.facebook.ads.AdView(getActivity(), getResources().getString(R.string.fbbanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.loadAd();
    }

    void getHistory() {
        // The isShowing checks keep show and dismiss from being called twice on the same dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        try {
            ServiceGenerator.createService(API.class, false)
                    .withdrawHistory("bt_withdraw_history.php", StoreUserData.getString(getActivity(), "userid"))
                    .enqueue(new Callback<HistoryResp>() {
                        @Override
                        public void onResponse(Call<HistoryResp> call, Response<HistoryResp> response) {
                            // The dialog is dismissed before the body is parsed, so it closes even
                            // if parsing throws.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                // A null body from a non-2xx response throws here, the catch below
                                // logs it, and the list stays as it was; a status other than "1"
                                // also adds nothing.
                                if (response.body().getStatus().equals("1")) {
                                    // addAll appends rather than replaces, and
                                    // notifyDataSetChanged then redraws every row.
                                    listItem.addAll(response.body().getData());
                                    historyAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<HistoryResp> call, Throwable t) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            // This catches only errors raised while building or enqueuing the call; network and
            // HTTP failures come back through the callbacks.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // getActivity returns null once the fragment is detached, so the check avoids a
                // crash on a late click.
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
        }
    }
    void showFullAd() {
    }
}
