package bravavan.sql;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import bravavan.util.StringMethod;

import wfc.facility.org.persistent.ConversionRule;

/**
 * A SELECT over the table of an info object, built through the object's field names.
 * <ul>
 * <li>Selected: every column field, each aliased to its field name (what ResultSetMethod reads
 * back); hideFields/showField narrow the list.</li>
 * <li>Implicit conditions: col = value for each non-null column field of the info object;
 * hideCndFields/showCndField switch them off, or one back on.</li>
 * <li>Appended conditions: appendCndField, appendCndFieldIn, appendCondition (raw SQL) and
 * appendCndSQLComment. All conditions are ANDed; values are bound as parameters after being
 * converted to the Java type of their field.</li>
 * </ul>
 */
public class SQLComment {
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd" };

	private Object _info;
	private Class _infoClass;
	private ConversionRule _rule;
	private String _table;
	private List _columns;
	private List _shown = null;
	private boolean _cndAll = true;
	private Set _cndShown = new HashSet();
	private List _conditions = new ArrayList();
	private List _sorts = new ArrayList();
	private SQLComment _joined = null;
	private String _joinOn = null;

	public SQLComment(Object info, ConversionRule rule) {
		_info = info;
		_infoClass = info.getClass();
		_rule = rule;
		_table = rule.getTableName(_infoClass);
		_columns = rule.getColumnFields(_infoClass);
	}

	/** Selects no field until showField is called. */
	public void hideFields() {
		_shown = new ArrayList();
	}

	public void showField(String field) {
		column(field);
		if (_shown == null)
			_shown = new ArrayList();
		if (!_shown.contains(field))
			_shown.add(field);
	}

	/** Turns the implicit conditions from the info object's fields off. */
	public void hideCndFields() {
		_cndAll = false;
		_cndShown.clear();
	}

	/** Turns the implicit condition of one field back on. */
	public void showCndField(String field) {
		column(field);
		_cndShown.add(field);
	}

	/**
	 * Appends "field operator value". Operators: =, != and &lt;&gt;, &gt;, &gt;=, &lt;, &lt;=,
	 * like (contains the value) and in (a List, or a String of '#'-separated items; empty items are
	 * dropped and no item at all matches nothing). A null value gives IS NULL for = and IS NOT NULL
	 * for != / &lt;&gt;; with the other operators it sets no condition.
	 */
	public void appendCndField(String field, String operator, Object value) {
		Field f = _rule.getColumnField(_infoClass, field);
		String col = _rule.getColumnName(f);
		String op = operator.trim().toLowerCase();
		if (op.equals("in")) {
			Cnd c = new Cnd(col, "IN", null);
			c.values = toValues(f, value);
			_conditions.add(c);
		} else if (value == null) {
			if (op.equals("="))
				_conditions.add(new Cnd(col, "IS NULL", null));
			else if (op.equals("!=") || op.equals("<>"))
				_conditions.add(new Cnd(col, "IS NOT NULL", null));
			else if (!isComparison(op))
				throw new IllegalArgumentException("unsupported operator " + operator);
		} else if (op.equals("like")) {
			_conditions.add(new Cnd(col, "LIKE", "%" + value + "%"));
		} else if (isComparison(op)) {
			_conditions.add(new Cnd(col, op.equals("!=") ? "<>" : op, convert(f, value)));
		} else {
			throw new IllegalArgumentException("unsupported operator " + operator);
		}
	}

	/** Appends "field IN (sub-select)"; sub must select one field. */
	public void appendCndFieldIn(String field, SQLComment sub) {
		appendCndFieldIn(field, sub, false);
	}

	/** Appends "field NOT IN (sub-select)" when not is set, else "field IN (sub-select)". */
	public void appendCndFieldIn(String field, SQLComment sub, boolean not) {
		Cnd c = new Cnd(column(field), not ? "NOT IN" : "IN", null);
		c.sub = sub;
		_conditions.add(c);
	}

	/** Appends "field IN (values)"; an empty list matches nothing. */
	public void appendCndFieldIn(String field, ArrayList values) {
		appendCndField(field, "in", values);
	}

	/** Appends raw SQL written with column names. */
	public void appendCondition(String sql) {
		Cnd c = new Cnd(null, null, null);
		c.raw = sql;
		_conditions.add(c);
	}

