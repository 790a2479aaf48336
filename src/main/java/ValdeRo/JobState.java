package ValdeRo;

/**
 * The state of a job (AbstractJob): a job starts idle.
 */
enum JobState {
	/** The job has not begun. */
	Idle
}
