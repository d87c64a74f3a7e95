package com.peldedex.adcode;

public class LazyValueHolder<T> extends ValueHolderBase {

	@Override
	public void reset() {
		state = 1;
	}

	@Override
	public Object resolve() {
		// A result without data is rebuilt by the parent when one exists; a null value returns
		// null.
		AdResult2<T> result = (AdResult2<T>) value;

		if (value == null) {
			return null;
		}

		if (result.hasData()) {
			return value;
		} else {
			return parent != null ? ((BindingNode<AdResult2<T>>) parent)
					.createValue() : value;
		}
	}
}
