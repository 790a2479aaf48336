package ValdeRo;

public interface ReplicationAware extends ServerMessageHandler3 {
}
