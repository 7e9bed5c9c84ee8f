// Stand-in for the host framework's javax.baja.job.JobLog, written from the module's callers: the
// messages of a job, also printed on standard output.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public class JobLog {
  private final List<String> items = new ArrayList<>();

  public synchronized void message(String msg) {
    items.add(msg);
    System.out.println("job: " + msg);
  }

  public synchronized void failed(String msg) { message("FAILED " + msg); }

  public synchronized String[] getItems() { return items.toArray(new String[0]); }
}
