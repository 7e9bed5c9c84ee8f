// Stand-in for the host framework's javax.baja.sys.BIService, written from the module's callers.
package javax.baja.sys;

public interface BIService {
  Type[] getServiceTypes();

  void serviceStarted() throws Exception;

  void serviceStopped() throws Exception;
}
