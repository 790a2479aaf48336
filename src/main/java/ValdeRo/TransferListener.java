package ValdeRo;

/**
 * The listener a {@link ForwardingSink} forwards its transfer events to: the events of
 * {@link ArchiveListener2}.
 */
public interface TransferListener extends ArchiveListener2 {
}
