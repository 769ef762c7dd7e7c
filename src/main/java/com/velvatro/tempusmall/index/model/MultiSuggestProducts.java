/*
 * Splits a flat list of suggested products into two-slot arrays, each wrapped in its own instance,
 * so the products can be taken two at a time.
 */
package com.velvatro.tempusmall.index.model;

import com.velvatro.tempusmall.index.model.SuggestProductResults.SuggestProduct;
import com.zennolio.tool.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiSuggestProducts extends BaseInfo {

	private SuggestProduct[] productArray;

	public MultiSuggestProducts() {
		super();
	}

	public SuggestProduct[] getProductArray() {
		return productArray;
	}

	public void setProductArray(SuggestProduct[] productArray) {
		this.productArray = productArray;
	}

	/**
	 * Groups the products into pairs; for an odd count the last pair has a null second slot.
	 */
	public static List<MultiSuggestProducts> putSuggestProducts2Array(
			List<SuggestProduct> list) {

		List<MultiSuggestProducts> multiList = new ArrayList<MultiSuggestProducts>();

		// size is the number of pairs, which is n/2 rounded up: 0 for an empty list, 2 for 4
		// products and 3 for 5. A null list throws NullPointerException here.
		int size = 0;
		if (list.size() == 0) {
			size = 0;
		} else if (list.size() % 2 == 0) {
			size = list.size() / 2;
		} else {
			size = list.size() / 2 + 1;
		}

		for (int i = 0; i < size; i++) {
			MultiSuggestProducts multi = new MultiSuggestProducts();
			SuggestProduct[] array = new SuggestProduct[2];

			// Every pair before the last is always full; only the last pair can be half-filled.
			if (i != size - 1) {

				for (int j = 0; j < 2; j++) {
					// The arrays reference the list's own SuggestProduct objects, not copies.
					array[j] = list.get(i * 2 + j);
				}

			} else {

				// Trace for 5 products: size is 3, so pairs 0 and 1 take indexes 0 to 3. Since 5
				// equals 2*3-1, the last pair takes index 4 and a null second slot.
				if (list.size() == 2 * size) {

					for (int j = 0; j < 2; j++) {
						array[j] = list.get(i * 2 + j);
					}

				} else if (list.size() == 2 * size - 1) {
					array[0] = list.get(i * 2);
					array[1] = null;
				} 

			}

			multi.setProductArray(array);
			multiList.add(multi);
		}

		return multiList;

	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {

	}

}
