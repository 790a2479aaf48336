package ValdeRo;

/**
 * Start and end points of the window frame.
 */
public enum WindowFrameBound {
  UNBOUNDED_PRECEDING,
  UNBOUNDED_FOLLOWING,
  CURRENT_ROW,
  PRECEDING,
  FOLLOWING;

}
