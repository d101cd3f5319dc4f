package wfc.facility.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bravavan.sql.SQLComment;

import wfc.facility.org.persistent.ConversionRule;

/**
 * A list of StrucFilter entries: conditions (infoName, operator, field, value) and orderings
 * (infoName, field, "ASC"/"DESC"). An entry applies to a class when its infoName names that class
 * or one of its superclasses, so entries keyed to a base info class also reach its extension
 * subclasses.
 * <p>Operators: =, != and &lt;&gt;, &gt;, &gt;=, &lt;, &lt;=, like, in (see
 * SQLComment.appendCndField) and group_or, whose value is a list of entries of which at least one
 * must hold.</p>
 */
public class FilterList extends ArrayList {
	private int _resultRangeBegin = 0;
	private int _resultRangeCount = 0;

	/** Adds a condition. */
	public void add(String infoName, String operator, String field, Object value) {
		StrucFilter f = new StrucFilter();
		f.infoName = infoName;
		f.operator = operator;
		f.field = field;
		f.valueOne = value;
		add(f);
	}

	/** Adds an ordering; sort "ASC" ascends, anything else descends. */
	public void add(String infoName, String field, String sort) {
		StrucFilter f = new StrucFilter();
		f.infoName = infoName;
		f.field = field;
		f.sort = sort;
		add(f);
	}

	/** The conditions that apply to the class named infoName. */
	public FilterList getFilterListByInfo(String infoName) {
		return select(infoName, false);
	}

	/** The orderings that apply to the class named infoName, in the order added. */
	public FilterList getSortList(String infoName) {
		return select(infoName, true);
	}

	/** First row of the wanted page, counted from 1; 0 when no page is set. */
	public int getResultRangeBegin() {
		return _resultRangeBegin;
	}

	/** Rows of the wanted page; 0 means all rows. */
	public int getResultRangeCount() {
		return _resultRangeCount;
	}

	/**
	 * A select over the table of the class infoName with the conditions and orderings that apply
	 * to it, or null when none applies.
	 */
	public SQLComment getSQLComment(String infoName, ConversionRule rule) {
		FilterList conditions = getFilterListByInfo(infoName);
		FilterList sorts = getSortList(infoName);
		if (conditions.isEmpty() && sorts.isEmpty())
			return null;
		SQLComment sc;
		try {
			sc = new SQLComment(Class.forName(infoName).newInstance(), rule);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot query " + infoName + ": " + e);
		}
		sc.hideCndFields();
		for (Iterator it = conditions.iterator(); it.hasNext();)
			appendCondition(sc, infoName, (StrucFilter) it.next(), rule);
		for (Iterator it = sorts.iterator(); it.hasNext();) {
			StrucFilter f = (StrucFilter) it.next();
			sc.setSortField(f.field, "ASC".equalsIgnoreCase(f.sort) ? 0 : 1);
		}
		return sc;
	}

	private static void appendCondition(SQLComment sc, String infoName, StrucFilter f, ConversionRule rule) {
		if (!"group_or".equalsIgnoreCase(f.operator)) {
			sc.appendCndField(f.field, f.operator, f.valueOne);
			return;
		}
		if (!(f.valueOne instanceof List))
			throw new IllegalArgumentException("group_or needs a list of filters");
		SQLComment group = null;
		for (Iterator it = ((List) f.valueOne).iterator(); it.hasNext();) {
			StrucFilter sub = (StrucFilter) it.next();
			if (sub.operator == null || !applies(sub, infoName))
				continue;
			SQLComment alternative = newComment(infoName, rule);
			appendCondition(alternative, infoName, sub, rule);
			if (group == null)
				group = newComment(infoName, rule);
			group.appendCndSQLComment(alternative, 1);
		}
		if (group != null)
			sc.appendCndSQLComment(group, 0);
	}

	private static SQLComment newComment(String infoName, ConversionRule rule) {
		try {
			SQLComment sc = new SQLComment(Class.forName(infoName).newInstance(), rule);
			sc.hideCndFields();
			return sc;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot query " + infoName + ": " + e);
		}
	}

	private FilterList select(String infoName, boolean sorts) {
		FilterList result = new FilterList();
		for (Iterator it = iterator(); it.hasNext();) {
			StrucFilter f = (StrucFilter) it.next();
			boolean wanted = sorts ? (f.operator == null && f.sort != null) : (f.operator != null);
			if (wanted && f.field != null && applies(f, infoName))
				result.add(f);
		}
		return result;
	}

	/** True when f.infoName is infoName or a superclass of it. */
	private static boolean applies(StrucFilter f, String infoName) {
		if (f.infoName == null)
			return false;
		if (f.infoName.equals(infoName))
			return true;
		try {
			return Class.forName(f.infoName).isAssignableFrom(Class.forName(infoName));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
