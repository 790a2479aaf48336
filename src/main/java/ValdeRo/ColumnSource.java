package ValdeRo;

public interface ColumnSource extends MessageSink2 {
	// nothing to implement.
}
