package framework.core.utils;

/**
 * Stand-in for the framework.* base library: Spring's StringUtils does the work.
 */
public abstract class StringUtils extends org.springframework.util.StringUtils {
}
