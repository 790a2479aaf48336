package ValdeRo;

/**
 * Callback interface for notices.
 */
public interface NoticeSink {

    /**
     * Process notice.
     * @param code event code
     * @param info event info
     */
    void onNotice(int code, String info);

    /**
     * Process notice.
     * @param severity event code
     * @param code     event code
     * @param info     event info
     */
    void onNoticeDetail(int severity, String code, String info);

    /**
     * Process warning.
     * @param code event code
     * @param info event info
     */
    void onWarning(int code, String info);
}
