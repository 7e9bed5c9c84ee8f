// Stand-in for the host framework's javax.baja.job.BJobState, written from the module's callers.
package javax.baja.job;

import javax.baja.sys.BFrozenEnum;

/**
 * There is no make lookup or TYPE here, unlike Niagara's frozen enum.
 */
public final class BJobState extends BFrozenEnum {
  public static final BJobState unknown = new BJobState(0);
  public static final BJobState running = new BJobState(1);
  public static final BJobState canceled = new BJobState(2);
  public static final BJobState success = new BJobState(3);
  public static final BJobState failed = new BJobState(4);
  public static final BJobState DEFAULT = unknown;

  private BJobState(int ordinal) { super(ordinal); }
}
