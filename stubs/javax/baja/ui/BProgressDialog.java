// Stand-in for the host framework's Workbench/UI javax.baja.ui.BProgressDialog, written from the
// module's callers. Headless: open() prints the title and runs the worker's doRun() on the calling
// thread to its end before it returns; a failure is printed (and kept by UserInput.lastError()).
package javax.baja.ui;

public class BProgressDialog extends BDialog {
  public static void open(BWidget owner, String title, Worker worker) {
    UserInput.log("[progress] " + title);
    try {
      worker.doRun();
    } catch (Exception e) {
      UserInput.failed(e);
    }
    UserInput.log("[progress] " + title + ": done at " + worker.progress + "%");
  }

  public abstract static class Worker {
    volatile int progress;

    public abstract void doRun() throws Exception;

    public void doCancel() throws Exception { }

    public void updateProgress(int percent) { progress = percent; }
  }
}
