package framework.core.utils;

/**
 * Stand-in for the framework.* base library: Spring's CollectionUtils does the work.
 */
public abstract class CollectionUtils extends org.springframework.util.CollectionUtils {
}
