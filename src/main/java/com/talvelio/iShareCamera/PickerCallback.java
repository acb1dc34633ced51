package com.talvelio.iShareCamera;

/**
 * 當選擇項目時會回呼
 * 
 *
 */
public interface PickerCallback {
	/**
	 * 當選擇項目時會回呼
	 * @param selected 所選擇的項目 ID
	 */
    public void onItemSelected(int selected);
}
