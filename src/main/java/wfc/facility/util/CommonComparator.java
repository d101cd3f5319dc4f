package wfc.facility.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Compares beans by one property, read from the public field of that name or from its getter.
 * Numbers compare by value, and so do two texts that both read as numbers ("10" after "9");
 * other values compare as text. A null sorts before any value.
 */
public class CommonComparator implements Comparator {
	public static final int ASCEND = 1;
	public static final int DESCEND = -1;

	private String _property;
	private int _order;

	/**
	 * @param property name of the field (or getter) compared
	 * @param order ASCEND or DESCEND
	 */
	public CommonComparator(String property, int order) {
		_property = property;
		_order = order == DESCEND ? DESCEND : ASCEND;
	}

	public int compare(Object o1, Object o2) {
		return _order * compareValues(value(o1), value(o2));
	}

	private int compareValues(Object v1, Object v2) {
		if (v1 == null || v2 == null) {
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		Double d1 = toNumber(v1);
		Double d2 = toNumber(v2);
		if (d1 != null && d2 != null) {
			return d1.compareTo(d2);
		}
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			return ((Comparable) v1).compareTo(v2);
		}
		return v1.toString().compareTo(v2.toString());
	}

	private static Double toNumber(Object v) {
		if (v instanceof Number) {
			return new Double(((Number) v).doubleValue());
		}
		if (v instanceof String) {
			try {
				return Double.valueOf(((String) v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private Object value(Object bean) {
		if (bean == null) {
			return null;
		}
		try {
			Field f = bean.getClass().getField(_property);
			return f.get(bean);
		} catch (NoSuchFieldException e) {
			String getter = "get" + Character.toUpperCase(_property.charAt(0)) + _property.substring(1);
			try {
				Method m = bean.getClass().getMethod(getter, new Class[0]);
				return m.invoke(bean, new Object[0]);
			} catch (Exception e2) {
				throw new IllegalArgumentException("no property " + _property + " in " + bean.getClass().getName());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}
}
