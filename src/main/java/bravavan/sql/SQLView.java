package bravavan.sql;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a free-form select: a value per field. A field is written as in a select list,
 * "expression alias" or "expression AS alias"; the alias (or, without one, the expression after
 * its last '.') is the column label the value is read from.
 */
public class SQLView {
	private String[] _fields;
	private String[] _alias;
	private Map _values = new HashMap();

	public SQLView(String[] fields) {
		_fields = (String[]) fields.clone();
		_alias = new String[_fields.length];
		for (int i = 0; i < _fields.length; i++) {
			String f = _fields[i].trim();
			int sp = Math.max(f.lastIndexOf(' '), f.lastIndexOf('\t'));
			_alias[i] = (sp >= 0) ? f.substring(sp + 1) : f.substring(f.lastIndexOf('.') + 1);
		}
	}

	public String[] getFields() {
		return (String[]) _fields.clone();
	}

	public String[] getFieldsAlias() {
		return (String[]) _alias.clone();
	}

	public void setFieldObject(String field, Object value) {
		_values.put(field, value);
	}

	public Object getFieldObject(String field) {
		return _values.get(field);
	}
}
