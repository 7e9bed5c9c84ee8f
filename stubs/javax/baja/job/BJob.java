// Stand-in for the host framework's javax.baja.job.BJob, written from the module's callers: a
// component whose state and progress are properties, run by the JobService on its own thread.
package javax.baja.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public abstract class BJob extends BComponent {
  public static final Property jobState = newProperty(1, BJobState.unknown, null);
  public static final Property progress = newProperty(1, 0, null);
  public static final Property failureCause = newProperty(1, javax.baja.sys.BString.DEFAULT, null);

  private final JobLog log = new JobLog();
  private volatile Thread thread;

  public BJobState getJobState() { return (BJobState) get(jobState); }

  public int getProgress() { return getInt(progress); }

  public String getFailureCause() { return get(failureCause).toString(); }

  public JobLog log() { return log; }

  public void progress(int percent) { setInt(progress, percent, null); }

  /** True while the job's thread runs. */
  public boolean isAlive() { return thread != null && thread.isAlive(); }

  public abstract void doRun(Context cx) throws Exception;

  void start(Context cx) {
    set(jobState, BJobState.running, null);
    thread = new Thread(() -> {
      try {
        doRun(cx);
        log.message("success");
        set(jobState, BJobState.success, null);
      } catch (Throwable t) {
        Throwable cause = t.getCause() != null && t.getMessage() != null && t.getMessage().startsWith(t.getCause().getClass().getName()) ? t.getCause() : t;
        log.failed(String.valueOf(cause.getMessage()));
        setString(failureCause, String.valueOf(cause.getMessage()), null);
        set(jobState, BJobState.failed, null);
      }
    }, "Job:" + getType());
    thread.start();
  }

  /** Waits until the job's thread ends; for the host's user, who watches the job bar. */
  public void join(long millis) throws InterruptedException {
    Thread t = thread;
    if (t != null) t.join(millis);
  }
}
