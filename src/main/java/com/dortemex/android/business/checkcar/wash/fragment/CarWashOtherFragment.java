/*
 * Test fragment that shows a single text value passed through its arguments in a TextView;
 * newInstance stores the value, and onCreateView inflates the layout once and binds the text.
 */
package com.dortemex.android.business.checkcar.wash.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortemex.android.business.base.view.fragment.BaseFragment;
import com.dortemex.android.business.checkcar.R;

/**
 * test
 */
public class CarWashOtherFragment extends BaseFragment {
    /**
     * Inflated once and reused, so the text is read from the arguments and set only on the first
     * onCreateView.
     */
    private View view;
    private String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (null == view) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.business_checkcar_fragment_other_test, null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                text = bundle.getString("text");
            }
            initView();
        }
        return view;
    }


    /**
     * The value goes into the arguments Bundle so it is restored if the fragment is recreated; a
     * null value leaves the TextView empty.
     */
    public static CarWashOtherFragment newInstance(String test) {
        CarWashOtherFragment otherFragment = new CarWashOtherFragment();
        Bundle args = new Bundle();
        args.putString("text", test);
        otherFragment.setArguments(args);
        return otherFragment;
    }

    private void initView() {
        TextView textView = view.findViewById(R.id.test);
        textView.setText(text);
    }
}