	/**
	 * Takes over the conditions (implicit and appended, as they are now) and the ordering of
	 * other, which must be over the same table. mode 0 ANDs them with the conditions here, mode 1
	 * ORs them.
	 */
	public void appendCndSQLComment(SQLComment other, int mode) {
		Cnd theirs = new Cnd(null, "AND", null);
		theirs.group = other.allConditions();
		_sorts.addAll(other._sorts);
		if (theirs.group.isEmpty())
			return;
		if (mode == 1) {
			List mine = allConditions();
			hideCndFields();
			_conditions = new ArrayList();
			if (!mine.isEmpty()) {
				Cnd own = new Cnd(null, "AND", null);
				own.group = mine;
				Cnd or = new Cnd(null, "OR", null);
				or.group = new ArrayList();
				or.group.add(own);
				or.group.add(theirs);
				theirs = or;
			}
		}
		_conditions.add(theirs);
	}

	/** Orders by field, ascending for order 0, descending otherwise. */
	public void setSortField(String field, int order) {
		_sorts.add(new String[] { column(field), order == 0 ? "ASC" : "DESC" });
	}

	/**
	 * SELECT the fields a shows FROM a's table, b's table WHERE a.fa = b.fb, with the conditions
	 * of both.
	 */
	public static SQLComment join(SQLComment a, SQLComment b, String fa, String fb) {
		SQLComment j = new SQLComment(a._info, a._rule);
		j.hideCndFields();
		j._shown = (a._shown == null) ? null : new ArrayList(a._shown);
		j._conditions = a.allConditions();
		j._sorts = new ArrayList(a._sorts);
		j._joined = b;
		j._joinOn = "t1." + a.column(fa) + " = t2." + b.column(fb);
		return j;
	}

	// ------------------------------------------------------------------ used by DBTrans

	Class getInfoClass() {
		return _infoClass;
	}

	String getTableName() {
		return _table;
	}

	ConversionRule getConversionRule() {
		return _rule;
	}

	/** The SELECT text; its parameter values are added to params in order. */
	String toSelectSQL(List params) {
		String alias = (_joined == null) ? null : "t1";
		StringBuffer sql = new StringBuffer("SELECT ");
		List fields = new ArrayList();
		if (_shown == null) {
			for (Iterator it = _columns.iterator(); it.hasNext();)
				fields.add(((Field) it.next()).getName());
		} else {
			fields.addAll(_shown);
		}
		if (fields.isEmpty())
			throw new IllegalStateException("no field selected from " + _table);
		for (int i = 0; i < fields.size(); i++) {
			String field = (String) fields.get(i);
			if (i > 0)
				sql.append(", ");
			sql.append(qualify(alias, column(field))).append(" AS ")
					.append(StringMethod.truncate(field, DBMS.NAMING_LENGTH));
		}
		sql.append(" FROM ").append(_table);
		List where = new ArrayList(allConditions());
		if (_joined != null) {
			sql.append(" t1, ").append(_joined._table).append(" t2");
			Cnd on = new Cnd(null, null, null);
			on.raw = _joinOn;
			where.add(0, on);
		}
		StringBuffer cnd = new StringBuffer();
		render(where, " AND ", alias, cnd, params);
		if (_joined != null) {
			StringBuffer other = new StringBuffer();
			render(_joined.allConditions(), " AND ", "t2", other, params);
			if (other.length() > 0)
				cnd.append(" AND ").append(other);
		}
		if (cnd.length() > 0)
			sql.append(" WHERE ").append(cnd);
		for (int i = 0; i < _sorts.size(); i++) {
			String[] s = (String[]) _sorts.get(i);
			sql.append(i == 0 ? " ORDER BY " : ", ").append(qualify(alias, s[0])).append(' ').append(s[1]);
		}
		return sql.toString();
	}

	/** The conditions without WHERE, "" when there are none; parameter values go to params. */
	String toWhereSQL(List params) {
		StringBuffer cnd = new StringBuffer();
		render(allConditions(), " AND ", null, cnd, params);
		return cnd.toString();
	}

	// ------------------------------------------------------------------ internals

	/** A condition on a column (op with value, IN values or IN sub-select), raw SQL or a group. */
	private static class Cnd {
		String column;
		String op;
		Object value;
		List values;
		SQLComment sub;
		String raw;
		List group;

		Cnd(String column, String op, Object value) {
			this.column = column;
			this.op = op;
			this.value = value;
		}

