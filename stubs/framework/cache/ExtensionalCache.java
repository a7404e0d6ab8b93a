package framework.cache;

/**
 * Stand-in for the framework.* base library: a cache that also reads values and counts its
 * entries.
 */
public interface ExtensionalCache {
	int getSize();

	Object getValue(Object key);

	<V> V getValue(Class<V> aClass, Object key);

	boolean containsKey(Object key);
}
