/*
 * Contract for a React Native container inside a Fragment: the Fragment forwards its lifecycle
 * callbacks and activity results, and onCreateView supplies the view shown.
 */
package com.dortemex.rn.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IFragmentContainer extends IRNContainer {
    void onDestroy();

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
