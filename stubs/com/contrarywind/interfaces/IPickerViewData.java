// Stand-in for Android-PickerView's com.contrarywind.interfaces.IPickerViewData (its wheelview part):
// an option item that names the text the picker shows for it (others show toString()).
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
