package wfc.facility.org.persistent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Maps info classes to tables and their fields to columns.
 * <p>Table: ZENTEFEN_ORG_ + the simple name, without "Info", in upper snake case, of the class
 * itself or of its nearest superclass in wfc.facility.org.common. Extension subclasses
 * (com.lanrelio...TeamInfo) thus share the table of their base class. Example: MemberUserInfo
 * gives ZENTEFEN_ORG_MEMBER_USER.</p>
 * <p>Column: every public instance field of type String, java.util.Date, a Number or a numeric
 * primitive is a column; all other fields are not. The column is ST_ (String), DT_ (Date) or NM_
 * (number) + the field name in upper snake case, after a leading "n" or "d" followed by an upper
 * case letter is dropped: nRankOrder gives NM_RANK_ORDER, dCreat DT_CREAT, isVaild ST_IS_VAILD,
 * extHrPeopleInfoId ST_EXT_HR_PEOPLE_INFO_ID.</p>
 */
public class ConversionRule {
	private static final String INFO_PACKAGE = "wfc.facility.org.common";
	private static final String TABLE_PREFIX = "ZENTEFEN_ORG_";

	public ConversionRule() {
	}

	/**
	 * The table of infoClass; IllegalArgumentException when the class has none under this rule.
	 */
	public String getTableName(Class infoClass) {
		String table = getTableName(infoClass, INFO_PACKAGE, TABLE_PREFIX);
		if (table == null)
			throw new IllegalArgumentException("no table for " + infoClass.getName());
		return table;
	}

	/**
	 * The table named after infoClass or its nearest superclass in infoPackage, or null when
	 * there is no such class.
	 */
	protected String getTableName(Class infoClass, String infoPackage, String prefix) {
		for (Class c = infoClass; c != null; c = c.getSuperclass()) {
			String name = c.getName();
			int dot = name.lastIndexOf('.');
			if (dot > 0 && name.substring(0, dot).equals(infoPackage)) {
				name = name.substring(dot + 1);
				if (name.endsWith("Info"))
					name = name.substring(0, name.length() - 4);
				return prefix + toUpperSnake(name);
			}
		}
		return null;
	}

	/**
	 * The column of the field of infoClass; IllegalArgumentException when it is not a column.
	 */
	public String getColumnName(Class infoClass, String field) {
		return getColumnName(getColumnField(infoClass, field));
	}

	/**
	 * The column of a field accepted by isColumnField.
	 */
	public String getColumnName(Field field) {
		String name = field.getName();
		if (name.length() > 1 && (name.charAt(0) == 'n' || name.charAt(0) == 'd')
				&& Character.isUpperCase(name.charAt(1)))
			name = name.substring(1);
		Class t = field.getType();
		String prefix = (t == String.class) ? "ST_" : Date.class.isAssignableFrom(t) ? "DT_" : "NM_";
		return prefix + toUpperSnake(name);
	}

	/**
	 * The public field of infoClass that is a column; IllegalArgumentException otherwise.
	 */
	public Field getColumnField(Class infoClass, String field) {
		try {
			Field f = infoClass.getField(field);
			if (isColumnField(f))
				return f;
		} catch (NoSuchFieldException e) {
			// reported below
		}
		throw new IllegalArgumentException("no column for field " + field + " of " + infoClass.getName());
	}

	/**
	 * The column fields of infoClass, inherited ones included.
	 */
	public List getColumnFields(Class infoClass) {
		Field[] fields = infoClass.getFields();
		List result = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			if (isColumnField(fields[i]))
				result.add(fields[i]);
		}
		return result;
	}

	public boolean isColumnField(Field f) {
		int m = f.getModifiers();
		if (!Modifier.isPublic(m) || Modifier.isStatic(m))
			return false;
		Class t = f.getType();
		if (t.isPrimitive())
			return t != boolean.class && t != char.class && t != void.class;
		return t == String.class || Date.class.isAssignableFrom(t) || Number.class.isAssignableFrom(t);
	}

	private static String toUpperSnake(String name) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (i > 0 && Character.isUpperCase(ch))
				buf.append('_');
			buf.append(Character.toUpperCase(ch));
		}
		return buf.toString();
	}
}
