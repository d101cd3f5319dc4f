package bravavan.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers.
 */
public class ReflectMethod {
	private ReflectMethod() {
	}

	/**
	 * True for a public instance field, the kind that carries a row value; static fields are
	 * shared state, not row data.
	 */
	public static boolean isPublicField(Field field) {
		int m = field.getModifiers();
		return Modifier.isPublic(m) && !Modifier.isStatic(m);
	}

	/**
	 * Class name of obj, or of obj itself when it is a Class: the name without its package when
	 * shortName is set, else the full JVM name ("[B" for a byte[]).
	 */
	public static String getClassName(Object obj, boolean shortName) {
		Class c = (obj instanceof Class) ? (Class) obj : obj.getClass();
		String name = c.getName();
		return shortName ? name.substring(name.lastIndexOf('.') + 1) : name;
	}
}
