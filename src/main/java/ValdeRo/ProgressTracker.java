package ValdeRo;

/**
 * What takes the progress of a transfer, under the name ProgressForwardingListener gives it:
 * a {@link ProgressListener2}.
 */
interface ProgressTracker extends ProgressListener2
{
}
