package framework.service;

/**
 * Stand-in for the framework.* base library: an expected failure of a service's own rules.
 */
public class ServiceException extends RuntimeException {
	public ServiceException(String message) {
		super(message);
	}
}
