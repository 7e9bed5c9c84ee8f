// Stand-in for the host framework's javax.baja.job.BSimpleJob, written from the module's callers.
package javax.baja.job;

import javax.baja.sys.Context;

public abstract class BSimpleJob extends BJob {
  public abstract void run(Context cx) throws Exception;

  public void doRun(Context cx) throws Exception { run(cx); }
}