		void render(String alias, StringBuffer sql, List params) {
			if (raw != null) {
				sql.append(raw);
			} else if (group != null && group.size() == 1 && ((Cnd) group.get(0)).group != null) {
				((Cnd) group.get(0)).render(alias, sql, params);
			} else if (group != null) {
				StringBuffer inner = new StringBuffer();
				SQLComment.render(group, " " + op + " ", alias, inner, params);
				sql.append('(').append(inner.length() > 0 ? inner.toString() : "1 = 1").append(')');
			} else if (sub != null) {
				sql.append(qualify(alias, column)).append(' ').append(op).append(" (")
						.append(sub.toSelectSQL(params)).append(')');
			} else if (values != null) {
				if (values.isEmpty()) {
					sql.append("1 = 0");
					return;
				}
				sql.append(qualify(alias, column)).append(" IN (");
				for (int i = 0; i < values.size(); i++) {
					sql.append(i == 0 ? "?" : ", ?");
					params.add(values.get(i));
				}
				sql.append(')');
			} else if (op.startsWith("IS ")) {
				sql.append(qualify(alias, column)).append(' ').append(op);
			} else {
				sql.append(qualify(alias, column)).append(' ').append(op).append(" ?");
				params.add(value);
			}
		}
	}

	private static void render(List conditions, String joiner, String alias, StringBuffer sql, List params) {
		for (int i = 0; i < conditions.size(); i++) {
			if (i > 0)
				sql.append(joiner);
			((Cnd) conditions.get(i)).render(alias, sql, params);
		}
	}

	private static String qualify(String alias, String column) {
		return (alias == null) ? column : alias + "." + column;
	}

	/** Implicit conditions (as of now) followed by the appended ones. */
	private List allConditions() {
		List result = new ArrayList();
		for (Iterator it = _columns.iterator(); it.hasNext();) {
			Field f = (Field) it.next();
			if (!_cndAll && !_cndShown.contains(f.getName()))
				continue;
			try {
				Object v = f.get(_info);
				if (v != null)
					result.add(new Cnd(_rule.getColumnName(f), "=", bindable(v)));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e.toString());
			}
		}
		result.addAll(_conditions);
		return result;
	}

	private String column(String field) {
		return _rule.getColumnName(_infoClass, field);
	}

	private static boolean isComparison(String op) {
		return op.equals("=") || op.equals("!=") || op.equals("<>") || op.equals(">") || op.equals(">=")
				|| op.equals("<") || op.equals("<=") || op.equals("like");
	}

	private static List toValues(Field f, Object value) {
		List items = new ArrayList();
		if (value instanceof List) {
			items.addAll((List) value);
		} else if (value != null) {
			String[] parts = value.toString().split("#");
			for (int i = 0; i < parts.length; i++)
				items.add(parts[i]);
		}
		List result = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object v = it.next();
			if (v != null && !"".equals(v.toString().trim()))
				result.add(convert(f, v));
		}
		return result;
	}

	/** The value as the Java type of the field, ready to bind. */
	private static Object convert(Field f, Object value) {
		Class t = f.getType();
		if (t == String.class)
			return value.toString();
		if (Date.class.isAssignableFrom(t))
			return (value instanceof Date) ? bindable(value) : parseDate(value.toString().trim());
		BigDecimal n = (value instanceof Number) ? new BigDecimal(value.toString())
				: new BigDecimal(value.toString().trim());
		if (t == Long.class || t == long.class)
			return new Long(n.longValue());
		if (t == Integer.class || t == int.class)
			return new Integer(n.intValue());
		if (t == Short.class || t == short.class)
			return new Short(n.shortValue());
		if (t == Byte.class || t == byte.class)
			return new Byte(n.byteValue());
		if (t == Double.class || t == double.class)
			return new Double(n.doubleValue());
		if (t == Float.class || t == float.class)
			return new Float(n.floatValue());
		return n;
	}

	private static Object bindable(Object value) {
		if (value instanceof Date && !(value instanceof Timestamp) && !(value instanceof java.sql.Date))
			return new Timestamp(((Date) value).getTime());
		return value;
	}

	private static Timestamp parseDate(String s) {
		for (int i = 0; i < DATE_PATTERNS.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERNS[i]);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = format.parse(s, pos);
			if (d != null && pos.getIndex() == s.length())
				return new Timestamp(d.getTime());
		}
		throw new IllegalArgumentException("not a date: " + s);
	}
}
