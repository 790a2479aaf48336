package ValdeRo;

public interface ArchiveListener2
    extends ArchiveListener {
}
