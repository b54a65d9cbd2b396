/*
 * Callback reporting whether a fragment has become visible or hidden.
 */
package com.weltavel.weltavel.helpers;

public interface OnFragmentVisibleListener {
    void onFragmentVisible(boolean visible);
}
