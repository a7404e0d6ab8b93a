package framework.monitor;

/**
 * Stand-in for the framework.* base library: the watched object and the path it came from.
 */
public class MonitorTarget<T> {
	private final T target;
	private final String path;

	public MonitorTarget(T target, String path) {
		this.target = target;
		this.path = path;
	}

	public T getTarget() {
		return target;
	}

	public String getPath() {
		return path;
	}
}
