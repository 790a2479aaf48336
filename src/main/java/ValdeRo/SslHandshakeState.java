/*
 * Lists six named handshake stages as enum constants in declaration order.
 */
package ValdeRo;

// Handshake states
enum SslHandshakeState {
    IDLE_STATE,
    WAIT_CLIENT_HELLO_STATE,
    RECV_CLIENT_HELLO_STATE,
    SENT_SERVER_HELLO_STATE,
    RECV_KEY_CHANGE_STATE,
    HAND_SHAKE_DONE_STAGE
};
