/*
 * Returns its own result when that has data, else asks parent; null data returns null.
 */
package com.peldedex.adcode;

public class LazyValueHolder<T> extends ValueHolderBase<T> {

	@Override
	public void init() {
		state = 1;
	}

	@Override
	public AdResult2<T> createValue() {
		AdResult2<T> result = data;

		if (data == null) {
			return null;
		}

		if (result.hasData()) {
			return data;
		} else {
			return parent != null ? parent
					.createValue() : data;
		}
	}
}
