// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    /** The selection changed while the picker is open. */
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
