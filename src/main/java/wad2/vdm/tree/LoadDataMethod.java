package wad2.vdm.tree;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * A method that loads node data, called by reflection: class name, method name and parameter
 * class names ("int" and the other primitive names allowed). Parameter i (from 1) takes the
 * value of the named property of the parent node's data object. A static method is called as
 * is, an instance method on a new instance of the class. The method returns a Collection or an
 * array of data objects (null for none).
 */
public class LoadDataMethod {
	private static final Map PRIMITIVES = new HashMap();
	static {
		Class[] p = { int.class, long.class, short.class, byte.class, boolean.class, char.class, float.class, double.class };
		for (int i = 0; i < p.length; i++) {
			PRIMITIVES.put(p[i].getName(), p[i]);
		}
	}

	private String className;
	private String methodName;
	private String[] paramClasses = new String[0];
	private final Map paramValueSrcProperty = new HashMap();

	public void setClassName(String className) {
		this.className = className;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setParamClasses(String[] paramClasses) {
		this.paramClasses = paramClasses == null ? new String[0] : paramClasses;
	}

	/**
	 * @param index the parameter's position, from 1
	 * @param property the property of the parent node's data object giving its value
	 */
	public void setParamValueSrcProperty(int index, String property) {
		paramValueSrcProperty.put(new Integer(index), property);
	}

	/**
	 * Calls the method with parameters taken from parentData (null for top nodes).
	 * @return the data objects returned
	 * @throws IllegalStateException naming the method when it is missing or fails
	 */
	public List load(Object parentData) {
		String signature = className + "." + methodName + "(" + join(paramClasses) + ")";
		Method method;
		Class[] types = new Class[paramClasses.length];
		try {
			Class cls = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			for (int i = 0; i < types.length; i++) {
				types[i] = PRIMITIVES.containsKey(paramClasses[i]) ? (Class) PRIMITIVES.get(paramClasses[i])
						: Class.forName(paramClasses[i], true, cls.getClassLoader());
			}
			method = cls.getMethod(methodName, types);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("method " + signature + " not found: no class " + e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("method " + signature + " not found", e);
		}
		Object[] args = new Object[types.length];
		for (int i = 0; i < args.length; i++) {
			args[i] = argument(parentData, i + 1, types[i], signature);
		}
		Object result;
		try {
			Object target = Modifier.isStatic(method.getModifiers()) ? null : method.getDeclaringClass().newInstance();
			result = method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("method " + signature + " failed: " + e.getTargetException(), e.getTargetException());
		} catch (Exception e) {
			throw new IllegalStateException("method " + signature + " cannot be called: " + e, e);
		}
		if (result == null) {
			return new ArrayList();
		}
		if (result instanceof Collection) {
			return new ArrayList((Collection) result);
		}
		if (result instanceof Object[]) {
			return new ArrayList(Arrays.asList((Object[]) result));
		}
		throw new IllegalStateException("method " + signature + " returned " + result.getClass().getName()
				+ ", not a Collection or an array");
	}

	private Object argument(Object parentData, int index, Class type, String signature) {
		String property = (String) paramValueSrcProperty.get(new Integer(index));
		if (property == null || parentData == null) {
			throw new IllegalStateException("parameter " + index + " of method " + signature
					+ " has no value: " + (property == null ? "no source property set" : "no parent node"));
		}
		Object value;
		try {
			value = PropertyUtils.getProperty(parentData, property);
		} catch (Exception e) {
			throw new IllegalStateException("parameter " + index + " of method " + signature
					+ ": cannot read property " + property + " of " + parentData, e);
		}
		if (value == null || type.isInstance(value)) {
			return value;
		}
		return type == String.class ? value.toString() : ConvertUtils.convert(value.toString(), type);
	}

	private static String join(String[] names) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			sb.append(i > 0 ? ", " : "").append(names[i]);
		}
		return sb.toString();
	}
}
