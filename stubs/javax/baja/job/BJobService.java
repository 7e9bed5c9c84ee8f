// Stand-in for the host framework's javax.baja.job.BJobService, written from the module's callers:
// submit adds the job as a child and runs it on its own thread.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJobService extends BComponent implements BIService {
  public static final Type TYPE = Sys.loadType(BJobService.class);

  public Type getType() { return TYPE; }

  public Type[] getServiceTypes() { return new Type[] {TYPE}; }

  public void serviceStarted() { }

  public void serviceStopped() { }

  public BOrd submit(BJob job, Context cx) {
    add(null, job);
    job.start(cx);
    return job.getHandleOrd();
  }
}
