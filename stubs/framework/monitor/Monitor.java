package framework.monitor;

/**
 * Stand-in for the framework.* base library: receives what is to be watched.
 */
public interface Monitor<T> {
	void monitor(MonitorTarget<T> target);
}
