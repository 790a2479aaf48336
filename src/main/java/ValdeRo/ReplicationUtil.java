package ValdeRo;

/** The names of a replication under the class name ReplicationStatusTable gives them: see {@link ReplicationUtils}. */
class ReplicationUtil extends ReplicationUtils
{
}
