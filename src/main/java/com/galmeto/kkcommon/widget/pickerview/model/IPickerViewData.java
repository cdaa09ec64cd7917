package com.galmeto.kkcommon.widget.pickerview.model;

/**
 * An item that supplies its own text for the option picker wheels.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
