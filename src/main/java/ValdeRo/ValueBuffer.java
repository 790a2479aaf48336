package ValdeRo;

class ValueBuffer extends BufferObject {

	public void setValue(NativeValue v) {
		setAt(v, 0);
	}

	public NativeValue getValue() {
		return NativeValue.from(getAt(0));

	}

	public ValueBuffer() {
		setBuffer(allocate(24L));
		setFlags(192);

	}

}
