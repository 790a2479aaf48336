package ValdeRo;

/**
 * What receives an SSH session's events: {@link SshSession} forwards them to its {@link SshListener}.
 */
public interface SshSessionCallback extends SshListener
{
}
