// Stand-in for the host framework's Workbench/UI com.tridium.workbench.job.BJobBar, written from
// the module's callers: shows the job last loaded (its state and progress are the job's own).
package com.tridium.workbench.job;

import javax.baja.job.BJob;
import javax.baja.ui.BWidget;

public class BJobBar extends BWidget {
  private volatile BJob job;

  public BJobBar() { }

  public void load(BJob job) { this.job = job; }

  /** The job shown, or null. */
  public BJob getJob() { return job; }
}
