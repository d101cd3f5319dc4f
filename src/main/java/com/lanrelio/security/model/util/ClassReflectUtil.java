package com.lanrelio.security.model.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection helpers for the model beans.
 */
public class ClassReflectUtil {

	/**
	 * Collects the extension values of a bean: every instance field of its runtime class and
	 * superclasses whose name starts with prefix, compared without regard to case (prefix "EXT"
	 * takes extHrPeopleInfoId). Keys are the field names, so the map can be copied back onto a
	 * bean with BeanUtils.copyProperties; fields holding null are left out. A null bean gives an
	 * empty map.
	 */
	public static Map convertBoToMap(Object bo, String prefix) {
		Map map = new HashMap();
		if (bo == null || prefix == null) {
			return map;
		}
		String pre = prefix.toLowerCase();
		for (Class c = bo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				if (Modifier.isStatic(f.getModifiers()) || map.containsKey(f.getName())
						|| !f.getName().toLowerCase().startsWith(pre)) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object value = f.get(bo);
					if (value != null) {
						map.put(f.getName(), value);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot read " + f, e);
				}
			}
		}
		return map;
	}
}
