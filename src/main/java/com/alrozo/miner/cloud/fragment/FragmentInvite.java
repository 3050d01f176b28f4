/*
 * Shows the user's invite code, which is the stored userid, above a banner ad, and lets the user
 * share it or copy it to the clipboard; a one-second guard drops repeated taps.
 */
package com.alrozo.miner.cloud.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.Constants;
import com.alrozo.miner.cloud.Utils.FacebookUtils;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FragmentInvite extends Fragment implements View.OnClickListener {


    View view;
    LinearLayout layout;
    FacebookUtils fbUtils;
    TextView tvInviteCode;
    ImageView ivCopy;
    ImageView ivShare, ivGoogle, ivWhatsapp, ivTwitter;
    /**
     * Set on each accepted tap and cleared by a Handler post one second later. While it is true,
     * onClick returns at once, so a double tap shares or copies only once.
     */
    boolean isClicked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_invite, container, false);
        init(view);
        return view;
    }

    void init(View view) {

        tvInviteCode = view.findViewById(R.id.tvInviteCode);
        ivCopy = view.findViewById(R.id.ivCopy);
        ivShare = view.findViewById(R.id.ivShare);
        layout = view.findViewById(R.id.adView);
        ivShare.setOnClickListener(this);
        ivCopy.setOnClickListener(this);

        fbbanner();

        // The displayed code is the stored userid, the same value that the share and copy actions
        // send.
        tvInviteCode.setText(StoreUserData.getString(getActivity(), "userid"));
    }

    public void fbbanner() {
        // Instantiate an AdView object.
        AdView adView = new AdView(getActivity(), getResources().getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    public void onClick(View view) {

        // Ignore repeated taps within one second
        if (isClicked) {
            return;
        }
        isClicked = true;
        // A new Handler per accepted tap is enough, because each one only has to post the single
        // reset one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClicked = false;
            }
        }, 1000);

        switch (view.getId()) {
            case R.id.ivShare:
                // Hands the userid to the shared Constants helper with a null third argument; that
                // helper builds the share.
                Constants.shareIntent(getActivity(), StoreUserData.getString(getActivity(), "userid"), null);
                break;
            case R.id.ivCopy:
                // Puts the plain userid on the clipboard under the label "text" and confirms it
                // with a short toast.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", StoreUserData.getString(getActivity(), "userid"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Invite Code Copied.", Toast.LENGTH_SHORT).show();
                break;
        }

    }

}
