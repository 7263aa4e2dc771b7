// Stands in for the S Pen SDK's interface of a view that pen setting controls act on.
package com.samsung.android.sdk.pen;

public interface SpenSettingViewInterface {
}
