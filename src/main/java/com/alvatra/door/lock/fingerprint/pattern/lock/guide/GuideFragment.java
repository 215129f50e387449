/*
 * Shows one page of a user guide. newInstance packs a page tag and an image resource into the
 * fragment arguments, and onCreateView reads them back to draw the image and choose which close
 * button to show. Both buttons finish the hosting activity, so closing from any page leaves the
 * guide.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;

public class GuideFragment extends Fragment {

    private ImageView nextButton;

    /**
     * Arguments go through a Bundle rather than fields so they survive the system recreating the
     * fragment.
     */
    public static GuideFragment newInstance(String text, int img) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putInt("img", img);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_guid, container, false);
        // Requires creation through newInstance; a fragment without arguments, or with a null
        // text, throws here or at the comparison below.
        String text = getArguments().getString("text");
        ((ImageView) view.findViewById(R.id.guid_image)).setBackgroundResource(getArguments().getInt("img"));
        ImageView buttonCross = (ImageView) view.findViewById(R.id.btn_cross);
        ImageView buttonTick = (ImageView) view.findViewById(R.id.btn_tick);
        nextButton = (ImageView) view.findViewById(R.id.btn_next);

        // The last guide page shows a tick instead of a cross
        if (text.equals("f4")) {
            buttonCross.setVisibility(View.GONE);
            buttonTick.setVisibility(View.VISIBLE);
        } else {
            buttonTick.setVisibility(View.GONE);
            buttonCross.setVisibility(View.VISIBLE);
        }

        buttonCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }

        });

        buttonTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }

        });

        return view;
    }
}
