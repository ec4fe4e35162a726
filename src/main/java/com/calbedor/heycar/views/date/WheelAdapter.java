package com.calbedor.heycar.views.date;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();

    /**
     * 获取最大长度
     * @return length max
     */
	int getMaximumLength();

	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);
}
